/*
 * A serializable record for one step entry: date, a step value typed as Object, time, two
 * boot-related ints, weight, height, a target and an extras array. Every field is public and also
 * has a plain getter and setter, so callers can use either route. toString prints every field
 * except extras.
 */
package com.pritedor.step.money.water.sweat.now.tracker.step;

import java.io.Serializable;

public class StepData implements Serializable {

    public int date;
    /**
     * Declared as Object, so any value can be stored here. For Java serialization to succeed, the
     * value held at runtime must itself be serializable.
     */
    public Object step;
    public int time;
    public int totalOfBoot;
    public int hasReboot;

    public float weight;

    public float height;
    public int target;

    public int getDate() {
        return date;
    }

    public int getHasReboot() {
        return hasReboot;
    }

    public float getHeight() {
        return height;
    }

    public Object getStep() {
        return step;
    }

    public Object[] getExtras() {
        return extras;
    }

    public int getTarget() {
        return target;
    }

    public int getTime() {
        return time;
    }

    public int getTotalOfBoot() {
        return totalOfBoot;
    }

    public float getWeight() {
        return weight;
    }

    public void setDate(int date) {
        this.date = date;
    }

    public void setHasReboot(int hasReboot) {
        this.hasReboot = hasReboot;
    }

    public void setHeight(float height) {
        this.height = height;
    }

    public void setStep(Object step) {
        this.step = step;
    }

    public void setExtras(Object[] extras) {
        this.extras = extras;
    }

    public void setTarget(int target) {
        this.target = target;
    }

    public void setTime(int time) {
        this.time = time;
    }

    public void setTotalOfBoot(int totalOfBoot) {
        this.totalOfBoot = totalOfBoot;
    }

    public void setWeight(float weight) {
        this.weight = weight;
    }

    /**
     * Declared after the accessors that use it, which Java allows for fields. Like step, its
     * elements must be serializable for the whole record to serialize.
     */
    public Object[] extras;

    @Override
    public String toString() {
        // Uses string concatenation, so a null step prints as "null" instead of throwing. The
        // extras array is left out of the text.
        return "StepData{" +
                "date=" + date +
                ", step=" + step +
                ", time=" + time +
                ", totalOfBoot=" + totalOfBoot +
                ", hasReboot=" + hasReboot +
                ", weight=" + weight +
                ", height=" + height +
                ", target=" + target +
                '}';
    }
}

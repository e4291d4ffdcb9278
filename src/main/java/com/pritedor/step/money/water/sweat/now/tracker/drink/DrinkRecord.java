package com.pritedor.step.money.water.sweat.now.tracker.drink;

/**
 * One drink: when it was logged and how many millilitres.
 */
public class DrinkRecord {

    public long time;
    public int amount;

    public DrinkRecord(long time, int amount) {
        this.time = time;
        this.amount = amount;
    }
}

/*
 * Toggles between two views so that one is shown and the other hidden. showFirst goes through
 * HandlerUtil.runOnMain and hides the second view with GONE. showSecond changes visibility
 * directly on the calling thread and hides the first view with INVISIBLE, so the first view keeps
 * its layout space.
 */
package com.pritedor.step.money.water.sweat.now.tracker.widget;

import android.view.View;

import com.pritedor.step.money.water.sweat.now.tracker.uitl.HandlerUtil;

public class SwitchableViews {
    public View first;
    public View second;

    public SwitchableViews(View first, View second) {
        this.first = first;
        this.second = second;
    }

    public void showFirst() {
        HandlerUtil.runOnMain(new Runnable() {
            @Override
            public void run() {
                first.setVisibility(View.VISIBLE);
                second.setVisibility(View.GONE);
            }
        });
    }

    public void showSecond() {
        first.setVisibility(View.INVISIBLE);
        second.setVisibility(View.VISIBLE);
    }
}

/*
 * Callback pair that receives the clicked view for positive and negative buttons.
 */
package com.pritedor.step.money.water.sweat.now.tracker.checkin.listener;

import android.view.View;

public interface ButtonClickListener {

    void onPositiveClick(View view);

    void onNegativeClick(View view);
}

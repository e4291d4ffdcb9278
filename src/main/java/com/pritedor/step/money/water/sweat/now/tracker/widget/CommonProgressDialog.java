/*
 * Shows a screen-width dialog whose whole content is the common progress layout, which onCreate
 * sets after the base dialog is created.
 */
package com.pritedor.step.money.water.sweat.now.tracker.widget;

import android.content.Context;
import android.os.Bundle;

import com.pritedor.record.reward.tracker.R;

public class CommonProgressDialog extends ScreenWidthDialog {

    /**
     * Fixed label naming this dialog; nothing in this class reads it.
     */
    public final String tag = "ProgressDialog";

    public CommonProgressDialog(Context context) {
        super(context);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentLayout(R.layout.dialog_common_progress);
    }
}

/*
 * Shows the progress layout in the screen-width dialog frame and, unlike the parent's defaults,
 * lets the user dismiss it with back or by touching outside.
 */
package com.pritedor.step.money.water.sweat.now.tracker.widget;

import android.content.Context;
import android.os.Bundle;

import com.pritedor.record.reward.tracker.R;

public class ProgressDialog extends ScreenWidthDialog {

    public final String tag = "ProgressDialog";

    public ProgressDialog(Context context) {
        super(context);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // These calls come after super.onCreate so they override the parent's non-cancelable
        // settings.
        setCancelableOnBack(true);
        setCancelableOnTouchOutside(true);

        setContentLayout(R.layout.dialog_common_progress);

    }



}

package com.pritedor.step.money.water.sweat.now.tracker.drink;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * A notice with a message, an OK button and whatever icon and title the caller sets.
 */
public class TipDialog extends AlertDialog {

    public TipDialog(Context context, int messageRes) {
        super(context);
        setMessage(context.getString(messageRes));
        setButton(BUTTON_POSITIVE, context.getString(android.R.string.ok), new OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
    }
}

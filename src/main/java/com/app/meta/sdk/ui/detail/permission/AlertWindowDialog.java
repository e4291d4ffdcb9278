/*
 * Shows a dialog that asks the user to grant the alert-window permission, with the app's name
 * filled into two description texts, and passes button taps to a DialogListener. Callers configure
 * it through the chained setters before showing it, because onCreate reads showClose and wires the
 * click handlers when the dialog is first created.
 */
package com.app.meta.sdk.ui.detail.permission;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.meta.sdk.core.util.AppUtil;
import com.app.meta.sdk.LayoutRes;
import com.app.meta.sdk.StringRes;
import com.app.meta.sdk.ViewIds;
import com.app.meta.sdk.ui.dialog.BaseDialog2;
import com.app.meta.sdk.ui.dialog.listener.DialogListener;

public class AlertWindowDialog extends BaseDialog2 {
    public DialogListener listener;

    public TextView descText1;
    public TextView descText2;
    public ImageView closeImage;
    public TextView actionText;

    /**
     * Read only in onCreate, so setShowClose takes effect only if called before the dialog is
     * first shown. It defaults to false, which hides the close icon.
     */
    public boolean showClose;

    public AlertWindowDialog(Context context) {
        super(context);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutRes.meta_sdk_dialog_alert_window);

        String appName = AppUtil.getAppName(getContext());
        descText1 = findViewById(ViewIds.textView_desc_1);
        descText1.setText(getContext().getString(StringRes.meta_sdk_alert_window_dialog_desc_1, appName));
        descText2 = findViewById(ViewIds.textView_desc_2);
        descText2.setText(getContext().getString(StringRes.meta_sdk_alert_window_dialog_desc_2, appName));

        closeImage = findViewById(ViewIds.imageView_close);
        // A hidden close icon is set INVISIBLE rather than GONE, so it keeps its place in the
        // layout, and it gets no click handler.
        if (!showClose) {
            closeImage.setVisibility(View.INVISIBLE);
        } else {
            closeImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener may be unset, and taps then do nothing here.
                    if (listener != null) {
                        listener.onCloseClick();
                    }
                }
            });
        }
        actionText = findViewById(ViewIds.textView_action);
        actionText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onRightClick();
                }
            }
        });
    }

    /**
     * Returns this so configuration calls can be chained, as in new
     * AlertWindowDialog(ctx).setShowClose(false).setListener(l).
     */
    public AlertWindowDialog setListener(DialogListener listener) {
        this.listener = listener;
        return this;
    }

    public AlertWindowDialog setShowClose(boolean show) {
        this.showClose = show;
        return this;
    }
}

/*
 * An ImageDialog preset with a fixed title, description, image, right button and close icon;
 * callers attach a listener and show it.
 */
package com.app.meta.sdk.ui.discover;

import android.content.Context;

import com.app.meta.sdk.DrawableIds;
import com.app.meta.sdk.StringRes;
import com.app.meta.sdk.ui.dialog.ImageDialog;

public class GaidDialog extends ImageDialog {

    public GaidDialog(Context context) {
        super(context);


        setTitleText(StringRes.meta_sdk_adv_start);

        setDesc(StringRes.meta_sdk_gaid_dialog_desc);

        setImage(DrawableIds.meta_sdk_gaid_dialog);

        setRight(StringRes.meta_sdk_comm_ok);

        // The close icon gives users a second way out besides the right button.
        showCloseImageView(true);

    }
}

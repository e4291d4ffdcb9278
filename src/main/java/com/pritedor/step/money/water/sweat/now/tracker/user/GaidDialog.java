/*
 * An image dialog preset with the guide title, the gaid description, its image, an OK button and a
 * visible close icon, all set in the constructor.
 */
package com.pritedor.step.money.water.sweat.now.tracker.user;

import android.content.Context;

import com.pritedor.record.reward.tracker.R;
import com.pritedor.step.money.water.sweat.now.tracker.widget.ImageDialog;

public class GaidDialog extends ImageDialog {
    public GaidDialog(Context context) {
        super(context);
        setTitleRes(R.string.guide_start);
        setMessageRes(R.string.gaid_dialog_desc);
        setImageRes(R.drawable.ic_login_gaid);
        setRightTextRes(R.string.common_ok);
        setCloseVisible(true);
    }
}

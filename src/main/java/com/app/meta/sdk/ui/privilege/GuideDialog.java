/*
 * Shows the privilege guide as a dialog over an activity. The caller sets the image URL and then
 * calls show. onCreate binds the image and both click handlers, and show reports the display to
 * MetaLogger. A tap on the image reports a click, dismisses the dialog, then hands the stored
 * activity to PrivilegeManager to open the page.
 */
package com.app.meta.sdk.ui.privilege;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.app.meta.sdk.LayoutRes;
import com.app.meta.sdk.ViewIds;
import com.app.meta.sdk.api.logger.MetaLogger;
import com.app.meta.sdk.ui.dialog.BaseDialog2;
import com.bumptech.glide.Glide;

/**
 * Introduces the privilege feature with the guide image from the privilege config. Tapping the
 * image opens the privilege page; the close icon only dismisses.
 */
public class GuideDialog extends BaseDialog2 {

    /**
     * Kept apart from the dialog's context because both Glide and PrivilegeManager are given this
     * activity.
     */
    public Activity activity;
    public String guideImageUrl;

    public GuideDialog(Activity activity) {
        super(activity);
        this.activity = activity;
    }

    /**
     * Must be called before show(), because onCreate loads the image once.
     */
    public GuideDialog setGuideImageUrl(String guideImageUrl) {
        this.guideImageUrl = guideImageUrl;
        return this;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutRes.meta_sdk_dialog_privilege_guide);

        ImageView guideImage = findViewById(ViewIds.imageView_bg);
        // Glide.with(activity) ties the image load to the activity's lifecycle.
        Glide.with(activity).load(guideImageUrl).into(guideImage);
        guideImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MetaLogger.getInstance().getListener().onPrivilegeGuideDialogClick(getContext());
                dismiss();
                PrivilegeManager.getInstance().enterPrivilegePageDirectly(activity, PrivilegeActivity.Point.Privilege_Guide);
            }
        });
        findViewById(ViewIds.imageView_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    @Override
    public void show() {
        super.show();
        // The show event is logged only if super.show() actually put the dialog on screen.
        if (isShowing()) {
            MetaLogger.getInstance().getListener().onPrivilegeGuideDialogShow(getContext());
        }
    }
}

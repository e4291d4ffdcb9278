/*
 * Describes an error with a title, description and image resource, and shows it in a
 * CommonErrorDialogMedium tracked in a static field. showDialog ignores a null error and any call
 * made while the tracked dialog is still showing, so a second call does not stack a dialog on a
 * visible one. Either dialog button dismisses it and clears the static reference before forwarding
 * to the caller's listener.
 */
package com.app.meta.sdk.api.common;

import android.app.Activity;

import com.app.meta.sdk.StringRes;
import com.app.meta.sdk.ui.dialog.CommonErrorDialogMedium;
import com.app.meta.sdk.ui.dialog.CommonErrorDialogMedium.CommonErrorDialogListener;

public class ErrorTip {

    /**
     * Shared by every ErrorTip call; it holds the Activity-bound dialog until a button clears it.
     */
    public static CommonErrorDialogMedium dialog;
    public int imageResId;
    public String desc;
    public String title;

    public static void showDialog(Activity act, ErrorTip errorObj, CommonErrorDialogListener callback) {
        // Defaults to hiding the feedback button.
        showDialog(act, errorObj, false, callback);
    }

    public static void showDialog(Activity act, ErrorTip errorObj, boolean showFeedBackBtn, final CommonErrorDialogListener callback) {
        if (errorObj == null) {
            return;
        }
        // A dialog dismissed some other way still sits in the field but is not showing, so a new
        // one replaces it.
        if (dialog != null && dialog.isShowing()) {
            return;
        }
        dialog = new CommonErrorDialogMedium(act)
                .setTitleText(errorObj.getTitle())
                .setDesc(errorObj.getDesc())
                .setImageRes(errorObj.getImageResId())
                .isShowFeedBack(showFeedBackBtn)
                .setRight(StringRes.meta_sdk_comm_ok)
                .setListener(new CommonErrorDialogListener() {
                    private void dismissDialog() {
                        if (getDialog() != null) {
                            getDialog().dismiss();
                            // Clearing the field after dismiss lets the next showDialog build a
                            // fresh dialog and drops the reference to the Activity.
                            setDialog(null);
                        }
                    }

                    @Override
                    public void onClose() {
                        dismissDialog();
                        if (callback != null) {
                            callback.onClose();
                        }
                    }

                    @Override
                    public void onClickHelpCenter() {
                        dismissDialog();
                        if (callback != null) {
                            callback.onClickHelpCenter();
                        }
                    }
                });

        dialog.show();
    }

    public static CommonErrorDialogMedium getDialog() {
        return dialog;
    }

    public static CommonErrorDialogMedium setDialog(CommonErrorDialogMedium dialog1) {
        dialog = dialog1;
        return dialog;
    }


    public String getDesc() {
        return desc;
    }

    public int getImageResId() {
        return imageResId;
    }

    public String getTitle() {
        return title;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public void setImageResId(int imageResId) {
        this.imageResId = imageResId;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}

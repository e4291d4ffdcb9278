/*
 * Confirmation dialog for a newbie withdrawal to an email address. It shows the address, lets the
 * user back out, and on confirm swaps the button for a progress bar while NewerWithdrawManager
 * performs the withdrawal. setEmail must be called before the dialog is created, since bindViews
 * copies the address into the view then; the withdraw data is read when confirm is pressed.
 * Success dismisses the dialog and notifies the listener. Failure does the same, except for code
 * -10000, which keeps the dialog open with the confirm button restored.
 */
package com.pritedor.step.money.water.sweat.now.tracker.acts.newbie;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.widget.ContentLoadingProgressBar;

import com.pritedor.record.reward.tracker.R;
import com.pritedor.step.money.water.sweat.now.tracker.event.EventReporter;
import com.pritedor.step.money.water.sweat.now.tracker.third.richox.RichoxCallback;
import com.pritedor.step.money.water.sweat.now.tracker.uitl.HandlerUtil;
import com.pritedor.step.money.water.sweat.now.tracker.widget.DebouncedClickListener2;
import com.pritedor.step.money.water.sweat.now.tracker.widget.ScreenWidthDialog;
import com.pritedor.step.money.water.sweat.now.tracker.withdraw.bean.WithdrawData;

public class NewbieWithdrawDialog extends ScreenWidthDialog {

    public TextView emailView;

    public ImageView confirmImage;

    public TextView changeView;

    public ContentLoadingProgressBar progressBar;

    /**
     * Shown by bindViews and passed to the withdrawal; a later setEmail does not update the text
     * already shown.
     */
    public String email;

    public WithdrawData withdrawData;

    /**
     * May be null; both result paths check it before calling.
     */
    public NewbieWithdrawActivity.WithdrawListener callback;

    public NewbieWithdrawDialog(Context context) {
        super(context);
    }

    @Override
    public void onDialogCreate(Bundle savedInstanceState) {
        super.onDialogCreate(savedInstanceState);
        setContentLayout(R.layout.dialog_newbie_withdraw);
        bindViews();
        EventReporter.newBie01WithdrawPageConfirmShow(getDialogContext());
    }

    public final void bindViews() {
        emailView = (TextView) findView(R.id.textview_mail);
        confirmImage = (ImageView) findView(R.id.image_confirm);
        changeView = (TextView) findView(R.id.textview_change);
        progressBar = (ContentLoadingProgressBar) findView(R.id.progress_start);

        emailView.setText(email);

        changeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closes the dialog without calling the callback, so the listener hears nothing
                // when the user cancels.
                dismissDialog();
                EventReporter.newBie01WithdrawPageConfirmCancel(getDialogContext());
            }
        });
        confirmImage.setOnClickListener(new DebouncedClickListener2() {
            @Override
            public void onSingleClick(View view) {
                EventReporter.newBie01WithdrawGoWithdraw(getDialogContext());
                // Hiding the confirm image while the request runs stops a second press from
                // starting another withdrawal.
                showProgress();
                NewerWithdrawManager.getInstance().withdrawDirect(getDialogContext(), email, withdrawData, new RichoxCallback<Boolean>() {
                    @Override
                    public void onSuccess(Boolean aBoolean) {
                        reset();
                        // The confirm image comes back before dismissal, so the layout is ready if
                        // the dialog is shown again.
                        showConfirmIcon();
                        dismissDialog();
                        if (callback != null) {
                            callback.onWithdrawSuccess();
                        }
                    }
                    @Override
                    public void onFailed(int i, String s) {
                        reset();
                        showConfirmIcon();
                        // Code -10000 leaves the dialog open with the confirm button back, so the
                        // user can try again; any other code closes it and passes the code and
                        // message on.
                        if (i == -10000) {
                            // 不做操作
                        } else {
                            dismissDialog();
                            if (callback != null) {
                                callback.onFailed(i, s);
                            }
                        }
                    }
                });
            }
        });
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setWithdrawData(WithdrawData data) {
        withdrawData = data;
    }

    public void setCallback(NewbieWithdrawActivity.WithdrawListener callback) {
        this.callback = callback;
    }

    /**
     * Both toggles post through HandlerUtil.runOnMain, so the withdrawal callbacks can call them
     * whatever thread they arrive on.
     */
    public final void showConfirmIcon() {
        HandlerUtil.runOnMain(new Runnable() {
            @Override
            public void run() {
                confirmImage.setVisibility(View.VISIBLE);
                progressBar.setVisibility(View.GONE);
            }
        });
    }

    public final void showProgress() {
        HandlerUtil.runOnMain(new Runnable() {
            @Override
            public void run() {
                confirmImage.setVisibility(View.GONE);
                progressBar.setVisibility(View.VISIBLE);
            }
        });

    }

}

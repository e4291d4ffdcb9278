/*
 * Shows a failure dialog whose title and description depend on the error code given at
 * construction; its confirm button just closes it.
 */
package com.pritedor.step.money.water.sweat.now.tracker.cash;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.pritedor.record.reward.tracker.R;
import com.pritedor.step.money.water.sweat.now.tracker.widget.BaseDialog2;

/**
 * 任务失败的弹框
 */

public class TaskFailedDialog extends BaseDialog2 {

    public TextView titleView;
    public TextView descView;
    public TextView confirmView;

    public int errorCode;

    public TaskFailedDialog(Context context, int errorCode) {
        super(context);
        // The code must be stored here because initViews reads it later, when onDialogCreate runs.
        this.errorCode = errorCode;
    }

    @Override
    public void onDialogCreate(Bundle savedInstanceState) {
        super.onDialogCreate(savedInstanceState);
        // The content layout is set before initViews so that findView can locate the title,
        // description and confirm views.
        setContentLayout(R.layout.dialog_task_failed);
        initViews();
    }

    public final void initViews() {
        titleView = (TextView) findView(R.id.textView_title);
        descView = (TextView) findView(R.id.textView_desc);

        // 根据不同的异常failed该code码相匹配去获得对应得dialog弹框
        if (errorCode == 5405 || errorCode == 5407 ||
                errorCode == 5406) {
            // 限制执行模块，上限到达弹框
            titleView.setText(R.string.task_common_failed_limit);
            descView.setText(R.string.task_common_failed_limit_desc);
        } else {
            // 网络问题
            titleView.setText(R.string.task_common_failed_network);
            // Every code other than 5405, 5406 and 5407, such as 0 or -1, ends up here with the
            // network title and description.
            descView.setText(R.string.task_common_failed_network_desc);
        }

        confirmView = (TextView) findView(R.id.textView_confirm);
        confirmView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Confirm only closes the dialog; nothing is reported back to whoever opened it.
                dismissDialog();
            }
        });
    }
}

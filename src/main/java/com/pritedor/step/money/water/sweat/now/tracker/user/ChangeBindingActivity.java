/*
 * Screen shown while a device's account binding is being changed. start() records in CacheManager2
 * that the page was entered, and when asked, onCreate makes the page query the account status. The
 * query first obtains a ShuMeng ID, reusing the one PlayWellUserManager holds or fetching it
 * through the Aegis SDK, then calls queryAccountInfo2. That call runs loadingHelper.showSecond
 * while waiting and showFirst on either outcome. The result status decides whether to show the
 * rejection reason with the feedback area, go straight to HomeActivity, or stay on the page. The
 * back key is ignored, so the action button and a status-2 result are the page's own ways out.
 */
package com.pritedor.step.money.water.sweat.now.tracker.user;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.ContentLoadingProgressBar;

import com.aegis.sdk_oversea.api.AegisSDK;
import com.aegis.sdk_oversea.api.SMListener;
import com.app.meta.sdk.api.common.MetaResult;
import com.app.meta.sdk.api.user.playwell.PlayWellThirdAccountInfo;
import com.app.meta.sdk.api.user.playwell.PlayWellUserManager;
import com.pritedor.record.reward.tracker.R;
import com.pritedor.step.money.water.sweat.now.tracker.activity.HomeActivity;
import com.pritedor.step.money.water.sweat.now.tracker.activity.UserLoginActivity;
import com.pritedor.step.money.water.sweat.now.tracker.cache.CacheManager2;
import com.pritedor.step.money.water.sweat.now.tracker.common.BaseActivity;
import com.pritedor.step.money.water.sweat.now.tracker.event.EventReporter;
import com.pritedor.step.money.water.sweat.now.tracker.event.rangersapplog.RangersAppLogHelper;
import com.pritedor.step.money.water.sweat.now.tracker.third.aegis.AegisHelper;
import com.pritedor.step.money.water.sweat.now.tracker.uitl.LogUtil2;
import com.pritedor.step.money.water.sweat.now.tracker.widget.SwitchableViews;
import com.bririlin.meta.helpcenter.HelpCenter;
import com.bririlin.meta.helpcenter.bean.Feedback;

/**
 * 更换账号绑定页容器。
 */
public class ChangeBindingActivity extends BaseActivity {

    public TextView changeBindDesc;
    public ConstraintLayout feedbackArea;
    public TextView actionTv;
    /**
     * Built over changeBindDesc and progressBar; the queries call showSecond while waiting and
     * showFirst when a result arrives.
     */
    public SwitchableViews loadingHelper;
    public ContentLoadingProgressBar progressBar;
    public TextView feedbackTv;

    /**
     * Set to this activity in onCreate; the click listeners and the result callback use it after
     * that.
     */
    public Context context;

    /**
     * The page-entered flag is saved before the activity starts; in this class it is cleared only
     * by a query result whose status is not 3.
     */
    public static void start(Context context, boolean needRequest) {
        Intent intent = new Intent(context, ChangeBindingActivity.class);
        intent.putExtra("need_request", needRequest);
        // An activity started from a non-activity context has no task to join, so it needs
        // FLAG_ACTIVITY_NEW_TASK.
        if (! (context instanceof Activity)) {
            // 当前上下文非页面上下文
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        CacheManager2.instance.setHasEnterChangeBindingPage(context, true);
        context.startActivity(intent);
    }

    @Override
    public void onBackPressed() {
        // 屏蔽返回键
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_binding);
        context = this;
        // Defaults to false, so a launch without the extra shows the description and runs no
        // queries.
        boolean needRequest = getIntent().getBooleanExtra("need_request", false);
        initView(needRequest);
        if (needRequest) {
            queryShuMengId(this);
        }
    }

    /**
     * Skips the Aegis lookup when an ID is already stored; both branches end in queryAccountInfo2
     * with the ID.
     */
    public final void queryShuMengId(BaseActivity context) {
        String shuMengId = PlayWellUserManager.getInstance().getShuMengId(context);
        if (TextUtils.isEmpty(shuMengId)) {
            LogUtil2.log("ChangeBindingActivity", "querySMId...");
            loadingHelper.showSecond();
            AegisHelper.initAegis(context);
            AegisSDK.getInstance().querySMId(context, true, new SMListener() {
                @Override
                public void onFinish(String shuMengId) {
                    LogUtil2.log("ChangeBindingActivity", "querySMId onFinish, shuMengId: " + shuMengId);
                    // The received ID is also recorded as a profile property before the account
                    // query runs.
                    RangersAppLogHelper.setProfileSmid(shuMengId);
                    // The ID from the callback is passed on even if empty; queryAccountInfo2 does
                    // no check of its own.
                    queryAccountInfo2(context, shuMengId);
                }
            });
        } else {
            queryAccountInfo2(context, shuMengId);
        }
    }

    /**
     * Must run before any query, because queryShuMengId and queryAccountInfo2 both use
     * loadingHelper, which is created here.
     */
    public final void initView(boolean needRequest) {
        feedbackArea = findViewById(R.id.feedback_area);
        feedbackTv = findViewById(R.id.feedback_tv);
        feedbackTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                HelpCenter.getInstance().openHelpCenter(context,
                        new Feedback("Account", ""));
            }
        });
        actionTv = findViewById(R.id.action_tv);
        actionTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Re-reads the stored PlayWell user ID at click time to choose between the home
                // and login screens; the page finishes either way.
                String playWellUid = PlayWellUserManager.getInstance().getPlayWellUId(ChangeBindingActivity.this);
                if (!TextUtils.isEmpty(playWellUid)) {
                    // 本地已经有账号，直接进入首页
                    HomeActivity.start(context);
                } else {
                    UserLoginActivity.start(context);
                }
                finish();
            }
        });
        progressBar = findViewById(R.id.progress_start);
        changeBindDesc =findViewById(R.id.change_bind_desc);
        loadingHelper = new SwitchableViews(changeBindDesc, progressBar);
        // When no query will run, the description is made visible here, because no result callback
        // will change the view state.
        if (!needRequest) {
            changeBindDesc.setVisibility(View.VISIBLE);
        }
    }

    public final void queryAccountInfo2(Context context, String shuMengId) {
        LogUtil2.log("ChangeBindingActivity", "queryAccountInfo...");
        // Called again even after queryShuMengId did so, so a direct call with a stored ID also
        // gets the waiting state.
        loadingHelper.showSecond();
        PlayWellUserManager.getInstance().queryAccountInfo(context, shuMengId, new PlayWellUserManager.QueryThirdAccountListener() {
            @Override
            public void onFail(MetaResult metaResult) {
                LogUtil2.log("ChangeBindingActivity", "queryAccountInfo onFail, code: " + metaResult.getCode() + ", msg: " + metaResult.getMessage());
                // Failures are reported under source "bind" with the SDK's code and message; the
                // page then stays open with its current text.
                EventReporter.reportQueryDeviceAccountInfoResult(context, "bind", false,
                        metaResult.getCode(), metaResult.getMessage());
                loadingHelper.showFirst();
            }

            @Override
            public void onSuccess(PlayWellThirdAccountInfo playWellThirdAccountInfo) {
                LogUtil2.log("ChangeBindingActivity", "queryAccountInfo onSuccess: " + playWellThirdAccountInfo);
                EventReporter.reportQueryDeviceAccountInfoResult(context, "bind", true,
                        0, "");
                // The waiting state ends before the status is inspected, so it also ends for a
                // null info or an unhandled status.
                loadingHelper.showFirst();
                if (playWellThirdAccountInfo != null) {
                    // Every status except 3 clears the page-entered flag saved in start(), so only
                    // status 3 keeps it set.
                    if (playWellThirdAccountInfo.getStatus() != 3) {
                        CacheManager2.instance.setHasEnterChangeBindingPage(ChangeBindingActivity.this, false);
                    }
                    // Statuses other than 4 and 2, including 3, leave the description text
                    // unchanged and the page open.
                    if (playWellThirdAccountInfo.getStatus() == 4) {
                        // 更换绑定失败
                        feedbackArea.setVisibility(View.VISIBLE);
                        // 靠左对齐
                        changeBindDesc.setGravity(Gravity.START);
                        // The rejection reason fills the format argument of
                        // change_binding_device_fail and is also sent with the failure event.
                        changeBindDesc.setText(getString(R.string.change_binding_device_fail, playWellThirdAccountInfo.getRejectReason()));
                        EventReporter.reportChangeDeviceResult(ChangeBindingActivity.this, false, playWellThirdAccountInfo.getRejectReason());
                    }
                    else if (playWellThirdAccountInfo.getStatus() == 2) {
                        // 可以切换，直接进入首页
                        changeBindDesc.setText("");
                        HomeActivity.start(ChangeBindingActivity.this.context);
                        EventReporter.reportChangeDeviceResult(ChangeBindingActivity.this, true, "");
                        // Finishing after starting HomeActivity removes this page from the back
                        // stack once the switch succeeds.
                        finish();
                    }
                }
            }
        });
    }
}

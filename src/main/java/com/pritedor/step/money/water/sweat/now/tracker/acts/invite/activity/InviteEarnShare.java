/*
 * Share screen InviteActivity opens once the saved threshold amount reaches the configured
 * threshold. It observes the RichOX withdraw records, keeps those in the success, waiting-verify,
 * verify-success or processing states, and when any remain builds a share link and hands it with
 * the kept records to EarnShareView. The save button captures that view as a bitmap and passes it
 * to InviteImageSaver together with the permission step. The horizontal app row lists Copy Link
 * first, then each supported social app found installed.
 */
package com.pritedor.step.money.water.sweat.now.tracker.acts.invite.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.app.meta.sdk.richox.withdraw.model.WithdrawRecord;
import com.pritedor.record.reward.tracker.R;
import com.pritedor.step.money.water.sweat.now.tracker.acts.invite.InviteConstant;
import com.pritedor.step.money.water.sweat.now.tracker.acts.invite.OnSharePathListener;
import com.pritedor.step.money.water.sweat.now.tracker.acts.invite.adapter.InviteShareAdapter;
import com.pritedor.step.money.water.sweat.now.tracker.acts.invite.util.InviteImageSaver;
import com.pritedor.step.money.water.sweat.now.tracker.acts.invite.util.InviteShare;
import com.pritedor.step.money.water.sweat.now.tracker.acts.invite.widget.EarnShareView;
import com.pritedor.step.money.water.sweat.now.tracker.common.BaseActivity;
import com.pritedor.step.money.water.sweat.now.tracker.third.richox.RichOXManager;
import com.pritedor.step.money.water.sweat.now.tracker.uitl.AppUtil2;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class InviteEarnShare extends BaseActivity {

    // 分享区域
    public EarnShareView earnShareView;
    // 分享奖励 （保存到本地）
    public TextView saveImageButton;
    // 关闭
    public TextView cancelButton;
    // 分享按钮
    public RecyclerView appsRecycler;
    public InviteShareAdapter appsAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share_with_earn);
        // 初始化视图
        initView();

        // The observer is bound to this activity's lifecycle, so LiveData stops delivering records
        // once the activity is destroyed.
        observeWithdrawRecords();

        // 加载即将分享的应用
        loadShareApps(this);
    }

    public final void initView() {
        earnShareView = findViewById(R.id.share_earn_panel);
        saveImageButton = findViewById(R.id.share_save_image);
        saveImageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The view is captured at the moment of the tap, so the image holds whatever
                // EarnShareView is showing then.
                InviteImageSaver.saveImageWithPermission(InviteEarnShare.this, InviteImageSaver.captureView(earnShareView));
            }
        });
        cancelButton = findViewById(R.id.share_cancel);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        appsRecycler = findViewById(R.id.share_apps);
        appsRecycler.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        appsAdapter = new InviteShareAdapter();
        appsRecycler.setAdapter(appsAdapter);
    }

    public final void observeWithdrawRecords(){
        RichOXManager.getInstance().getWithdrawRecords().observe(this, new Observer<List<WithdrawRecord>>() {
            @Override
            public void onChanged(List<WithdrawRecord> records) {
                if(records!=null && records.size()>0){
                    List<WithdrawRecord> filtered = new ArrayList<>();
                    for (WithdrawRecord record:records){
                        // Only the four listed states pass. Example: three records whose states
                        // are success, processing and any other status keep the first two; a null
                        // or empty list, or one with no passing record, leaves the view unchanged.
                        if (record.mStatus!=WithdrawRecord.WITHDRAW_SUCCESS
                                && record.mStatus!=WithdrawRecord.WITHDRAW_WAITING_VERIFY
                                && record.mStatus != WithdrawRecord.WITHDRAW_VERIFY_SUCCESS
                                && record.mStatus!=WithdrawRecord.WITHDRAW_PROCESSING
                        ) continue;
                        filtered.add(record);
                    }
                    if(filtered.size()>0){
                        // Each emission with passing records starts a new link build, and each
                        // callback fills the view with that emission's own list.
                        InviteShare.buildLinkWithLabel(InviteEarnShare.this, new OnSharePathListener() {
                            @Override
                            public void onSharePathReady(String path) {
                                earnShareView.showEarnData(InviteEarnShare.this,path,filtered);
                            }
                        });
                        for (WithdrawRecord record:filtered){
                            double amount = record.mCashAmount;
                        }
                    }
                }
            }
        });
    }

    /**
     * 加载即将显示的分享列表
     */
    public final void loadShareApps(Context context) {
        // This order is the on-screen order after Copy Link, and each name is looked up in
        // InviteConstant.packageNames for the install check.
        List<String> appNames = Arrays.asList("Facebook", "Messenger", "Snapchat", "X", "WhatsApp", "Telegram");
        List<String> installedApps = new ArrayList<>();

        for (String app : appNames) {
            if (AppUtil2.isPackageInstalled(context, InviteConstant.packageNames.get(app))) {
                installedApps.add(app);
            }
        }

        // 添加 Copy Link
        installedApps.add(0, "Copy Link");
        // Copy Link needs no installed package and is inserted at index 0, so the row always has
        // at least that entry.
        appsAdapter.setAppNames(installedApps);
    }
}

/*
 * Share sheet for the invite link: a panel that shows the link as a QR code, and a horizontal row
 * of share targets. onCreate binds the views first, then asks for the link asynchronously and
 * draws the QR code when it arrives. Last, it fills the row with "Copy Link" plus whichever known
 * apps are installed. On a tap, the activity's listener may save a snapshot of the panel as an
 * image and store its path in the invite prefs. The adapter then copies the link or sends it to
 * the chosen app.
 */
package com.pritedor.step.money.water.sweat.now.tracker.acts.invite.activity;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.pritedor.record.reward.tracker.R;
import com.pritedor.step.money.water.sweat.now.tracker.acts.invite.InvitePrefs;
import com.pritedor.step.money.water.sweat.now.tracker.acts.invite.InviteConstant;
import com.pritedor.step.money.water.sweat.now.tracker.acts.invite.OnSharePathListener;
import com.pritedor.step.money.water.sweat.now.tracker.acts.invite.adapter.InviteShareAdapter;
import com.pritedor.step.money.water.sweat.now.tracker.acts.invite.util.InviteImageSaver;
import com.pritedor.step.money.water.sweat.now.tracker.acts.invite.util.InviteShare;
import com.pritedor.step.money.water.sweat.now.tracker.acts.invite.widget.InviteShareView;
import com.pritedor.step.money.water.sweat.now.tracker.common.AppContext;
import com.pritedor.step.money.water.sweat.now.tracker.common.BaseActivity;
import com.pritedor.step.money.water.sweat.now.tracker.uitl.AppUtil2;
import com.pritedor.step.money.water.sweat.now.tracker.uitl.LogUtil2;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class InviteShareActivity extends BaseActivity {

    public InviteShareView shareView;
    public TextView cancelView;
    public RecyclerView appsRecycler;
    public InviteShareAdapter shareAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_share_invite);
        initView();
        loadInviteLink();
        loadShareApps(this);
    }

    public final void initView() {
        shareView = findViewById(R.id.share_earn_panel);

        cancelView = findViewById(R.id.share_cancel);
        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        appsRecycler = findViewById(R.id.share_apps);
        appsRecycler.setLayoutManager(new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false));
        shareAdapter = new InviteShareAdapter();
        appsRecycler.setAdapter(shareAdapter);
        shareAdapter.setClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The snapshot is taken only while no path is stored, so after one successful save
                // every later tap reuses that path. It is also skipped while the QR bitmap is
                // still missing, so a tap before the link loads saves nothing.
                if (TextUtils.isEmpty(InvitePrefs.instance.getSharePicPath(InviteShareActivity.this))) {
                    if (shareView.getZXBitmap() != null) {
                        // Captures the panel as it is currently drawn, QR code included, and saves
                        // it through the application context. The returned path is logged and
                        // stored as is.
                        String path = InviteImageSaver.saveImageWithPermission(AppContext.get(), InviteImageSaver.captureView(shareView));
                        LogUtil2.log(tag, "the save path is : " + path);
                        InvitePrefs.instance.setSharePicPath(InviteShareActivity.this, path);
                    }
                }
            }
        });
    }

    public final void loadInviteLink() {
        // The path arrives later through the listener, and the listener draws on shareView. So
        // initView must already have bound shareView when this runs.
        InviteShare.buildLinkWithLabel(this, new OnSharePathListener() {
            @Override
            public void onSharePathReady(String path) {
                shareView.showQrCode(InviteShareActivity.this, path);
            }
        });
    }

    public final void loadShareApps(Context context) {
        // This list sets the display order. Each name is looked up in InviteConstant.packageNames
        // to test whether it is installed. Each name that is kept also needs an icon entry in
        // InviteConstant.iconResIds for the adapter to bind it.
        List<String> shareApps = Arrays.asList("Facebook", "Messenger", "Snapchat", "X", "WhatsApp", "Telegram");
        List<String> installedShareApps = new ArrayList<>();
        for (String appName : shareApps) {
            if (AppUtil2.isPackageInstalled(context, InviteConstant.packageNames.get(appName))) {
                installedShareApps.add(appName);
            }
        }
        // "Copy Link" is always put first, so the row is never empty. For example, with only
        // WhatsApp and Telegram installed the row reads Copy Link, WhatsApp, Telegram. This string
        // must match the one InviteShareAdapter checks for.
        installedShareApps.add(0, "Copy Link");
        shareAdapter.setAppNames(installedShareApps);
    }
}

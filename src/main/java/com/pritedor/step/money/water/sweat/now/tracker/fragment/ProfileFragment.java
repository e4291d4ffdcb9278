/*
 * Builds the profile tab. onCreateView inflates the layout and stores its context in mContext,
 * then bindViews wires the avatar, the header buttons, the medals grid, the VIP banner, the
 * welfare card and the invite entry. Medals, VIP privilege and user-refresh data arrive through
 * LiveData observers tied to the view lifecycle, so those views update whenever their stores
 * change. The medal request and the remote-config-driven parts are re-run in onHiddenChanged each
 * time the fragment becomes visible again. Every init method looks up views under the rootView
 * field, so bindViews must set that field first.
 */
package com.pritedor.step.money.water.sweat.now.tracker.fragment;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.app.meta.sdk.api.badge.Badge;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.google.gson.Gson;
import com.pritedor.record.reward.tracker.R;
import com.pritedor.step.money.water.sweat.now.tracker.acts.invite.activity.InviteActivity;
import com.pritedor.step.money.water.sweat.now.tracker.acts.medals.BadgeStore;
import com.pritedor.step.money.water.sweat.now.tracker.acts.medals.MedalsActivity;
import com.pritedor.step.money.water.sweat.now.tracker.acts.medals.MedalsManager;
import com.pritedor.step.money.water.sweat.now.tracker.acts.medals.ResultCallback;
import com.pritedor.step.money.water.sweat.now.tracker.acts.medals.adapter.MedalsAdapter;
import com.pritedor.step.money.water.sweat.now.tracker.acts.message.MessageActivity;
import com.pritedor.step.money.water.sweat.now.tracker.acts.temu.TemuConfig;
import com.pritedor.step.money.water.sweat.now.tracker.acts.temu.TemuView;
import com.pritedor.step.money.water.sweat.now.tracker.cache.CacheManager2;
import com.app.meta.sdk.ui.base.BaseFragment;
import com.pritedor.step.money.water.sweat.now.tracker.common.SessionStore;
import com.pritedor.step.money.water.sweat.now.tracker.event.EventReporter;
import com.pritedor.step.money.water.sweat.now.tracker.setting.SettingActivity;
import com.pritedor.step.money.water.sweat.now.tracker.third.firebase.RemoteConfigHelper;
import com.pritedor.step.money.water.sweat.now.tracker.uitl.HandlerUtil;
import com.pritedor.step.money.water.sweat.now.tracker.uitl.LogUtil2;
import com.pritedor.step.money.water.sweat.now.tracker.uitl.ToastUtil2;
import com.pritedor.step.money.water.sweat.now.tracker.user.UserInfo;
import com.pritedor.step.money.water.sweat.now.tracker.vip.UserPrivilegeManager;
import com.pritedor.step.money.water.sweat.now.tracker.vip.VipProfileBanner;
import com.pritedor.step.money.water.sweat.now.tracker.widget.ToastHelper;
import com.bririlin.meta.helpcenter.HelpCenter;

import java.util.ArrayList;
import java.util.List;

public class ProfileFragment extends BaseFragment {

    /**
     * Set from the inflated view in onCreateView and used by click listeners, Glide and the medal
     * request. It is null until the view has been created.
     */
    public Context mContext;

    /**
     * Holds the inner profile_root_view, not the inflated layout root. Every view lookup in this
     * class searches beneath it.
     */
    public View rootView;
    public ImageView avatarIcon;
    public TextView avatarName, avatarUserId;
    public View avatarUserIdPanel;

    public ImageView settingButton;
    public ImageView messageButton;


    public View medalsMore;
    public View medalsEmpty;
    public TextView medalsEmptyText;
    public RecyclerView medalsRecycler;
    public MedalsAdapter medalsAdapter;
    public ImageView helpButton;
    public VipProfileBanner vipBanner;
    /**
     * Makes sure the privilege-banner show event is reported at most once per fragment instance.
     * Nothing here resets it, so hiding and re-showing the banner does not report again.
     */
    public boolean vipTracked;

    public View welfareLayout;
    public TemuView temuView;

    public ProfileFragment() {
    }



    /**
     * Builds a three-column grid whose contents come only from the BadgeStore observer.
     * fetchMedals at the end starts a load but never touches the adapter itself.
     */
    public final void initMedals() {
        medalsMore = rootView.findViewById(R.id.medals_more);
        medalsEmpty = rootView.findViewById(R.id.medals_empty);
        medalsEmptyText = rootView.findViewById(R.id.medals_empty_text);
        medalsMore.setOnClickListener(v -> MedalsActivity.start(mContext));
        medalsRecycler = rootView.findViewById(R.id.medals_recycler);
        medalsRecycler.setLayoutManager(new GridLayoutManager(mContext, 3));
        medalsAdapter = new MedalsAdapter();
        medalsRecycler.setAdapter(medalsAdapter);
        // The observer runs for each new badge list while the view lifecycle is active, switching
        // between the empty hint and the grid.
        BadgeStore.getInstance().getBadges().observe(getViewLifecycleOwner(), badges -> {
            if (badges == null || badges.size() == 0) {
                medalsEmpty.setVisibility(View.VISIBLE);
                medalsRecycler.setVisibility(View.GONE);
                SpannableStringBuilder ssb = new SpannableStringBuilder();
                String totalText = getString(R.string.medals_empty_content);
                String moreText = getString(R.string.medals_empty_content_more);
                ssb.append(totalText);
                // If the highlighted phrase is not in the full text, indexOf returns -1 and the
                // text is shown without color. For example, with full text "No medals yet. Get
                // more" and phrase "Get more", start is 15, so characters 15 to 23 are colored.
                int start = totalText.indexOf(moreText);
                if (start >= 0) {
                    ssb.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.medals_empty_more_tx)), start, start + moreText.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                }
                medalsEmptyText.setText(ssb);
            } else {
                medalsEmpty.setVisibility(View.GONE);
                medalsRecycler.setVisibility(View.VISIBLE);
                // only badges with status 2 or 1 are shown, at most 12 of them
                List<Badge> showList = new ArrayList<>();
                for (Badge badge : badges) {
                    if (badge.getStatus() == 2 || badge.getStatus() == 1) {
                        showList.add(badge);
                    }
                }
                // In the three-column grid, 12 badges fill at most four rows. For example, 15
                // qualifying badges are cut to the first 12 in list order.
                if (showList.size() > 12) {
                    showList = showList.subList(0, 12);
                }
                medalsAdapter.setBadges(showList);
            }
        });
        // Called after the observer is registered, so the observer also receives any list the
        // store already holds.
        fetchMedals();
    }


    public void bindViews(View rootView) {
        // this.rootView is assigned before initAvatar and the other init methods because they all
        // look up views under it.
        this.rootView = rootView.findViewById(R.id.profile_root_view);
        initAvatar();
        messageButton = this.rootView.findViewById(R.id.profile_message);
        messageButton.setOnClickListener(v->MessageActivity.start(mContext));
        helpButton = this.rootView.findViewById(R.id.profile_help);
        helpButton.setOnClickListener(v -> HelpCenter.getInstance().openHelpCenter(mContext));
        settingButton = this.rootView.findViewById(R.id.profile_setting);
        settingButton.setOnClickListener(v -> SettingActivity.start(getContext()));
        initMedals();
        initVipBanner();
        initWelfare();
        initInvite();
    }

    /**
     * Invites run wherever invite_config is configured; a user whose media source has no entry
     * there gets InviteRewardConfig's default rewards.
     */
    public final void initInvite() {
        View inviteEntry = rootView.findViewById(R.id.profile_invite);
        // The entry is visible only when the invite config string from remote config is non-empty.
        // This runs again on each show, so a changed config takes effect.
        inviteEntry.setVisibility(!TextUtils.isEmpty(RemoteConfigHelper.getInstance().getInviteConfig()) ? View.VISIBLE : View.GONE);
        inviteEntry.setOnClickListener(v -> startActivity(new Intent(mContext, InviteActivity.class)));
    }

    public final void initVipBanner() {
        vipBanner = rootView.findViewById(R.id.vip_profile_banner);
        // A null privilege, or one whose enable status is false, hides the banner. Only an enabled
        // privilege is bound and shown.
        UserPrivilegeManager.getInstance().getPrivilegeData().observe(getViewLifecycleOwner(), privilege -> {
            if (privilege != null) {
                if (privilege.isEnableStatus()) {
                    vipBanner.setVisibility(View.VISIBLE);
                    vipBanner.bindPrivilege(privilege);
                    if (!vipTracked) {
                        EventReporter.reportPrivilegeBannerShow(getContext(), privilege, "detail");
                        vipTracked = true;
                    }
                } else {
                    vipBanner.setVisibility(View.GONE);
                }

            } else {
                vipBanner.setVisibility(View.GONE);
            }
        });
    }

    public final void initWelfare() {
        welfareLayout = rootView.findViewById(R.id.layout_welfare);
        temuView = rootView.findViewById(R.id.welfare_temu);
        refreshTemuView();
    }

    /**
     * Runs on creation and each time the fragment is shown. The Temu view and the welfare layout
     * around it are always shown or hidden together, and setData gets the config even when it is
     * null.
     */
    public final void refreshTemuView() {
        TemuConfig config = RemoteConfigHelper.getInstance().getTemuConfig();
        LogUtil2.log(TAG, "updateTemuView: " + config);
        temuView.setData(config);
        if (config != null && config.shouldShow(getContext())) {
            temuView.setVisibility(View.VISIBLE);
            welfareLayout.setVisibility(View.VISIBLE);
        } else {
            temuView.setVisibility(View.GONE);
            welfareLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View inflate = inflater.inflate(R.layout.fragment_profile, container, false);
        // mContext must be assigned before bindViews, because its listeners, the avatar loading
        // and fetchMedals all use it.
        mContext = inflate.getContext();
        bindViews(inflate);
        // Registered after bindViews, so initAvatar has already run once from the cached user
        // info. Later refresh signals rebuild the avatar.
        observeAvatarRefresh();
        EventReporter.showProfileCashPage(getContext());
        return inflate;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Only the change to visible triggers a refresh. The fragment may have been hidden rather
        // than recreated while medals or remote config changed.
        if (!hidden) {
            fetchMedals();
            refreshTemuView();
            initInvite();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }



    public final void fetchMedals() {
        // The arguments 0 and 20 are passed unchanged to MedalsManager.
        MedalsManager.getInstance().loadBadges(mContext, 0, 20, new ResultCallback<List<Badge>>() {
            @Override
            public void onSuccess(List<Badge> data) {
                // onSuccess only reports the outcome. The grid is updated only through the
                // BadgeStore observer.
                EventReporter.reportMedalRequestResult(mContext, true, 0);
            }

            @Override
            public void onFailed(int code, String message) {
                // The toast is posted to the main thread, since the failure callback may arrive on
                // another thread. The report call runs directly on the callback's thread.
                HandlerUtil.runOnMain(() -> ToastUtil2.showToast(mContext, R.string.medals_fetch_failed));
                EventReporter.reportMedalRequestResult(mContext, false, code);
            }
        });
    }


    public final void initAvatar() {
        avatarIcon = rootView.findViewById(R.id.avatar_icon);
        avatarName = rootView.findViewById(R.id.avatar_name);
        avatarUserId = rootView.findViewById(R.id.avatar_user_id);
        avatarUserIdPanel = rootView.findViewById(R.id.avatar_user_id_panel);
        // The cached user info is a JSON string. When it is empty, the name and id views keep
        // whatever text they already had.
        String userInfoStr = CacheManager2.instance.getUserInfo(getContext());
        UserInfo info = null;
        if(!TextUtils.isEmpty(userInfoStr)){
            // Any exception or error from parsing or from setting the texts is printed and
            // swallowed. If parsing itself fails, info stays null, which also skips the avatar
            // image below.
            try {
                info = new Gson().fromJson(userInfoStr,UserInfo.class);

                avatarName.setText(info.name);
                avatarUserId.setText(info.id);
            } catch (Exception|Error e) {
                e.printStackTrace();
            }
        }
        avatarIcon.setOnClickListener(v -> {
        });

        // The avatar URL is skipped when it is empty or equals the literal text "null", so the
        // view keeps whatever image it already shows.
        if (info != null && !TextUtils.isEmpty(info.avatar) && !info.avatar.equals("null")) {
            int px = (int) getResources().getDimension(R.dimen.setting_avatar_height);
            // The corner radius is half the avatar height dimension, so a square image of that
            // height becomes a circle. For example, 96 px gives a 48 px radius.
            RequestOptions options = RequestOptions.bitmapTransform(new RoundedCorners((int) (px / 2f)));
            Glide.with(mContext).load(info.avatar).apply(options).into(avatarIcon);
        }
        avatarUserIdPanel.setOnClickListener(v -> {
            // Copies whatever the id view shows at click time, so the copied id matches the latest
            // initAvatar call.
            ClipboardManager clip = (ClipboardManager) getContext().getSystemService(Context.CLIPBOARD_SERVICE);
            clip.setPrimaryClip(ClipData.newPlainText("Label", avatarUserId.getText().toString()));
            ToastHelper.getInstance().show(Toast.makeText(getContext(), R.string.setting_copy_id_toast, Toast.LENGTH_SHORT));
        });
    }

    public final void observeAvatarRefresh() {
        // initAvatar runs again only when the refresh value is true, re-reading the cache and
        // re-attaching the listeners. False values are ignored.
        SessionStore.getInstance().getUserRefresh().observe(getViewLifecycleOwner(), b -> {
            if (b) {
                initAvatar();
            }
        });
    }


}

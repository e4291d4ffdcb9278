/*
 * Shows the privilege levels as a tab strip with a ViewPager, plus a shared banner, top background
 * and bottom image that follow the selected tab. It is launched through start with a point string,
 * and it needs the static GenerateTabListListener to be set beforehand, because onCreate finishes
 * the activity when there is no user privilege or the tab list is empty. initView wires the title,
 * the rules dialog, an optional client-close notice, the tabs and the entry to SelectGameActivity,
 * and then opens the page for the user's level. Each per-position resource mapper turns 1–3 into
 * specific assets and falls back to the level-0 asset for any other index.
 */
package com.app.meta.sdk.ui.privilege;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.app.meta.sdk.ColorRes;
import com.app.meta.sdk.DrawableIds;
import com.app.meta.sdk.LayoutRes;
import com.app.meta.sdk.StringRes;
import com.app.meta.sdk.ViewIds;
import com.app.meta.sdk.api.logger.MetaLogger;
import com.app.meta.sdk.api.user.MetaUserManager;
import com.app.meta.sdk.api.user.MetaUserPrivilege;
import com.app.meta.sdk.core.util.AppUtil;
import com.app.meta.sdk.core.util.LogUtil;
import com.app.meta.sdk.core.util.ScreenUtil;
import com.app.meta.sdk.ui.base.BaseActivity;
import com.app.meta.sdk.ui.dialog.ConfirmDialog;
import com.app.meta.sdk.ui.dialog.listener.SimpleDialogListener;
import com.app.meta.sdk.ui.privilege.select_game.SelectGameActivity;
import com.app.meta.sdk.ui.widget.TitleView;
import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;

public class PrivilegeActivity extends BaseActivity {
    public ArrayList<PrivilegeTab> tabs;
    public PrivilegeTabAdapter pagerAdapter;
    public ViewPager viewPager;

    public MetaUserPrivilege privilege;
    public String point;

    public View clientCloseLayout;
    public TextView clientCloseText;
    public View topBgView;
    public ImageView bannerBottomImage;
    public PrivilegePageBannerView bannerView;
    public TabLayout tabLayout;
    public TextView earnGemsView;
    public TitleView titleView;
    public TextView rulesView;
    public ConfirmDialog rulesDialog;

    /**
     * Static and process-wide: it supplies the tab list for every instance and must be set before
     * an instance is created.
     */
    public static GenerateTabListListener tabListListener;

    /**
     * Source tags passed as the "point" extra and forwarded to logging.
     */
    public interface Point {
        String Privilege_Page = "privilege_page";
        String Privilege_Float = "privilege_float";
        String Privilege_Banner = "privilege_banner";
        String Privilege_Guide = "privilege_guide";
        String Privilege_Benefit = "privilege_benefit";
        String Privilege_Offer = "privilege_offer";
        String Privilege_Level_Up = "privilege_level_up";
    }

    public interface GenerateTabListListener {
        ArrayList<PrivilegeTab> generateTabList(Context context);
    }

    public static void setGenerateTabListListener(GenerateTabListListener listener) {
        PrivilegeActivity.tabListListener = listener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutRes.meta_sdk_activity_privilege);

        privilege = MetaUserManager.getInstance().getPrivilege(this);
        point = getIntent().getStringExtra("point");
        LogUtil.d(TAG, "MetaUserPrivilege: " + privilege + ", point: " + point);
        // Both early exits come before onPrivilegePageEnter, so page entry is logged only when the
        // page actually renders.
        if (privilege == null) {
            finish();
            return;
        }

        tabs = tabListListener != null ? tabListListener.generateTabList(this) : null;
        if (tabs == null || tabs.isEmpty()) {
            LogUtil.e(TAG, "TabList is empty");
            finish();
            return;
        }

        MetaLogger.getInstance().getListener().onPrivilegePageEnter(this, privilege, point);

        initView();
    }

    public final void initView() {
        topBgView = findViewById(ViewIds.layout_top_bg);

        titleView = findViewById(ViewIds.titleView);
        titleView.setTitle(getString(StringRes.meta_sdk_privilege_page_title, AppUtil.getAppName(this)));
        titleView.setBackListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        rulesView = findViewById(ViewIds.textView_rules);
        rulesView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showRulesDialog();
            }
        });

        clientCloseLayout = findViewById(ViewIds.layout_client_close);
        clientCloseText = findViewById(ViewIds.textView_client_close);
        String clientCloseTip = PrivilegeManager.getInstance().getClientCloseTip(this);
        // The notice shows only when the privilege is in client-disable status and the tip is
        // non-empty; the banner below receives that visibility so it can adjust.
        if (privilege.isClientDisableStatus() && !TextUtils.isEmpty(clientCloseTip)) {
            clientCloseLayout.setVisibility(View.VISIBLE);
            clientCloseText.setText(clientCloseTip);
        } else {
            clientCloseLayout.setVisibility(View.GONE);
        }

        bannerView = findViewById(ViewIds.bannerView);
        bannerView.bind(privilege, 0, clientCloseLayout.getVisibility() == View.VISIBLE);
        bannerBottomImage = findViewById(ViewIds.imageView_banner_bottom);

        pagerAdapter = new PrivilegeTabAdapter(getSupportFragmentManager());
        pagerAdapter.setTabList(tabs);
        viewPager = findViewById(ViewIds.viewPager);
        viewPager.setAdapter(pagerAdapter);
        // A limit equal to the tab count keeps every page alive instead of recreating them on
        // swipe.
        viewPager.setOffscreenPageLimit(tabs.size());
        tabLayout = findViewById(ViewIds.tabLayout);

        tabLayout.setupWithViewPager(viewPager, false);
        // Added after setupWithViewPager, so it is not told about the initial selection; later
        // pager changes, including setCurrentItem below, restyle tabs and swap the header colour,
        // banner and bottom image for the new position.
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                setTabSelected(tab, true);

                int position = tab.getPosition();
                topBgView.setBackgroundColor(getColor(topBgResourceOf(position)));
                bannerView.bind(privilege, position, clientCloseLayout.getVisibility() == View.VISIBLE);
                bannerBottomImage.setImageResource(bannerBottomResourceOf(position));
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                setTabSelected(tab, false);
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });

        for (int i = 0; i < tabs.size(); ++i) {
            TabLayout.Tab tab = tabLayout.getTabAt(i);
            tab.setCustomView(LayoutRes.meta_sdk_viewholder_privilege_tab);
            // The tab's own background is cleared so the custom view's line drawable supplies the
            // selection look.
            tab.view.setBackgroundColor(getColor(android.R.color.transparent));

            TextView titleView = tab.getCustomView().findViewById(ViewIds.textView_title);
            titleView.setText(tabs.get(i).getTitle());

            FrameLayout.LayoutParams titleParams = (FrameLayout.LayoutParams) titleView.getLayoutParams();
            // Tab 0 is styled by hand because the listener missed the starting selection.
            if (i == 0) {
                setTabSelected(tab, true);
            }

            // Each title is a quarter of the screen width, e.g. 1080 px gives 270 px, no matter
            // how many tabs there are.
            titleParams.width = (int) (ScreenUtil.getScreenWidth(this) / 4.0f);
            titleView.setLayoutParams(titleParams);

            View lineView = tab.getCustomView().findViewById(ViewIds.view_line);
            lineView.setBackgroundResource(tabResourceOf(i));
        }

        boolean isValidUntilThisMonth = privilege.isValidUntilThisMonth();
        LogUtil.d(TAG, "isValidUntilThisMonth: " + isValidUntilThisMonth);
        // Opens the current level when it stays valid through this month, otherwise the next level
        // capped at 3, e.g. level 1 goes to 2 and level 3 stays at 3.
        if (isValidUntilThisMonth) {
            viewPager.setCurrentItem(privilege.getCurrentLevel(), false);
        } else {
            viewPager.setCurrentItem(Math.min(privilege.getCurrentLevel() + 1, 3), false);
        }

        earnGemsView = findViewById(ViewIds.textView_earn_gems);
        earnGemsView.setText(getString(StringRes.meta_sdk_privilege_page_earn_gems, getString(StringRes.meta_sdk_privilege_rewards_name)));
        earnGemsView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SelectGameActivity.start(PrivilegeActivity.this, Point.Privilege_Page);
            }
        });
    }

    /**
     * Returns early while a dialog is already showing, which prevents stacked copies; the OK
     * handler dismisses the dialog and nulls the field so the next tap builds a new one.
     */
    public final void showRulesDialog() {
        if (rulesDialog != null && rulesDialog.isShowing()) {
            return;
        }

        rulesDialog = new ConfirmDialog(this)
                .setTitleRes(StringRes.meta_sdk_privilege_rules_dialog_title)
                .setDesc(getString(StringRes.meta_sdk_privilege_rules_dialog_desc, AppUtil.getAppName(this), getString(StringRes.meta_sdk_privilege_rewards_name), getString(StringRes.meta_sdk_privilege_rewards_name)))
                .setDescSpanDp(20)
                .setRightRes(StringRes.meta_sdk_comm_ok)
                .setListener(new SimpleDialogListener() {
                    @Override
                    public void onRightClick() {
                        rulesDialog.dismiss();
                        rulesDialog = null;
                    }
                });
        rulesDialog.show();

        // Logged on every actual show, not on ignored taps.
        MetaLogger.getInstance().getListener().onPrivilegePageRulesDialogShow(this);
    }

    /**
     * Indexes 1–3 get their own drawable; 0, negatives and anything above 3 share the level-0
     * drawable, as do the two mappers below.
     */
    public final int tabResourceOf(int index) {
        switch (index) {
            case 1:
                return DrawableIds.meta_sdk_privilege_tab_1;
            case 2:
                return DrawableIds.meta_sdk_privilege_tab_2;
            case 3:
                return DrawableIds.meta_sdk_privilege_tab_3;
            default:
                return DrawableIds.meta_sdk_privilege_tab_0;
        }
    }

    public final int topBgResourceOf(int index) {
        switch (index) {
            case 1:
                return ColorRes.meta_sdk_privilege_1_page_top_bg;
            case 2:
                return ColorRes.meta_sdk_privilege_2_page_top_bg;
            case 3:
                return ColorRes.meta_sdk_privilege_3_page_top_bg;
            default:
                return ColorRes.meta_sdk_privilege_0_page_top_bg;
        }
    }

    public final int bannerBottomResourceOf(int index) {
        switch (index) {
            case 1:
                return DrawableIds.meta_sdk_privilege_page_banner_bottom_1;
            case 2:
                return DrawableIds.meta_sdk_privilege_page_banner_bottom_2;
            case 3:
                return DrawableIds.meta_sdk_privilege_page_banner_bottom_3;
            default:
                return DrawableIds.meta_sdk_privilege_page_banner_bottom_0;
        }
    }

    /**
     * Shared by the initial loop and the selection listener, so both paths style the bold title
     * and the underline the same way; INVISIBLE keeps the line's space so the tab height does not
     * shift.
     */
    public final void setTabSelected(TabLayout.Tab tab, boolean selected) {
        View tabView = tab.getCustomView();

        TextView titleView = tabView.findViewById(ViewIds.textView_title);
        titleView.setSelected(selected);
        if (selected) {
            titleView.setTypeface(Typeface.DEFAULT_BOLD);
        } else {
            titleView.setTypeface(Typeface.DEFAULT);
        }

        View lineView = tabView.findViewById(ViewIds.view_line);
        lineView.setVisibility(selected ? View.VISIBLE : View.INVISIBLE);
    }

    /**
     * The point string is read back in onCreate for logging.
     */
    public static void start(Context context, String point) {
        Intent intent = new Intent(context, PrivilegeActivity.class);
        intent.putExtra("point", point);
        context.startActivity(intent);
    }
}

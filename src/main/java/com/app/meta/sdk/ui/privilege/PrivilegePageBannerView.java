/*
 * Draws the banner for one privilege level on the privilege page, themed by that level and showing
 * the user's standing and gem progress toward it. Every constructor calls init, which inflates the
 * banner layout into this view and caches its children through bindViews, so the view fields are
 * ready before bind is called. bind resets visibilities, applies the level's colors and images,
 * and then sets the status, description and progress from the user's privilege. When
 * hasReachNextLevel is true, it finally hides the description and the progress parts.
 */
package com.app.meta.sdk.ui.privilege;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.meta.sdk.ColorRes;
import com.app.meta.sdk.DrawableIds;
import com.app.meta.sdk.LayoutRes;
import com.app.meta.sdk.StringRes;
import com.app.meta.sdk.ViewIds;
import com.app.meta.sdk.api.user.MetaUserPrivilege;
import com.app.meta.sdk.core.util.TimeUtil;
import com.app.meta.sdk.ui.widget.CircleRadiusProgressBar;

/**
 * 特权页 Banner
 */
public class PrivilegePageBannerView extends FrameLayout {
    public PrivilegePageBannerView(Context context) {
        super(context);
        init(context, null);
    }

    public PrivilegePageBannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public PrivilegePageBannerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    public PrivilegePageBannerView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context, attrs);
    }

    public ImageView frontImage;

    public TextView titleView;

    public TextView statusView;

    public TextView descView;

    public View layoutContent;

    public CircleRadiusProgressBar progressBar;

    public ImageView  gemImage;

    public TextView gemProgressView;

    /**
     * Each looked-up ID must exist in the inflated layout; a missing one leaves its field null,
     * and bind dereferences all of them.
     */
    public final void bindViews(){
        layoutContent = findViewById(ViewIds.layout_content);
        frontImage = findViewById(ViewIds.imageView_front);
        titleView = findViewById(ViewIds.textView_title);
        statusView = findViewById(ViewIds.textView_status);
        descView = findViewById(ViewIds.textView_desc);
        progressBar = findViewById(ViewIds.progressBar);
        gemImage = findViewById(ViewIds.imageView_gem);
        gemProgressView = findViewById(ViewIds.textView_gem_progress);
    }

    /**
     * attrs is accepted but not read. inflate attaches the layout as children of this view, and
     * only then can the children be found.
     */
    public final void init(Context context, AttributeSet attrs) {
        inflate(context,LayoutRes.meta_sdk_customview_privilege_page_banner,this);
        bindViews();
    }

    /**
     * privilege must be non-null, and for levels above 0 its config for this level must be
     * non-null too, because both are dereferenced below.
     */
    public void bind(
            MetaUserPrivilege privilege,
            int level,
            boolean hasReachNextLevel) {
        // Visibilities are reset on every call, so a view bound earlier for another level or state
        // starts from the same baseline: status hidden, description and progress parts shown.
        // INVISIBLE keeps the status space in the layout.
        statusView.setVisibility(INVISIBLE);
        descView.setVisibility(VISIBLE);
        progressBar.setVisibility(VISIBLE);
        gemImage.setVisibility(VISIBLE);
        gemProgressView.setVisibility(VISIBLE);
        // A level outside 0 to 3 matches no case and keeps whatever theme the view already had.
        switch (level) {
            case 0: {
                layoutContent.setBackgroundResource(DrawableIds.meta_sdk_privilege_banner_view_bg_0);
                frontImage.setImageResource(DrawableIds.meta_sdk_privilege_page_banner_front_bg_0);
                titleView.setText(StringRes.meta_sdk_privilege_name_0);
                descView.setTextColor(getContext().getColor(ColorRes.meta_sdk_text_privilege_0_desc));
                statusView.setBackgroundResource(DrawableIds.meta_sdk_privilege_status_0);
                statusView.setTextColor(getContext().getColor(ColorRes.meta_sdk_text_privilege_0_status));
                // Level 0 has no gem requirement, so its progress bar, gem icon and progress text
                // stay hidden.
                progressBar.setVisibility(INVISIBLE);
                gemImage.setVisibility(INVISIBLE);
                gemProgressView.setVisibility(INVISIBLE);
                break;
            }
            case 1: {
                layoutContent.setBackgroundResource(DrawableIds.meta_sdk_privilege_banner_view_bg_1);
                frontImage.setImageResource(DrawableIds.meta_sdk_privilege_page_banner_front_bg_1);
                titleView.setText(StringRes.meta_sdk_privilege_name_1);
                descView.setTextColor(getContext().getColor(ColorRes.meta_sdk_text_privilege_1_desc));
                statusView.setBackgroundResource(DrawableIds.meta_sdk_privilege_status_1);
                statusView.setTextColor(getContext().getColor(ColorRes.meta_sdk_text_privilege_1_status));
                progressBar.setProgressColors(
                        getContext().getColor(ColorRes.meta_sdk_privilege_1_progress_start_color),
                        getContext().getColor(ColorRes.meta_sdk_privilege_1_progress_end_color)
                );
                progressBar.setTrackColors(
                        getContext().getColor(ColorRes.meta_sdk_privilege_1_progress_bg_start_color),
                        getContext().getColor(ColorRes.meta_sdk_privilege_1_progress_bg_end_color)
                );
                gemProgressView.setTextColor(getContext().getColor(ColorRes.meta_sdk_text_privilege_1_desc));
                break;
            }
            case 2: {
                layoutContent.setBackgroundResource(DrawableIds.meta_sdk_privilege_banner_view_bg_2);
                frontImage.setImageResource(DrawableIds.meta_sdk_privilege_page_banner_front_bg_2);
                titleView.setText(StringRes.meta_sdk_privilege_name_2);
                descView.setTextColor(getContext().getColor(ColorRes.meta_sdk_text_privilege_2_desc));
                statusView.setBackgroundResource(DrawableIds.meta_sdk_privilege_status_2);
                statusView.setTextColor(getContext().getColor(ColorRes.meta_sdk_text_privilege_2_status));
                progressBar.setProgressColors(
                        getContext().getColor(ColorRes.meta_sdk_privilege_2_progress_start_color),
                        getContext().getColor(ColorRes.meta_sdk_privilege_2_progress_end_color)
                );
                progressBar.setTrackColors(
                        getContext().getColor(ColorRes.meta_sdk_privilege_2_progress_bg_start_color),
                        getContext().getColor(ColorRes.meta_sdk_privilege_2_progress_bg_end_color)
                );
                gemProgressView.setTextColor(getContext().getColor(ColorRes.meta_sdk_text_privilege_2_desc));
                break;
            }
            case 3: {
                layoutContent.setBackgroundResource(DrawableIds.meta_sdk_privilege_banner_view_bg_3);
                frontImage.setImageResource(DrawableIds.meta_sdk_privilege_page_banner_front_bg_3);
                titleView.setText(StringRes.meta_sdk_privilege_name_3);
                descView.setTextColor(getContext().getColor(ColorRes.meta_sdk_text_privilege_3_desc));
                statusView.setBackgroundResource(DrawableIds.meta_sdk_privilege_status_3);
                statusView.setTextColor(getContext().getColor(ColorRes.meta_sdk_text_privilege_3_status));
                progressBar.setProgressColors(
                        getContext().getColor(ColorRes.meta_sdk_privilege_3_progress_start_color),
                        getContext().getColor(ColorRes.meta_sdk_privilege_3_progress_end_color)
                );
                progressBar.setTrackColors(
                        getContext().getColor(ColorRes.meta_sdk_privilege_3_progress_bg_start_color),
                        getContext().getColor(ColorRes.meta_sdk_privilege_3_progress_bg_end_color)
                );
                gemProgressView.setTextColor(getContext().getColor(ColorRes.meta_sdk_text_privilege_3_desc));
                break;
            }
        }

        int userPrivilegeLevel = privilege.getCurrentLevel();
        MetaUserPrivilege.Config levelConfig = privilege.getConfig(level);
        // nextLevelConfig is checked for null before use below, while levelConfig is not.
        MetaUserPrivilege.Config nextLevelConfig = privilege.getConfig(level + 1);
        //status
        if (userPrivilegeLevel == level) {
            if (level == 0) {
                statusView.setText(StringRes.meta_sdk_privilege_page_banner_status_current);
            } else {
                statusView.setText(getContext().getString(StringRes.meta_sdk_privilege_page_banner_status_valid_until,
                        TimeUtil.getFormatTimeUTC(privilege.getCurrentEndTime(),"yyyy-MM-dd")));
            }
            statusView.setVisibility(VISIBLE);
        } else if (userPrivilegeLevel > level) {
            statusView.setText(StringRes.meta_sdk_privilege_page_banner_status_surpassed);
            statusView.setVisibility(VISIBLE);
        }
        //desc
        if (level == 0) {
            descView.setText(StringRes.meta_sdk_privilege_page_banner_desc_0);
        } else  {
            // Example with a need of 1000 here and 3000 for the next level: a cycle total of 1200
            // shows the "meet" text, 3500 clears the text because the next level is met too, and
            // 800 falls to the keep or active text. Once the need is met, the gem icon and count
            // are hidden, but the bar stays.
            if (privilege.getGemCycleTotal() >= levelConfig.getNeedGem()) {
                if (nextLevelConfig != null && privilege.getGemCycleTotal() >= nextLevelConfig.getNeedGem()) {
                    descView.setText("");
                }else {
                    descView.setText(StringRes.meta_sdk_privilege_page_banner_desc_meet);
                }
                gemImage.setVisibility(INVISIBLE);
                gemProgressView.setVisibility(INVISIBLE);
            } else {
                // The keep text is used only when the privilege is valid until this month and this
                // banner is the user's current level; every other unmet case uses the active text.
                if (privilege.isValidUntilThisMonth() && level == privilege.getCurrentLevel()) {
                    descView.setText(getContext().getString(StringRes.meta_sdk_privilege_page_banner_desc_keep,getContext().getString(StringRes.meta_sdk_privilege_rewards_name)));
                } else {
                    descView.setText(getContext().getString(StringRes.meta_sdk_privilege_page_banner_desc_active,getContext().getString(StringRes.meta_sdk_privilege_rewards_name)));
                }
            }
        }
        //progress
        if (level > 0) {
            // The bar receives the raw total, which may exceed need, while the text clamps it: a
            // need of 1000 with a total of 1200 shows 1000 of 1000.
            int need = levelConfig.getNeedGem();
            int reach = privilege.getGemCycleTotal();
            progressBar.setMax(need);
            progressBar.setProgress(reach);
            gemProgressView.setText(getContext().getString(
                    StringRes.meta_sdk_privilege_progress, Math.min(reach,need), need));
        }
        // Runs last, so it overrides the visibilities set above; the status view is left as it was
        // set.
        if (hasReachNextLevel) {
            descView.setVisibility(INVISIBLE);
            progressBar.setVisibility(INVISIBLE);
            gemImage.setVisibility(INVISIBLE);
            gemProgressView.setVisibility(INVISIBLE);
        }


    }
}

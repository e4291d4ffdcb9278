/*
 * Builds a privilege card inside a FrameLayout. Each constructor inflates the layout through init,
 * which binds the card's views and the detail link's click handler. setPrivilege then fills the
 * background, gem image, title and speed-up line from a MetaUserPrivilege. The link opens the
 * privilege page through PrivilegeManager with Privilege_Float as the entry point.
 */
package com.app.meta.sdk.ui.privilege;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.meta.sdk.DrawableIds;
import com.app.meta.sdk.LayoutRes;
import com.app.meta.sdk.StringRes;
import com.app.meta.sdk.ViewIds;
import com.app.meta.sdk.api.user.MetaUserPrivilege;

/**
 * Card about one privilege: its logo and name, the coin speed-up of the level and a link to the
 * privilege page.
 */
public class PrivilegeInfoView extends FrameLayout {

    /**
     * Bound in init and reused by every setPrivilege call.
     */
    public View layoutContent;
    public ImageView privilegeImage;
    public TextView titleView;
    public TextView ratioView;
    public TextView viewDetailView;

    public PrivilegeInfoView(Context context) {
        super(context);
        init(context);
    }

    public PrivilegeInfoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public PrivilegeInfoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public PrivilegeInfoView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }

    /**
     * Every constructor goes through here, so the views exist once the constructor returns.
     */
    public final void init(Context context) {
        // Inflated with this as root, so the layout becomes the card's child.
        inflate(context, LayoutRes.meta_sdk_customview_privilege_info, this);
        layoutContent = findViewById(ViewIds.layout_content);
        privilegeImage = findViewById(ViewIds.imageView_privilege);
        titleView = findViewById(ViewIds.textView_title);
        ratioView = findViewById(ViewIds.textView_ratio);
        viewDetailView = findViewById(ViewIds.textView_view_detail);
        viewDetailView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Context context = getContext();
                // Only an Activity context reaches enterPrivilegePage; any other context,
                // including a wrapper around an activity, goes to enterPrivilegePageDirectly.
                if (context instanceof Activity) {
                    PrivilegeManager.getInstance().enterPrivilegePage((Activity) context, PrivilegeActivity.Point.Privilege_Float);
                } else {
                    PrivilegeManager.getInstance().enterPrivilegePageDirectly(context, PrivilegeActivity.Point.Privilege_Float);
                }
            }
        });
    }

    /**
     * The speed-up line shows only for a level with a config; otherwise it stays INVISIBLE, so the
     * card keeps its height.
     */
    public void setPrivilege(MetaUserPrivilege privilege) {
        int level = privilege.getCurrentLevel();
        // Only levels 0..3 change the background, and any other level keeps the previous one. The
        // gem and title below are still set from the raw level.
        switch (level) {
            case 0:
                layoutContent.setBackgroundResource(DrawableIds.meta_sdk_privilege_info_view_bg_0);
                break;
            case 1:
                layoutContent.setBackgroundResource(DrawableIds.meta_sdk_privilege_info_view_bg_1);
                break;
            case 2:
                layoutContent.setBackgroundResource(DrawableIds.meta_sdk_privilege_info_view_bg_2);
                break;
            case 3:
                layoutContent.setBackgroundResource(DrawableIds.meta_sdk_privilege_info_view_bg_3);
                break;
        }
        privilegeImage.setImageResource(PrivilegeManager.getInstance().getVIPGemResId(level));
        titleView.setText(PrivilegeManager.getInstance().getVIPName(getContext(), level));

        // Example: level 2 with a config shows the speed-up text built from getAssetRatioString.
        // Level 0 or below, or any level whose config is null, hides the line. The ratio value
        // itself is not checked here.
        MetaUserPrivilege.Config config = privilege.getCurrentLevelConfig();
        if (level > 0 && config != null) {
            ratioView.setText(getContext().getString(StringRes.meta_sdk_privilege_speed_up, config.getAssetRatioString()));
            ratioView.setVisibility(VISIBLE);
        } else {
            ratioView.setVisibility(INVISIBLE);
        }
    }
}

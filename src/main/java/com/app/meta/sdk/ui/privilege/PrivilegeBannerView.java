/*
 * Builds a privilege banner inside a FrameLayout. Each constructor inflates the layout through
 * init, which binds the four child views and the button's click handler. setPrivilege then fills
 * them from a MetaUserPrivilege, choosing the background, button, title and description by the
 * current level. The button opens the privilege page through PrivilegeManager, passing
 * Privilege_Banner as the entry point.
 */
package com.app.meta.sdk.ui.privilege;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.app.meta.sdk.DrawableIds;
import com.app.meta.sdk.LayoutRes;
import com.app.meta.sdk.StringRes;
import com.app.meta.sdk.ViewIds;
import com.app.meta.sdk.api.user.MetaUserPrivilege;
import com.app.meta.sdk.core.util.TimeUtil;

/**
 * Banner of the user's current privilege level: level name, a line about the level and a button
 * that opens the privilege page.
 */
public class PrivilegeBannerView extends FrameLayout {

    /**
     * Bound in init from the inflated layout and reused by every setPrivilege call.
     */
    public View layoutContent;
    public TextView titleView;
    public TextView descView;
    public TextView actionView;

    public PrivilegeBannerView(Context context) {
        super(context);
        init(context);
    }

    public PrivilegeBannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public PrivilegeBannerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public PrivilegeBannerView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }

    /**
     * Every constructor goes through here, so the views are bound before setPrivilege can be
     * called.
     */
    public final void init(Context context) {
        // Passing this as root attaches the inflated layout as a child of the banner itself.
        inflate(context, LayoutRes.meta_sdk_customview_privilege_banner, this);
        layoutContent = findViewById(ViewIds.layout_content);
        titleView = findViewById(ViewIds.textView_title);
        descView = findViewById(ViewIds.textView_desc);
        actionView = findViewById(ViewIds.textView_action);
        actionView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Context context = getContext();
                // The context is read at click time. Only an Activity can go to
                // enterPrivilegePage; any other context, such as a ContextWrapper around an
                // activity, takes the enterPrivilegePageDirectly path.
                if (context instanceof Activity) {
                    PrivilegeManager.getInstance().enterPrivilegePage((Activity) context, PrivilegeActivity.Point.Privilege_Banner);
                } else {
                    PrivilegeManager.getInstance().enterPrivilegePageDirectly(context, PrivilegeActivity.Point.Privilege_Banner);
                }
            }
        });
    }

    /**
     * Level 0 gets the invitation to earn the first level; a higher level shows until when it is
     * valid. Levels outside 0..3 keep the previous background and button.
     */
    public void setPrivilege(MetaUserPrivilege privilege) {
        int level = privilege.getCurrentLevel();
        // Example: level 2 sets bg_2 and button_2. The title and text below are set for any level,
        // including ones this switch skips.
        switch (level) {
            case 0:
                layoutContent.setBackgroundResource(DrawableIds.meta_sdk_privilege_banner_view_bg_0);
                actionView.setBackgroundResource(DrawableIds.meta_sdk_privilege_banner_view_button_0);
                break;
            case 1:
                layoutContent.setBackgroundResource(DrawableIds.meta_sdk_privilege_banner_view_bg_1);
                actionView.setBackgroundResource(DrawableIds.meta_sdk_privilege_banner_view_button_1);
                break;
            case 2:
                layoutContent.setBackgroundResource(DrawableIds.meta_sdk_privilege_banner_view_bg_2);
                actionView.setBackgroundResource(DrawableIds.meta_sdk_privilege_banner_view_button_2);
                break;
            case 3:
                layoutContent.setBackgroundResource(DrawableIds.meta_sdk_privilege_banner_view_bg_3);
                actionView.setBackgroundResource(DrawableIds.meta_sdk_privilege_banner_view_button_3);
                break;
        }
        // getVIPName receives the raw level, so it decides the title even for levels the switch
        // ignores.
        titleView.setText(PrivilegeManager.getInstance().getVIPName(getContext(), level));
        // Level 0 has no end time to show. For any other level, including a negative one,
        // getCurrentEndTime is formatted as yyyy-MM-dd into the valid-until string.
        if (level == 0) {
            descView.setText(StringRes.meta_sdk_privilege_page_banner_desc_0);
        } else {
            // The end time is formatted in UTC, like on the privilege page.
            descView.setText(getContext().getString(StringRes.meta_sdk_privilege_page_banner_status_valid_until,
                    TimeUtil.getFormatTimeUTC(privilege.getCurrentEndTime(), "yyyy-MM-dd")));
        }
    }
}

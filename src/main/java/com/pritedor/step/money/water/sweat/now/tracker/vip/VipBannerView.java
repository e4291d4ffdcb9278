/*
 * Banner drawn by the app itself. It inflates its own layout, then fills the title, bonus
 * description, cached star amount, and the level-specific color, background and icon from a
 * privilege. Tapping it opens VipDetailDialog for that privilege and then reports a banner-click
 * event.
 */
package com.pritedor.step.money.water.sweat.now.tracker.vip;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.app.meta.sdk.api.user.MetaUserPrivilege;
import com.app.meta.sdk.ui.privilege.PrivilegeManager;
import com.pritedor.record.reward.tracker.R;
import com.pritedor.step.money.water.sweat.now.tracker.cache.CacheManager2;
import com.pritedor.step.money.water.sweat.now.tracker.common.AppContext;
import com.pritedor.step.money.water.sweat.now.tracker.event.EventReporter;

public class VipBannerView extends ConstraintLayout {
    public View rootView;
    public ImageView levelIconView;
    public TextView titleView;
    public TextView descView;
    public TextView starAmountView;
    public View detailGoView;

    /**
     * Set by bindPrivilege and null until then. The click handler passes whatever it holds to both
     * the dialog and the event.
     */
    public MetaUserPrivilege privilege;


    public VipBannerView(@NonNull Context context) {
        super(context);
        initView(context);
    }

    public VipBannerView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public VipBannerView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    public VipBannerView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView(context);
    }

    /**
     * Run by every constructor. Inflating with this as root attaches the layout's views to the
     * banner before the lookups below.
     */
    public final void initView(Context context) {
        View.inflate(context, R.layout.layout_vip_banner_view, this);
        rootView = findViewById(R.id.vip_banner_root);
        levelIconView = findViewById(R.id.vip_level_icon);
        titleView = findViewById(R.id.vip_title);
        descView = findViewById(R.id.vip_desc);
        starAmountView = findViewById(R.id.vip_star_amount);
        detailGoView = findViewById(R.id.vip_detail_go);

        rootView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Builds the dialog on the current Activity from AppContext rather than on this
                // view's context.
                VipDetailDialog vipDetailDialog = new VipDetailDialog(AppContext.getCurrentActivity());
                vipDetailDialog.setPrivilege2(privilege);
                vipDetailDialog.show();
                EventReporter.reportPrivilegeBannerClick(context, privilege);

            }
        });


    }

    public void bindPrivilege(MetaUserPrivilege userPrivilege) {
        this.privilege = userPrivilege;

        // The star amount comes from the locally cached last value, not from the privilege.
        starAmountView.setText(String.valueOf(CacheManager2.instance.getStarAmountLastTime(getContext())));

        int level = userPrivilege.getCurrentLevel();
        int levelDesc = VipUtil.getBonusPercent(level);
        // The description text is replaced only when the bonus percent is non-negative; otherwise
        // the previous text stays.
        if (levelDesc >= 0) {
            descView.setText(getResources().getString(R.string.vip_level_bonus, levelDesc));
        }

        titleView.setText(PrivilegeManager.getInstance().getVIPName(getContext(), level));

        // Levels 0 to 3 each pick a background and an icon. Level 0 also hides the description
        // with GONE, so it takes no space, while levels 1 to 3 make it visible again and set its
        // color. Any other level leaves the visibility, colors and images unchanged.
        switch (level) {
            case 0:
                descView.setVisibility(GONE);
                rootView.setBackgroundResource(R.drawable.meta_sdk_privilege_banner_view_bg_0);
                levelIconView.setImageResource(R.drawable.vip_bronze);
                break;
            case 1:
                descView.setVisibility(VISIBLE);
                descView.setTextColor(getResources().getColor(R.color.meta_sdk_text_privilege_1_desc));
                rootView.setBackgroundResource(R.drawable.meta_sdk_privilege_banner_view_bg_1);
                levelIconView.setImageResource(R.drawable.vip_silver);
                break;
            case 2:
                descView.setVisibility(VISIBLE);
                descView.setTextColor(getResources().getColor(R.color.meta_sdk_text_privilege_2_desc));
                rootView.setBackgroundResource(R.drawable.meta_sdk_privilege_banner_view_bg_2);
                levelIconView.setImageResource(R.drawable.vip_gold);
                break;
            case 3:
                descView.setVisibility(VISIBLE);
                descView.setTextColor(getResources().getColor(R.color.meta_sdk_text_privilege_3_desc));
                rootView.setBackgroundResource(R.drawable.meta_sdk_privilege_banner_view_bg_3);
                levelIconView.setImageResource(R.drawable.vip_platinum);
                break;
        }
    }
}

/*
 * Profile-page banner that inflates a layout holding a level image and a
 * CustomPrivilegeBannerView. bindPrivilege picks the image for the level and forwards the
 * privilege to the embedded banner.
 */
package com.pritedor.step.money.water.sweat.now.tracker.vip;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.app.meta.sdk.api.user.MetaUserPrivilege;
import com.pritedor.record.reward.tracker.R;

public class VipProfileBanner extends ConstraintLayout {

    public ImageView levelImage;
    public CustomPrivilegeBannerView bannerView;

    public VipProfileBanner(@NonNull Context context) {
        super(context);
        initView(context);
    }

    public VipProfileBanner(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public VipProfileBanner(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    public VipProfileBanner(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView(context);
    }

    /**
     * Inflating with this as root attaches the layout's children, so both lookups find views
     * inside this banner.
     */
    public final void initView(Context context) {
        View.inflate(context, R.layout.layout_vip_banner_profile_view, this);
        levelImage = findViewById(R.id.custom_privilege_banner_profile_level);
        bannerView = findViewById(R.id.custom_privilege_banner_profile_view);

    }

    public void bindPrivilege(MetaUserPrivilege privilege) {
        int level = privilege.getCurrentLevel();
        // Levels 0 to 3 each map to their own banner drawable. Any other level keeps the previous
        // image but is still passed on below.
        switch (level) {
            case 0:
                levelImage.setImageResource(R.drawable.meta_sdk_privilege_banner_0);
                break;
            case 1:
                levelImage.setImageResource(R.drawable.meta_sdk_privilege_banner_1);
                break;
            case 2:
                levelImage.setImageResource(R.drawable.meta_sdk_privilege_banner_2);
                break;
            case 3:
                levelImage.setImageResource(R.drawable.meta_sdk_privilege_banner_3);
                break;
        }

        // The embedded view applies the SDK layout and, for levels 1 to 3, the app's bonus text.
        bannerView.setPrivilege(privilege);
    }
}

/*
 * Extends the SDK privilege banner. After the SDK fills in its views, the description line shows
 * the app's own bonus-percent text for levels 1 to 3, and the last bound privilege is kept in a
 * public field.
 */
package com.pritedor.step.money.water.sweat.now.tracker.vip;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.app.meta.sdk.api.user.MetaUserPrivilege;
import com.app.meta.sdk.ui.privilege.PrivilegeBannerView;
import com.pritedor.record.reward.tracker.R;

public class CustomPrivilegeBannerView extends PrivilegeBannerView {

    public MetaUserPrivilege privilege;

    public CustomPrivilegeBannerView(Context context) {
        super(context);
    }

    public CustomPrivilegeBannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomPrivilegeBannerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public CustomPrivilegeBannerView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public void setPrivilege(MetaUserPrivilege privilege) {
        super.setPrivilege(privilege);
        this.privilege = privilege;
        TextView descTextView = findViewById(R.id.textView_desc);
        // The superclass runs first, so this text replaces its description. Level 0, and any level
        // outside 1 to 3, keeps whatever the superclass set. The privilege must be non-null,
        // because getCurrentLevel is called on it.
        switch (privilege.getCurrentLevel()) {
            case 0:
                break;
            case 1:
            case 2:
            case 3:
                descTextView.setText(getResources().getString(R.string.vip_level_bonus, VipUtil.getBonusPercent(privilege.getCurrentLevel())));
                break;
        }
    }

}

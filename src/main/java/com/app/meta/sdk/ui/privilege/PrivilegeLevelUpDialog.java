package com.app.meta.sdk.ui.privilege;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.meta.sdk.DrawableIds;
import com.app.meta.sdk.LayoutRes;
import com.app.meta.sdk.StringRes;
import com.app.meta.sdk.ViewIds;
import com.app.meta.sdk.api.logger.MetaLogger;
import com.app.meta.sdk.api.user.MetaUserPrivilege;
import com.app.meta.sdk.core.util.TimeUtil;
import com.app.meta.sdk.ui.dialog.BaseDialog2;

/**
 * Tells the user that the privilege level went up: the new level's title and gem, its coin and
 * gem speed-ups and until when it is valid. The button opens the privilege page.
 */
public class PrivilegeLevelUpDialog extends BaseDialog2 {

    public Activity activity;
    public MetaUserPrivilege userPrivilege;

    public PrivilegeLevelUpDialog(Activity activity) {
        super(activity);
        this.activity = activity;
    }

    public MetaUserPrivilege getUserPrivilege() {
        return userPrivilege;
    }

    /**
     * Must be called before show(), because onCreate reads the privilege once.
     */
    public PrivilegeLevelUpDialog setUserPrivilege(MetaUserPrivilege userPrivilege) {
        this.userPrivilege = userPrivilege;
        return this;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutRes.meta_sdk_dialog_privilege_level_up);

        int level = userPrivilege.getCurrentLevel();
        ImageView titleImage = findViewById(ViewIds.imageView_title);
        ImageView gemImage = findViewById(ViewIds.imageView_gem);
        // Only levels 1..3 can be reached by a level-up; any other level keeps the layout's images.
        switch (level) {
            case 1:
                titleImage.setImageResource(DrawableIds.meta_sdk_privilege_level_up_dialog_title_1);
                gemImage.setImageResource(DrawableIds.meta_sdk_privilege_level_up_dialog_gem_1);
                break;
            case 2:
                titleImage.setImageResource(DrawableIds.meta_sdk_privilege_level_up_dialog_title_2);
                gemImage.setImageResource(DrawableIds.meta_sdk_privilege_level_up_dialog_gem_2);
                break;
            case 3:
                titleImage.setImageResource(DrawableIds.meta_sdk_privilege_level_up_dialog_title_3);
                gemImage.setImageResource(DrawableIds.meta_sdk_privilege_level_up_dialog_gem_3);
                break;
        }

        // A speed-up row shows only when the level's config gives a ratio of at least 1, the same
        // rule as the speed-up labels of the offers.
        MetaUserPrivilege.Config config = userPrivilege.getCurrentLevelConfig();
        View coinSpeedUpLayout = findViewById(ViewIds.layout_coin_speed_up);
        TextView coinSpeedUpView = findViewById(ViewIds.textView_coin_speedup);
        if (config != null && config.getAssetRatio() >= 1) {
            coinSpeedUpView.setText(getContext().getString(StringRes.meta_sdk_privilege_speed_up, config.getAssetRatioString()));
            coinSpeedUpLayout.setVisibility(View.VISIBLE);
        } else {
            coinSpeedUpLayout.setVisibility(View.GONE);
        }
        View gemSpeedUpLayout = findViewById(ViewIds.layout_gem_speed_up);
        TextView gemSpeedUpView = findViewById(ViewIds.textView_gem_speedup);
        if (config != null && config.getGemRatio() >= 1) {
            gemSpeedUpView.setText(getContext().getString(StringRes.meta_sdk_privilege_speed_up, config.getGemRatioString()));
            gemSpeedUpLayout.setVisibility(View.VISIBLE);
        } else {
            gemSpeedUpLayout.setVisibility(View.GONE);
        }

        TextView timeView = findViewById(ViewIds.textView_time);
        timeView.setText(getContext().getString(StringRes.meta_sdk_privilege_page_banner_status_valid_until,
                TimeUtil.getFormatTimeUTC(userPrivilege.getCurrentEndTime(), "yyyy-MM-dd")));

        findViewById(ViewIds.imageView_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        findViewById(ViewIds.textView_right).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                PrivilegeManager.getInstance().enterPrivilegePage(activity, PrivilegeActivity.Point.Privilege_Level_Up);
            }
        });
    }

    /**
     * Reported only when the dialog really came up; BaseDialog2 skips the show for a finishing
     * activity.
     */
    @Override
    public void show() {
        super.show();
        if (isShowing()) {
            MetaLogger.getInstance().getListener().onPrivilegeLevelUpDialogShow(getContext(), userPrivilege);
        }
    }
}

/*
 * Adapts the SDK level-up dialog after the SDK builds it. It shows the coin speed-up row with the
 * app's bonus-percent text for the new level, hides the gem row, and makes the close icon dismiss.
 */
package com.pritedor.step.money.water.sweat.now.tracker.vip;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.app.meta.sdk.ui.privilege.PrivilegeLevelUpDialog;
import com.pritedor.record.reward.tracker.R;

public class VipLevelUpDialog extends PrivilegeLevelUpDialog {

    public VipLevelUpDialog(Activity activity) {
        super(activity);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        findViewById(R.id.layout_coin_speed_up).setVisibility(View.VISIBLE);
        TextView textView_coin_speedup = findViewById(R.id.textView_coin_speedup);
        // getUserPrivilege must already be set; UserPrivilegeManager does this with
        // setUserPrivilege before calling show.
        int rate = VipUtil.getBonusPercent(getUserPrivilege().getCurrentLevel());
        textView_coin_speedup.setText(getContext().getString(R.string.vip_level_bonus, rate));
        findViewById(R.id.layout_gem_speed_up).setVisibility(View.INVISIBLE);
        findViewById(R.id.imageView_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }
}

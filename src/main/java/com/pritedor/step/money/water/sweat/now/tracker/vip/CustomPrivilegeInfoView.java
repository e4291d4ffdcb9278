/*
 * Extends the SDK privilege info view with two additions. A "view detail" link opens the SDK
 * privilege page and then notifies an optional caller callback. A ratio line shows the bonus
 * percent and end date for levels above 0. VipDetailDialog uses the callback to log an event and
 * close itself.
 */
package com.pritedor.step.money.water.sweat.now.tracker.vip;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.app.meta.sdk.api.user.MetaUserPrivilege;
import com.app.meta.sdk.core.util.TimeUtil;
import com.app.meta.sdk.ui.privilege.PrivilegeInfoView;
import com.app.meta.sdk.ui.privilege.PrivilegeManager;
import com.pritedor.record.reward.tracker.R;
import com.pritedor.step.money.water.sweat.now.tracker.common.AppContext;

public class CustomPrivilegeInfoView extends PrivilegeInfoView {

    /**
     * Optional. When set, it runs after the privilege page has been opened, and it receives null
     * as its View argument.
     */
    public OnClickListener detailCallback;

    public CustomPrivilegeInfoView(Context context) {
        super(context);
        initViews();
    }

    public CustomPrivilegeInfoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public CustomPrivilegeInfoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    public CustomPrivilegeInfoView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initViews();
    }

    /**
     * Called from every constructor right after super. It relies on the superclass constructor
     * having already placed textView_view_detail in the hierarchy.
     */
    public final void initViews() {
        View viewDetail = findViewById(R.id.textView_view_detail);
        viewDetail.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                PrivilegeManager.getInstance().enterPrivilegePage(AppContext.getCurrentActivity(), "privilege_float");
                if (detailCallback != null) {
                    detailCallback.onClick(null);
                }
            }
        });
    }

    public void setDetailCallback(OnClickListener detailCallback) {
        this.detailCallback = detailCallback;
    }

    @Override
    public void setPrivilege(MetaUserPrivilege privilege) {
        super.setPrivilege(privilege);
        TextView ratioTextView = findViewById(R.id.textView_ratio);
        // Levels above 0 show the bonus percent with the end time, formatted in UTC as yyyy-MM-dd.
        // Level 0 or below hides the line with INVISIBLE, so it still holds its space in the
        // layout.
        if (privilege.getCurrentLevel() > 0) {
            String end_time = TimeUtil.getFormatTimeUTC(privilege.getCurrentEndTime(), "yyyy-MM-dd");
            ratioTextView.setText(getContext().getString(R.string.vip_detail_info_view_desc, VipUtil.getBonusPercent(privilege.getCurrentLevel()), end_time));
            ratioTextView.setVisibility(View.VISIBLE);
        } else {
            ratioTextView.setVisibility(View.INVISIBLE);
        }
    }

}

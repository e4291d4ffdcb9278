/*
 * Full-screen, non-cancelable dialog that wraps a CustomPrivilegeInfoView. It closes from its
 * close button, or after the info view's detail link, which also logs a go-to-detail event.
 */
package com.pritedor.step.money.water.sweat.now.tracker.vip;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.app.meta.sdk.api.user.MetaUserPrivilege;
import com.pritedor.record.reward.tracker.R;
import com.pritedor.step.money.water.sweat.now.tracker.event.EventReporter;
import com.pritedor.step.money.water.sweat.now.tracker.uitl.ScreenUtil2;
import com.pritedor.step.money.water.sweat.now.tracker.widget.BaseDialog2;

public class VipDetailDialog extends BaseDialog2 {

    public CustomPrivilegeInfoView infoView;

    public MetaUserPrivilege privilege;

    public VipDetailDialog(Context context) {
        super(context,R.style.TransparentDialogStyle);
    }
    /**
     * Must be called before show, because onCreate hands the privilege to the info view only once.
     */
    public void setPrivilege2(MetaUserPrivilege privilege) {
        this.privilege = privilege;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Window dialogWindow = getWindow();
        // Zero decor padding, no window background and screen-sized width and height let the
        // transparent-style content fill the display.
        dialogWindow.getDecorView().setPadding(0,0,0,0);
        dialogWindow.setBackgroundDrawable(null);

        WindowManager.LayoutParams params = dialogWindow.getAttributes();
        params.width = ScreenUtil2.getScreenWidth(getContext());
        params.height = ScreenUtil2.getScreenHeight(getContext());
        dialogWindow.setAttributes(params);


        // Back presses and outside taps are both disabled, so the dialog is dismissed only from
        // the two click handlers below.
        setCancelable(false);
        setCanceledOnTouchOutside(false);

        setContentView(R.layout.dialog_vip_detail_info);
        initViews();
    }

    public final void initViews() {
        View closeView = findViewById(R.id.custom_privilege_info_view_close);
        closeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        infoView = (CustomPrivilegeInfoView) findViewById(R.id.custom_privilege_info_view);
        infoView.setPrivilege(privilege);
        // Runs after the info view has already opened the privilege page, so the dialog logs the
        // event and closes behind that page.
        infoView.setDetailCallback(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventReporter.reportPrivilegeGoToDetail(getContext(), privilege);
                dismiss();
            }
        });
    }

}

/*
 * A bottom popup where the user picks how to log in: Gmail, guest, or more ways. isGuest switches
 * the title and bottom tip, shows the guest option, and hides the masked-Gmail line. Each click
 * handler calls the callback, dismisses its own window and reports the chosen login type. Show and
 * click events are reported through EventReporter.
 */
package com.pritedor.step.money.water.sweat.now.tracker.user;

import com.app.meta.sdk.api.user.playwell.PlayWellUserManager.LoginType;
import android.app.Activity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.pritedor.record.reward.tracker.R;
import com.pritedor.step.money.water.sweat.now.tracker.event.EventReporter;

public class LoginPopup {

    /**
     * Holds only the most recently shown popup. Each click handler dismisses the popup it
     * belongs to.
     */
    public static PopupWindow popupWindow;

    public static PopupWindow getPopupWindow() {
        return popupWindow;
    }

    /**
     * relativeTo only supplies the window the popup attaches to. userGmail is masked before
     * display and shown only when isGuest is false.
     */
    public static void show(Activity activity, View relativeTo, boolean isGuest, String userGmail, LoginTypeCallback callback) {
        EventReporter.reportLoginPopWindowShow(activity);
        final View view = LayoutInflater.from(activity).inflate(R.layout.choose_login_type_popup_window, null);
        // -1 and -2 are MATCH_PARENT width and WRAP_CONTENT height; the last argument false leaves
        // the popup unfocusable.
        final PopupWindow window = new PopupWindow(view, -1, -2, false);
        TextView titleTv = view.findViewById(R.id.login_pop_title_tv);
        titleTv.setText(activity.getString(isGuest ? R.string.login_pop_title_choose : R.string.login_pop_title_gmail));
        TextView moreTv = view.findViewById(R.id.more_way_tv);
        moreTv.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view) {
                // Callback first, then dismiss, then the click report; the more-ways action is
                // reported as the Account type.
                if (callback != null){
                    callback.onMoreWaysClicked(isGuest);
                }
                window.dismiss();
                EventReporter.reportLoginPopWindowClick(activity, LoginType.Account.name());
            }
        });
        TextView gmailTv = view.findViewById(R.id.login_pop_link_gmail_tv);
        gmailTv.setText(activity.getString(R.string.login_pop_link_gmail_tip, LoginViewModel.maskEmail(userGmail)));
        gmailTv.setVisibility(isGuest ? View.GONE : View.VISIBLE);

        // The Gmail option is always visible, and selecting it passes the type "gmail".
        ConstraintLayout gmailLoginArea = view.findViewById(R.id.gmail_login_area);
        gmailLoginArea.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (callback != null) {
                    callback.onLoginTypeSelected("gmail");
                }
                window.dismiss();
                EventReporter.reportLoginPopWindowClick(activity, LoginType.Google.name());
            }
        });
        ConstraintLayout guestLoginArea = view.findViewById(R.id.guest_login_area);
        // Only guests see this option, and selecting it passes the type "guest".
        guestLoginArea.setVisibility(isGuest ? View.VISIBLE : View.GONE);
        guestLoginArea.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (callback != null) {
                    callback.onLoginTypeSelected("guest");
                }
                window.dismiss();
                EventReporter.reportLoginPopWindowClick(activity, LoginType.Guest.name());
            }
        });

        TextView tipsTv = view.findViewById(R.id.login_pop_bottom_tips);
        tipsTv.setText(activity.getString(isGuest? R.string.login_via_vistor_pop_bottom_tip : R.string.login_via_google_pop_bottom_tip));

        // Replaces the stored reference with this popup; an earlier popup stays open until its own
        // click dismisses it.
        popupWindow = window;
        // Outside touches do not dismiss the popup, so a click on one of its options is the only
        // thing here that closes it.
        popupWindow.setOutsideTouchable(false);
        popupWindow.showAtLocation(relativeTo, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }

    public interface LoginTypeCallback {
        void onLoginTypeSelected(String type);
        void onMoreWaysClicked(boolean isGuest);
    }
}

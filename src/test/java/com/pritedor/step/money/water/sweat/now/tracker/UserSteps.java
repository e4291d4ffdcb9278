package com.pritedor.step.money.water.sweat.now.tracker;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.app.meta.sdk.ViewIds;
import com.app.meta.sdk.ui.login.LoginActivity;
import com.pritedor.record.reward.tracker.R;
import com.pritedor.step.money.water.sweat.now.tracker.activity.HomeActivity;
import com.pritedor.step.money.water.sweat.now.tracker.acts.newbie.NewbieSurveyActivity;

import org.robolectric.shadows.ShadowDialog;

/** What a user does on the way to a job: the guest start to Home, and taps on what is shown. */
public final class UserSteps {

    /**
     * A new user's start: the launcher, the SDK login as a guest, the one-time newbie survey that
     * Remote Config's survey tasks bring up closed, Home.
     */
    public static HomeActivity guestHome(AppHost host) {
        host.launch();
        LoginActivity login = host.waitFor(LoginActivity.class, 10);
        ((CheckBox) login.findViewById(ViewIds.checkbox_privacy)).setChecked(true);
        AppHost.click(login, ViewIds.guest_login_area);
        HomeActivity home = closeNewbieSurvey(host, host.waitFor(Activity.class, 30));
        host.idle(3);
        return home;
    }

    /** Home, after closing the newbie survey if that is what the login started. */
    public static HomeActivity closeNewbieSurvey(AppHost host, Activity next) {
        if (next instanceof NewbieSurveyActivity) {
            if (host.printScreens) {
                System.out.println("-> tap close on the newbie survey");
            }
            AppHost.click(next, R.id.imageview_close);
            return host.waitFor(HomeActivity.class, 10);
        }
        return (HomeActivity) next;
    }

    /** The shown view with exactly this text, or null. */
    public static TextView find(View view, String text) {
        if (!view.isShown()) {
            return null;
        }
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Closes a dialog the app may show on the way (its button with this text), if one is shown. */
    public static void answer(Activity activity, String button) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing() && find(dialog.getWindow().getDecorView(), button) != null) {
            tap(activity, button);
        }
    }

    /** Taps the shown text (its nearest clickable view) on the activity or its latest dialog. */
    public static void tap(Activity activity, String text) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        View view = dialog != null && dialog.isShowing() ? find(dialog.getWindow().getDecorView(), text) : null;
        if (view == null) {
            view = find(activity.getWindow().getDecorView(), text);
        }
        while (view != null && !view.isClickable()) {
            view = view.getParent() instanceof View ? (View) view.getParent() : null;
        }
        if (view == null) {
            throw new AssertionError("no \"" + text + "\" to tap on " + activity + ": " + AppHost.texts(activity));
        }
        view.performClick();
    }
}

/*
 * Drives the app's own login screen against the test servers, each test from a new install. One
 * test reaches it from the change binding page and logs in as a guest once the server refused the
 * device change. The other opens it directly, sees the popup's Google login fail, and logs in on
 * the more ways page by an existing account's id.
 */
package com.pritedor.step.money.water.sweat.now.tracker.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.app.meta.sdk.ViewIds;
import com.app.meta.sdk.api.user.playwell.PlayWellUserManager;
import com.app.meta.sdk.core.util.gaid.GaidUtil;
import com.app.meta.sdk.ui.login.LoginActivity;
import com.google.gson.JsonObject;
import com.pritedor.record.reward.tracker.R;
import com.pritedor.step.money.water.sweat.now.tracker.AppHost;
import com.pritedor.step.money.water.sweat.now.tracker.user.AccountSteps;
import com.pritedor.step.money.water.sweat.now.tracker.user.ChangeBindingActivity;
import com.pritedor.step.money.water.sweat.now.tracker.user.ChangeBindingDialog;
import com.pritedor.step.money.water.sweat.now.tracker.user.LoginMoreWayActivity;
import com.pritedor.step.money.water.sweat.now.tracker.user.LoginPopup;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The app's own login screen, its popup of login ways and its "more ways" page. */
@RunWith(RobolectricTestRunner.class)
public class UserLoginActivityTest {

    @BeforeClass
    public static void servers() throws Exception {
        AppHost.startServer();
    }

    @Before
    public void newInstall() {
        // Runs before each test, so each starts as a new install.
        AccountSteps.newInstall();
    }

    /**
     * The login popup is a PopupWindow outside the activity's views, so its buttons are found in
     * its content view.
     */
    private static View popup(int id) {
        return LoginPopup.getPopupWindow().getContentView().findViewById(id);
    }

    /**
     * From the change binding page: while the change waits, the login goes back to that page;
     * once the server refused it, the device's login ways are offered and the guest logs in.
     */
    @Test
    public void fromChangeBindingToGuestLogin() {
        // The Gmail account is set up on another device; the Google login below then brings up the
        // change binding dialogs.
        AccountSteps.gmailOnOtherDevice("SM-userlogin-other", "userlogin@gmail.com");
        AppHost host = new AppHost();
        host.launch();
        LoginActivity login = host.waitFor(LoginActivity.class, 10);
        ((CheckBox) login.findViewById(ViewIds.checkbox_privacy)).setChecked(true);
        AppHost.click(login, ViewIds.gmail_login_area);
        AccountSteps.signInWithGoogle(host, login, "userlogin@gmail.com");
        AccountSteps.dialog(host, ChangeBindingDialog.class).findViewById(R.id.change_binding_left).performClick();
        // The SDK shows its own change binding dialog after the app's; both are confirmed with
        // their left button.
        AccountSteps.dialog(host, com.app.meta.sdk.ui.dialog.ChangeBindingDialog.class).findViewById(ViewIds.change_binding_left).performClick();
        AccountSteps.reopen(host);
        ChangeBindingActivity change = host.waitFor(ChangeBindingActivity.class, 10);
        AppHost.click(change, R.id.action_tv);
        UserLoginActivity userLogin = host.waitFor(UserLoginActivity.class, 3);

        // While the change is pending, the login start leads back to the change binding page and
        // the login screen stays shown under it.
        AppHost.click(userLogin, R.id.login_start);
        host.waitFor(ChangeBindingActivity.class, 5);
        assertTrue(userLogin.findViewById(R.id.login_start).isShown());

        // Once the server refuses the change, the same tap brings up the popup titled for choosing
        // a login way, without the Gmail link.
        AppHost.server.reviewDeviceChanges("userlogin@gmail.com", false, "refused");
        AppHost.click(userLogin, R.id.login_start);
        AccountSteps.awaitPopup(host);
        assertEquals(userLogin.getString(R.string.login_pop_title_choose), ((TextView) popup(R.id.login_pop_title_tv)).getText().toString());
        assertFalse(popup(R.id.login_pop_link_gmail_tv).isShown());
        popup(R.id.guest_login_area).performClick();
        host.waitFor(HomeActivity.class, 20);
        assertFalse(PlayWellUserManager.getInstance().getPlayWellUId(userLogin).isEmpty());
    }

    /** The popup's Google login fails here; "more ways" logs in to an existing account by its id. */
    @Test
    public void popupGoogleAndMoreWays() {
        // An account made by a guest login from another device id; its PlayWell id is used below
        // for the login by account.
        JsonObject body = new JsonObject();
        body.addProperty("sm_id", "SM-moreways-other");
        String uid = AppHost.server.request("pw/v1/user/login/guest", body, null)
                .getAsJsonObject("data").get("playwell_uid").getAsString();
        AppHost.device(false);
        AppHost host = new AppHost();
        GaidUtil.init(RuntimeEnvironment.getApplication()); // as the app's start does
        UserLoginActivity.start(RuntimeEnvironment.getApplication());
        UserLoginActivity userLogin = host.waitFor(UserLoginActivity.class, 3);
        AppHost.click(userLogin, R.id.login_start);
        AccountSteps.awaitPopup(host);
        popup(R.id.gmail_login_area).performClick();
        // Signing in with no account fails here: the app shows its try-again toast and the login
        // screen stays as it was.
        AccountSteps.signInWithGoogle(host, userLogin, null);
        AccountSteps.toast(host, userLogin.getString(R.string.common_try_again));
        assertTrue(userLogin.findViewById(R.id.login_start).isShown());

        AppHost.click(userLogin, R.id.login_start);
        AccountSteps.awaitPopup(host);
        popup(R.id.more_way_tv).performClick();
        LoginMoreWayActivity more = host.waitFor(LoginMoreWayActivity.class, 3);
        assertTrue(more.findViewById(R.id.guest_login_area).isShown());
        ((EditText) more.findViewById(R.id.input_account_et)).setText("PW0");
        // PW0 matches no account, so the page shows its not-exist toast and stays open.
        AppHost.click(more, R.id.confirm_tv);
        AccountSteps.toast(host, more.getString(R.string.login_via_account_not_exist));
        ((EditText) more.findViewById(R.id.input_account_et)).setText(uid);
        AppHost.click(more, R.id.confirm_tv);
        // The page finishes once the account login succeeds.
        AccountSteps.await(host, "account login", more::isFinishing);
        // Robolectric does not hand a finished activity's result to its caller, so the more ways
        // page's result is passed to the login screen by hand before Home opens.
        shadowOf(userLogin).receiveResult(more.getIntent(), shadowOf(more).getResultCode(), shadowOf(more).getResultIntent());
        host.waitFor(HomeActivity.class, 10);
        assertEquals(uid, PlayWellUserManager.getInstance().getPlayWellUId(userLogin));
    }
}

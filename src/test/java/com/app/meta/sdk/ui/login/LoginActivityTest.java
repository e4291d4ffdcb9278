/*
 * Before each test, local state is reset to a new install, the app is launched, and the test waits
 * up to 10 s for LoginActivity. The local server is started once per class. The tests cover
 * account-id login through LoginMoreWayActivity, Google sign-in before and after the privacy terms
 * are agreed, the three legal links, and moving a Google account bound on another device. Success
 * is judged by the uid that PlayWellUserManager holds for the app.
 */
package com.app.meta.sdk.ui.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.app.meta.sdk.ViewIds;
import com.app.meta.sdk.api.user.playwell.PlayWellUserManager;
import com.app.meta.sdk.ui.dialog.ChangeBindingDialog;
import com.google.gson.JsonObject;
import com.pritedor.step.money.water.sweat.now.tracker.AppHost;
import com.pritedor.step.money.water.sweat.now.tracker.UserSteps;
import com.pritedor.step.money.water.sweat.now.tracker.user.AccountSteps;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The SDK's login screen as the splash opens it for a new device. */
@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    /**
     * Both fields are set fresh by openLogin before every test.
     */
    private AppHost host;
    private LoginActivity login;

    @BeforeClass
    public static void servers() throws Exception {
        AppHost.startServer();
    }

    @Before
    public void openLogin() {
        AccountSteps.newInstall();
        host = new AppHost();
        host.launch();
        login = host.waitFor(LoginActivity.class, 10);
    }

    /** "More ways": an account id logs this device in to that account; empty or unknown ids don't. */
    @Test
    public void accountIdLogin() {
        // Registers a second guest account under another sm_id directly on the server, so there is
        // a real playwell_uid to log in with.
        JsonObject body = new JsonObject();
        body.addProperty("sm_id", "SM-account-other");
        String uid = AppHost.server.request("pw/v1/user/login/guest", body, null)
                .getAsJsonObject("data").get("playwell_uid").getAsString();

        AppHost.click(login, ViewIds.login_more_way_tv);
        LoginMoreWayActivity more = host.waitFor(LoginMoreWayActivity.class, 3);
        // A confirm with the field empty leaves the page open, so the confirm button is still
        // shown.
        AppHost.click(more, ViewIds.confirm_tv);
        host.idle(1);
        assertTrue(more.findViewById(ViewIds.confirm_tv).isShown());
        ((EditText) more.findViewById(ViewIds.input_account_et)).setText("PW0");
        // "PW0" matches no account, so a toast appears and the page stays.
        AppHost.click(more, ViewIds.confirm_tv);
        AccountSteps.toast(host, "Account not found.");
        assertTrue(more.findViewById(ViewIds.confirm_tv).isShown());

        ((EditText) more.findViewById(ViewIds.input_account_et)).setText(uid);
        AppHost.click(more, ViewIds.confirm_tv);
        AccountSteps.await(host, "account login", more::isFinishing);
        // Robolectric does not route a finished page's result back on its own. receiveResult hands
        // the result code and intent of the "more ways" page to login.
        shadowOf(login).receiveResult(more.getIntent(), shadowOf(more).getResultCode(), shadowOf(more).getResultIntent());
        // The next activity to appear within 20 s is passed to closeNewbieSurvey before the uid is
        // checked.
        UserSteps.closeNewbieSurvey(host, host.waitFor(Activity.class, 20));
        assertEquals(uid, PlayWellUserManager.getInstance().getPlayWellUId(login));
    }

    /** Nothing starts before the privacy terms are agreed; Google sign-in ends in its failure here. */
    @Test
    public void googleSignInFailsWithoutPlayServices() {
        // With the privacy box unchecked, the tap only shows the agree tip, and
        // viewModel.loggingIn stays false.
        AppHost.click(login, ViewIds.gmail_login_area);
        host.idle(1);
        assertEquals(login.getString(com.app.meta.sdk.StringRes.meta_sdk_privacy_agree_tip), ShadowToast.getTextOfLatestToast());
        assertFalse(login.viewModel.loggingIn);

        ((CheckBox) login.findViewById(ViewIds.checkbox_privacy)).setChecked(true);
        AppHost.click(login, ViewIds.gmail_login_area);
        // With a null account the sign-in fails: the failure toast is shown, the login type area
        // stays visible, and no uid is stored.
        AccountSteps.signInWithGoogle(host, login, null);
        assertEquals("Google sign-in failed. Please check your network.", ShadowToast.getTextOfLatestToast());
        assertTrue(login.findViewById(ViewIds.login_type_area).isShown());
        assertTrue(PlayWellUserManager.getInstance().getPlayWellUId(login).isEmpty());
    }

    /** The privacy policy, terms and user-data links open their pages. */
    @Test
    public void legalPagesOpen() {
        TextView text = login.findViewById(ViewIds.textView_see_privacy);
        Spanned spanned = (Spanned) text.getText();
        // The three clickable spans, in text order, map by index to the pages and urls arrays
        // below.
        ClickableSpan[] links = spanned.getSpans(0, spanned.length(), ClickableSpan.class);
        assertEquals(3, links.length);
        Class<?>[] pages = {PrivacyPolicyActivity.class, TermOfUseActivity.class, CollectUserDataActivity.class};
        String[] urls = {"https://app.example/PrivacyPolicy.html", "https://app.example/TermsOfUse.html", "https://app.example/Disclosure.html"};
        for (int i = 0; i < links.length; i++) {
            links[i].onClick(text);
            // Each legal page receives its address through the "webview_url" extra.
            Activity page = host.waitFor(pages[i].asSubclass(Activity.class), 2);
            assertEquals(urls[i], page.getIntent().getStringExtra("webview_url"));
        }
    }

    /** A Google account bound on another device: the switch dialog, then change_device moves it here. */
    @Test
    public void accountOnOtherDeviceMovesHere() {
        // Sets up on the server an account bound to this Gmail address on the device
        // "SM-login-other". Its uid is the one expected at the end.
        String uid = AccountSteps.gmailOnOtherDevice("SM-login-other", "login.user@gmail.com").get("playwell_uid").getAsString();
        ((CheckBox) login.findViewById(ViewIds.checkbox_privacy)).setChecked(true);
        AppHost.click(login, ViewIds.gmail_login_area);
        AccountSteps.signInWithGoogle(host, login, "login.user@gmail.com");
        ChangeBindingDialog dialog = AccountSteps.dialog(host, ChangeBindingDialog.class);
        View continueButton = dialog.findViewById(ViewIds.change_binding_right);
        // The dialog's continue button starts disabled. tapWhenEnabled waits, with a limit of 8,
        // until it can be tapped.
        assertFalse(continueButton.isEnabled());
        AccountSteps.tapWhenEnabled(host, continueButton, 8);
        UserSteps.closeNewbieSurvey(host, host.waitFor(Activity.class, 20));
        assertEquals(uid, PlayWellUserManager.getInstance().getPlayWellUId(login));
    }
}

/*
 * Tests a Google account that is already bound on another device. Each test first registers the
 * account from its own device id through the test server, credits its asset with 1000 coins, then
 * launches a new install, ticks the privacy box and signs in with that e-mail so the switch
 * dialogs appear. One test continues in the app's dialog and checks that the restart keeps the
 * other device's playwell uid. The other two decline both dialogs, reopen the app to reach the
 * change binding page, have the server review the change, and check the page after an approval or
 * a refusal.
 */
package com.pritedor.step.money.water.sweat.now.tracker.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.CheckBox;

import com.app.meta.sdk.ViewIds;
import com.app.meta.sdk.api.user.playwell.PlayWellUserInfo;
import com.app.meta.sdk.api.user.playwell.PlayWellUserManager;
import com.app.meta.sdk.ui.login.LoginActivity;
import com.google.gson.JsonObject;
import com.pritedor.record.reward.tracker.R;
import com.pritedor.step.money.water.sweat.now.tracker.AppHost;
import com.pritedor.step.money.water.sweat.now.tracker.UserSteps;
import com.pritedor.step.money.water.sweat.now.tracker.activity.HomeActivity;
import com.pritedor.step.money.water.sweat.now.tracker.cache.CacheManager2;
import com.pritedor.step.money.water.sweat.now.tracker.splash.SplashActivity;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A Google account bound on another device: the switch dialogs and the change binding page. */
@RunWith(RobolectricTestRunner.class)
public class ChangeBindingTest {

    /**
     * Set by refusedHere at the start of each test, then used by the rest of that test; it is null
     * before refusedHere runs.
     */
    private AppHost host;
    private LoginActivity login;

    /**
     * The server starts once for the class; newInstall resets only the app's state between tests.
     */
    @BeforeClass
    public static void servers() throws Exception {
        AppHost.startServer();
    }

    /**
     * Only resets the statics, as a new process would, so that each test starts as a first launch.
     */
    @Before
    public void googleLoginRefusedWith5413() {
        AccountSteps.newInstall();
    }

    private JsonObject refusedHere(String email) {
        JsonObject other = AccountSteps.gmailOnOtherDevice("SM-" + email, email);
        // These 1000 coins are what the dialog later shows as "1,000".
        AppHost.server.credit(other.get("asset_uid").getAsString(), "coin", 1000);
        host = new AppHost();
        host.launch();
        login = host.waitFor(LoginActivity.class, 10);
        ((CheckBox) login.findViewById(ViewIds.checkbox_privacy)).setChecked(true);
        AppHost.click(login, ViewIds.gmail_login_area);
        // The Google result carries this e-mail, which the server already holds as bound to the
        // other device.
        AccountSteps.signInWithGoogle(host, login, email);
        return other;
    }

    /** The app's dialog shows what each asset becomes; continue moves the account here and restarts with it. */
    @Test
    public void appDialogMovesTheAccountAndRestarts() {
        // The playwell uid the account has on the other device; the switch must bring this same
        // uid to this device.
        String uid = refusedHere("rebind.user@gmail.com").get("playwell_uid").getAsString();
        ChangeBindingDialog dialog = AccountSteps.dialog(host, ChangeBindingDialog.class);
        assertTrue(AppHost.texts(login).toString(), AppHost.texts(login).contains("1,000"));
        View continueButton = dialog.findViewById(R.id.change_binding_right);
        // The continue button starts disabled behind a countdown; tapWhenEnabled polls it up to 8
        // × 4 = 32 times before it taps.
        assertFalse(continueButton.isEnabled());
        AccountSteps.tapWhenEnabled(host, continueButton, 8);

        SplashActivity splash = host.waitFor(SplashActivity.class, 10);
        // The restart passes the moved user to the splash as the extra_user_info extra.
        PlayWellUserInfo handed = (PlayWellUserInfo) splash.getIntent().getSerializableExtra("extra_user_info");
        assertEquals(uid, handed.getPlayWellUserId());
        // The newbie survey is closed on whichever screen comes next, so the app can finish
        // starting before the stored uid is read.
        UserSteps.closeNewbieSurvey(host, host.waitFor(Activity.class, 20));
        assertEquals(uid, PlayWellUserManager.getInstance().getPlayWellUId(splash));
    }

    /**
     * Declined, the change waits: the next start shows the change binding page; once the server
     * approves, the page goes on to Home, whose silent login then signs this device in to the
     * moved account. A refusal shows its reason with the feedback entry.
     */
    @Test
    public void changeBindingPageFollowsTheReview() {
        String uid = refusedHere("review.user@gmail.com").get("playwell_uid").getAsString();
        // The app's dialog is declined first; the SDK's dialog of the same simple name comes after
        // it and is declined on the next line.
        AccountSteps.dialog(host, ChangeBindingDialog.class).findViewById(R.id.change_binding_left).performClick();
        AccountSteps.dialog(host, com.app.meta.sdk.ui.dialog.ChangeBindingDialog.class).findViewById(ViewIds.change_binding_left).performClick();
        // With the change still pending, the next start lands on the change binding page.
        AccountSteps.reopen(host);
        host.waitFor(ChangeBindingActivity.class, 10);

        // An approval with an empty reason.
        AppHost.server.reviewDeviceChanges("review.user@gmail.com", true, "");
        AccountSteps.reopen(host);
        ChangeBindingActivity page = host.waitFor(ChangeBindingActivity.class, 5);
        // An approved change reopens the page with need_request set.
        assertTrue(page.getIntent().getBooleanExtra("need_request", false));
        host.waitFor(HomeActivity.class, 10);
        // After approval the page goes on to Home and its entered flag is cleared.
        assertFalse(CacheManager2.instance.hasEnteredChangeBindingPage(page));
        // The silent login runs after Home appears, so the uid is polled rather than checked once.
        AccountSteps.await(host, "silent login", () -> uid.equals(PlayWellUserManager.getInstance().getPlayWellUId(page)));
    }

    @Test
    public void refusedChangeShowsItsReason() {
        refusedHere("refused.user@gmail.com");
        AccountSteps.dialog(host, ChangeBindingDialog.class).findViewById(R.id.change_binding_left).performClick();
        AccountSteps.dialog(host, com.app.meta.sdk.ui.dialog.ChangeBindingDialog.class).findViewById(ViewIds.change_binding_left).performClick();
        AccountSteps.reopen(host);
        host.waitFor(ChangeBindingActivity.class, 10);

        // A refusal, with the reason the page must show.
        AppHost.server.reviewDeviceChanges("refused.user@gmail.com", false, "too many device changes");
        AccountSteps.reopen(host);
        ChangeBindingActivity page = host.waitFor(ChangeBindingActivity.class, 5);
        // The expected text is the resource string with the reason filled in.
        String refused = page.getString(R.string.change_binding_device_fail, "too many device changes");
        AccountSteps.await(host, refused, () -> refused.equals(page.changeBindDesc.getText().toString()));
        assertTrue(page.feedbackArea.isShown());
        // A refusal clears the entered flag as well.
        assertFalse(CacheManager2.instance.hasEnteredChangeBindingPage(page));
    }
}

/*
 * Robolectric tests of where a start goes from the splash, decided by the GAID check, the
 * device-id lookup and PlayWell's answers from the local server. A new device gets the login with
 * guest and then the newbie screens once, while later starts go straight to Home. A device whose
 * Google binding was refused goes to ChangeBindingActivity, a failed lookup offers a retry, and
 * limited ad tracking asks for the ad settings. Each test starts from a fresh install and reads
 * host.screens for the order of activities shown.
 */
package com.pritedor.step.money.water.sweat.now.tracker.splash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;

import androidx.test.platform.app.InstrumentationRegistry;

import com.app.meta.sdk.ViewIds;
import com.app.meta.sdk.ui.login.LoginActivity;
import com.pritedor.record.reward.tracker.R;
import com.pritedor.step.money.water.sweat.now.tracker.AppHost;
import com.pritedor.step.money.water.sweat.now.tracker.UserSteps;
import com.pritedor.step.money.water.sweat.now.tracker.acts.newbie.NewbieSurveyActivity;
import com.pritedor.step.money.water.sweat.now.tracker.activity.HomeActivity;
import com.pritedor.step.money.water.sweat.now.tracker.user.AccountSteps;
import com.pritedor.step.money.water.sweat.now.tracker.user.ChangeBindingActivity;
import com.pritedor.step.money.water.sweat.now.tracker.widget.ImageDialog;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Splash routing: the GAID check, the device-id lookup and PlayWell's device/account_info decide
 * where a start goes.
 */
@RunWith(RobolectricTestRunner.class)
public class SplashRoutingTest {

    @BeforeClass
    public static void servers() throws Exception {
        AppHost.startServer();
    }

    @Before
    public void newInstall() {
        AccountSteps.newInstall();
    }

    /** A new device gets the login with guest, then the newbie screens once; later starts go straight Home. */
    @Test
    public void newDeviceLogsInThenGoesStraightHome() {
        AppHost host = new AppHost();
        UserSteps.guestHome(host);
        // Screen 0 is the splash, so the login must be the second screen, with its guest area
        // visible.
        assertTrue(host.screens.get(1).toString(), host.screens.get(1) instanceof LoginActivity);
        assertEquals(View.VISIBLE, host.screens.get(1).findViewById(ViewIds.guest_login_area).getVisibility());

        // Cleared so the loop below sees only the screens of the second start.
        host.screens.clear();
        AccountSteps.reopen(host);
        host.waitFor(HomeActivity.class, 10);
        for (Activity screen : host.screens) {
            assertFalse(screen.toString(), screen instanceof LoginActivity || screen instanceof NewbieSurveyActivity);
        }
    }

    /** A device that a Google account was refused on (bound on another device) goes to change binding. */
    @Test
    public void deviceWaitingForAChangeOfBindingGoesToChangeBinding() {
        // Binds this Gmail account on another device first, so the login here is refused with the
        // change-binding offer.
        AccountSteps.gmailOnOtherDevice("SM-splash-other", "splash.user@gmail.com");
        AppHost host = new AppHost();
        host.launch();
        LoginActivity login = host.waitFor(LoginActivity.class, 10);
        ((CheckBox) login.findViewById(ViewIds.checkbox_privacy)).setChecked(true);
        AppHost.click(login, ViewIds.gmail_login_area);
        AccountSteps.signInWithGoogle(host, login, "splash.user@gmail.com");
        // 5413: the switch is offered; the user declines it
        AccountSteps.dialog(host, com.app.meta.sdk.ui.dialog.ChangeBindingDialog.class).findViewById(ViewIds.change_binding_left).performClick();
        // After the SDK's dialog, the app's own ChangeBindingDialog is declined too, leaving the
        // device waiting for a change of binding.
        AccountSteps.dialog(host, com.pritedor.step.money.water.sweat.now.tracker.user.ChangeBindingDialog.class).findViewById(R.id.change_binding_left).performClick();

        AccountSteps.reopen(host);
        // On the next start the splash routes straight to change binding.
        ChangeBindingActivity change = host.waitFor(ChangeBindingActivity.class, 10);
        // The default is true, so the extra must be present and false: the page does not request
        // again on open.
        assertFalse(change.getIntent().getBooleanExtra("need_request", true));
        assertTrue(AppHost.texts(change).toString(), AppHost.texts(change).contains(change.getString(R.string.change_binding_page_desc)));
    }

    /** A failed account lookup offers a retry, which starts over from the GAID check. */
    @Test
    public void failedLookupShowsRetry() throws Exception {
        // The port is saved so the finally block restarts the server on it even when an assert
        // fails; later tests still reach it there.
        int port = AppHost.server.port();
        AppHost.server.stop();
        AppHost host = new AppHost();
        Activity splash = host.launch();
        try {
            // With the server stopped, the lookup fails and the retry dialog must be showing with
            // the try-again text.
            ImageDialog retry = AccountSteps.dialog(host, ImageDialog.class);
            assertTrue(retry.isShowing());
            assertEquals(splash.getString(R.string.common_try_again), ((android.widget.TextView) retry.findViewById(R.id.textView_desc)).getText().toString());
        } finally {
            AppHost.server.start(port);
        }
        // The server is back, so the retry starts over from the GAID check and reaches the login.
        AccountSteps.dialog(host, ImageDialog.class).findViewById(R.id.textView_right).performClick();
        host.waitFor(LoginActivity.class, 10);
    }

    /** Limited ad tracking asks for the ad settings; back with tracking on, the start goes on. */
    @Test
    public void limitedAdTrackingAsksForAdSettings() {
        // Limited ad tracking, the case that brings up the GAID dialog.
        AppHost.device(true);
        AppHost host = new AppHost();
        Activity splash = AccountSteps.reopen(host);
        ImageDialog gaid = AccountSteps.dialog(host, com.pritedor.step.money.water.sweat.now.tracker.user.GaidDialog.class);
        // closed: the retry dialog, whose retry checks again
        gaid.findViewById(R.id.imageView_close).performClick();
        // Closing the GAID dialog gives the retry dialog; its right button checks again and brings
        // the GAID dialog back.
        AccountSteps.dialog(host, ImageDialog.class).findViewById(R.id.textView_right).performClick();
        gaid = AccountSteps.dialog(host, com.pritedor.step.money.water.sweat.now.tracker.user.GaidDialog.class);
        // The right button must open the Google ad-privacy settings and dismiss the dialog.
        gaid.findViewById(R.id.textView_right).performClick();
        Intent settings = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("com.google.android.gms.settings.ADS_PRIVACY", settings.getAction());
        assertFalse(gaid.isShowing());

        AppHost.device(false); // the user turned tracking on
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(splash);
        // Pause then resume stands in for returning from the settings; resume checks again and,
        // with tracking now on, the start goes on to the login.
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(splash);
        host.waitFor(LoginActivity.class, 10);
    }
}

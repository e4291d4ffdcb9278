package com.pritedor.step.money.water.sweat.now.tracker.offerwall.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;


import com.app.meta.sdk.api.user.playwell.PlayWellUserManager;
import com.app.meta.sdk.ui.login.LoginActivity;
import com.google.gson.JsonObject;
import com.pritedor.record.reward.tracker.R;
import com.pritedor.step.money.water.sweat.now.tracker.AppHost;
import com.pritedor.step.money.water.sweat.now.tracker.UserSteps;
import com.pritedor.step.money.water.sweat.now.tracker.activity.HomeActivity;
import com.pritedor.step.money.water.sweat.now.tracker.splash.SplashActivity;
import com.pritedor.step.money.water.sweat.now.tracker.user.AccountSteps;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A session the PlayWell server no longer accepts ends: the notice, then the user cleared and the app restarted. */
@RunWith(RobolectricTestRunner.class)
public class TokenInvalidDialogTest {

    @BeforeClass
    public static void servers() throws Exception {
        AppHost.startServer();
    }

    @Before
    public void newInstall() {
        AccountSteps.newInstall();
    }

    @Test
    public void loginElsewhereEndsThisSession() {
        AppHost host = new AppHost();
        HomeActivity home = UserSteps.guestHome(host);

        // the account logs in with its id on another device: the server issues it a new token
        JsonObject body = new JsonObject();
        body.addProperty("account", PlayWellUserManager.getInstance().getPlayWellUId(home));
        AppHost.server.request("pw/v1/user/login/account", body, null);
        AppHost.click(home, R.id.menu_profile); // its badges are asked for with this device's token
        TokenInvalidDialog dialog = AccountSteps.dialog(host, TokenInvalidDialog.class);
        assertTrue(dialog.descView.getText().toString(), dialog.descView.getText().toString().matches("Your login has expired. Logging out in [23] s."));

        try {
            Thread.sleep(3600); // the notice counts down in real time
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
        host.waitFor(SplashActivity.class, 5);
        host.waitFor(LoginActivity.class, 15);
        assertFalse(dialog.isShowing());
        assertEquals("", PlayWellUserManager.getInstance().getPlayWellUId(home));
    }
}

/*
 * Robolectric tests that cancel an account from CancelActivity against the local server that
 * AppHost starts once for the class. Each test begins from a fresh install, builds a user, opens
 * the cancel screen and checks the confirmation text, which names the coins at stake only when a
 * balance is known. confirmUntilExit then confirms and requires that the process ends. Each test
 * checks afterwards that the local user is gone and that the server answers 5404 for the old id.
 */
package com.pritedor.step.money.water.sweat.now.tracker.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Application;
import android.os.Process;
import android.widget.TextView;

import com.app.meta.sdk.api.user.MetaUser;
import com.app.meta.sdk.api.user.MetaUserManager;
import com.app.meta.sdk.api.user.playwell.PlayWellUserManager;
import com.app.meta.sdk.richox.user.RichOXUserManager;
import com.google.gson.JsonObject;
import com.pritedor.record.reward.tracker.R;
import com.pritedor.step.money.water.sweat.now.tracker.AppHost;
import com.pritedor.step.money.water.sweat.now.tracker.UserSteps;
import com.pritedor.step.money.water.sweat.now.tracker.activity.HomeActivity;
import com.pritedor.step.money.water.sweat.now.tracker.third.aegis.AegisHelper;
import com.pritedor.step.money.water.sweat.now.tracker.third.richox.RichOXManager;
import com.pritedor.step.money.water.sweat.now.tracker.user.AccountSteps;
import com.pritedor.step.money.water.sweat.now.tracker.widget.CommonDialog;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowProcess;

import java.security.Permission;

/** Cancelling the account: the balance at stake, the server's cancel, the wiped caches, the end of the process. */
@RunWith(RobolectricTestRunner.class)
public class CancelActivityTest {

    @BeforeClass
    public static void servers() throws Exception {
        // Started once for the whole class; both tests read and credit accounts through
        // AppHost.server.
        AppHost.startServer();
    }

    @Before
    public void newInstall() {
        // Runs before every test so that neither test starts from the user the other one
        // registered or cancelled.
        AccountSteps.newInstall();
    }

    /** The process ending: System.exit, which the host's process survives (Java 17's security manager). */
    private static final class Exit extends SecurityException {
        /**
         * The status passed to System.exit, carried out of checkExit so confirmUntilExit can
         * require 0.
         */
        final int status;

        Exit(int status) {
            this.status = status;
        }
    }

    /**
     * Precondition: the cancel screen is showing. Clicks cancel_sure, waits for the CommonDialog,
     * installs a security manager that turns System.exit into an Exit, clicks confirm and runs the
     * host. An Exit must arrive and the pid must have been killed, or the test fails.
     */
    private static void confirmUntilExit(AppHost host, CancelActivity cancel) {
        AppHost.click(cancel, R.id.cancel_sure);
        CommonDialog confirm = AccountSteps.dialog(host, CommonDialog.class);
        // Kept so the finally block can put it back; otherwise every later test would run under a
        // manager whose checkExit throws.
        SecurityManager previous = System.getSecurityManager();
        // Both checkPermission overrides are empty, so nothing else the app or Robolectric does is
        // refused; only checkExit is changed.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkPermission(Permission perm, Object context) {
            }

            @Override
            public void checkExit(int status) {
                // Throwing here stops System.exit before the JVM halts and unwinds to the catch
                // below.
                throw new Exit(status);
            }
        });
        try {
            confirm.findViewById(R.id.textView_confirm).performClick();
            host.idle(5);
            // Reached only if no exit was called while the host idled.
            fail("the process did not end");
        } catch (Exit exit) {
            assertEquals(0, exit.status);
        } finally {
            System.setSecurityManager(previous);
        }
        // Besides exiting, the app must kill its own pid, which ShadowProcess records rather than
        // performs.
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }

    /**
     * Builds a request body from alternating keys and values, e.g. body("account", uid) gives
     * {"account": uid}; an odd count throws on the last key's missing value.
     */
    private static JsonObject body(String... pairs) {
        JsonObject body = new JsonObject();
        // Steps by two so each pass takes one key and the value after it.
        for (int i = 0; i < pairs.length; i += 2) {
            body.addProperty(pairs[i], pairs[i + 1]);
        }
        return body;
    }

    /** A PlayWell user sees the coins at stake, confirms, and is cancelled on the server. */
    @Test
    public void playWellUserIsCancelled() {
        AppHost host = new AppHost();
        HomeActivity home = UserSteps.guestHome(host);
        // Read before cancelling, because afterwards this id is empty and can no longer be used to
        // query the server.
        String uid = PlayWellUserManager.getInstance().getPlayWellUId(home);
        // Puts 1000 coins on the server under the user's RichOX id; refreshAssets pulls them into
        // the app so the cancel screen has a balance to show.
        AppHost.server.credit(PlayWellUserManager.getInstance().getRichOXUId(home), "coin", 1000);
        RichOXManager.getInstance().refreshAssets(); // as when the app comes to the foreground

        AppHost.click(home, R.id.menu_profile);
        host.idle(1);
        AppHost.click(home, R.id.profile_setting);
        AppHost.click(host.waitFor(SettingActivity.class, 3), R.id.cancel_go);
        CancelActivity cancel = host.waitFor(CancelActivity.class, 3);
        // The coin template filled with the grouped amount "1,000", matching what the screen
        // formats from 1000.
        String atStake = String.format(cancel.getString(R.string.setting_cancel_confirm_content_coin), "1,000");
        // Polls until the content view shows that text, since the balance arrives asynchronously.
        AccountSteps.await(host, atStake, () -> atStake.equals(((TextView) cancel.findViewById(R.id.cancel_content)).getText().toString()));

        confirmUntilExit(host, cancel);
        assertTrue(PlayWellUserManager.getInstance().getPlayWellUId(cancel).isEmpty());
        // A login with the old PlayWell uid must now get code 5404 from the server.
        assertEquals(5404, AppHost.server.request("pw/v1/user/login/account", body("account", uid), null).get("code").getAsInt());
    }

    /** Without a PlayWell uid (an older version's user), the offer-wall user is cancelled. */
    @Test
    public void offerWallUserIsCancelledWithoutPlayWell() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // A device whose ad tracking is not limited, as in SplashRoutingTest, so the registrations
        // below can proceed.
        AppHost.device(false);
        AppHost host = new AppHost();
        // An empty asset list means no balance is known, which is why the plain confirmation text
        // is expected below.
        RichOXManager.getInstance().assetStockLiveData.setValue(new java.util.ArrayList<>()); // no balance read yet in this process
        // an older version's user: a RichOX guest and the device's offer-wall user
        RichOXManager.getInstance().ensureInitAndRefresh();
        RichOXUserManager.getInstance().registerUserViaGuest(app, false, "", null);
        AegisHelper.registerIfNeed(app);
        // The registrations are asynchronous; polls until both the MetaUser and the RichOX user
        // exist.
        AccountSteps.await(host, "registrations", () -> MetaUserManager.getInstance().getUser(app) != null
                && RichOXUserManager.getInstance().getUser(app) != null);
        // Captured before cancelling, because getUser returns null afterwards.
        MetaUser metaUser = MetaUserManager.getInstance().getUser(app);
        // Started straight from the application, without going through Home or settings.
        CancelActivity.start(app);
        CancelActivity cancel = host.waitFor(CancelActivity.class, 3);
        assertEquals(cancel.getString(R.string.setting_cancel_confirm_content), ((TextView) cancel.findViewById(R.id.cancel_content)).getText().toString());

        confirmUntilExit(host, cancel);
        assertNull(MetaUserManager.getInstance().getUser(app));
        // The server must answer 5404 for the old offer-wall user id.
        assertEquals(5404, AppHost.server.request("api/v1/user/get_info", body("user_id", metaUser.getUserId()), null).get("code").getAsInt());
    }
}

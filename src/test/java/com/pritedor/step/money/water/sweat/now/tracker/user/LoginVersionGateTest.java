/*
 * Tests that Remote Config's login_v2.min_app_ver_code gates the login's start button. With a
 * minimum one above the app's version code, the tap shows the update dialog and leaves the login
 * idle, and agreeing opens the store page of the package. With the minimum equal to the version
 * code, the same tap goes on to the login popup. publishMinVersion writes a temporary copy of the
 * shared values file with login_v2 replaced, points the values-file property at it for one
 * fetchAndActivate, then restores the property, so the final fetch reads the shared values again.
 */
package com.pritedor.step.money.water.sweat.now.tracker.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.widget.TextView;

import com.app.meta.sdk.core.util.AppUtil;
import com.app.meta.sdk.core.util.gaid.GaidUtil;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;
import com.pritedor.record.reward.tracker.R;
import com.pritedor.step.money.water.sweat.now.tracker.AppHost;
import com.pritedor.step.money.water.sweat.now.tracker.activity.UserLoginActivity;
import com.pritedor.step.money.water.sweat.now.tracker.widget.UserNoticeDialog;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/** Remote Config's login_v2.min_app_ver_code gates the app's logins. */
@RunWith(RobolectricTestRunner.class)
public class LoginVersionGateTest {

    /**
     * The server starts once for the class.
     */
    @BeforeClass
    public static void servers() throws Exception {
        AppHost.startServer();
    }

    /**
     * Each test begins from emptied app statics.
     */
    @Before
    public void newInstall() {
        AccountSteps.newInstall();
    }

    /** Remote Config publishes login_v2 with this minimum version (the values fetched again). */
    private static void publishMinVersion(int minVersion) throws Exception {
        // The path of the values file that all tests share.
        String shared = System.getProperty(FirebaseRemoteConfig.VALUES_FILE_PROPERTY);
        JSONObject values = new JSONObject(new String(Files.readAllBytes(new File(shared).toPath()), StandardCharsets.UTF_8));
        // login_v2 is stored as a JSON string. For a version code of 42 it becomes
        // {"default":{"min_app_ver_code":43}} when called with 43.
        values.put("login_v2", new JSONObject().put("default", new JSONObject().put("min_app_ver_code", minVersion)).toString());
        File file = File.createTempFile("remote_config", ".json");
        // The copy is removed when the JVM exits.
        file.deleteOnExit();
        Files.write(file.toPath(), values.toString().getBytes(StandardCharsets.UTF_8));
        System.setProperty(FirebaseRemoteConfig.VALUES_FILE_PROPERTY, file.getAbsolutePath());
        FirebaseRemoteConfig config = FirebaseRemoteConfig.getInstance();
        // A fetch interval of 0 keeps the second fetch in the test from being answered by the
        // earlier activated values.
        config.setConfigSettingsAsync(new FirebaseRemoteConfigSettings.Builder().setMinimumFetchIntervalInSeconds(0).build());
        // The finally block restores the shared path even when the fetch throws; whatever was
        // activated stays active.
        try {
            config.fetchAndActivate();
        } finally {
            System.setProperty(FirebaseRemoteConfig.VALUES_FILE_PROPERTY, shared);
        }
    }

    /** Above the app's version the login stops at the update dialog, which opens the store page; at it, the login goes on. */
    @Test
    public void newerMinimumVersionOffersTheUpdate() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AppHost.device(false);
        AppHost host = new AppHost();
        GaidUtil.init(app); // as the app's start does
        // The login screen is started directly, not through the splash.
        UserLoginActivity.start(app);
        UserLoginActivity login = host.waitFor(UserLoginActivity.class, 3);
        try {
            int version = AppUtil.getVersionCode(app);
            // One above the app's own version, so the gate must stop the login.
            publishMinVersion(version + 1);
            AppHost.click(login, R.id.login_start);
            UserNoticeDialog update = AccountSteps.dialog(host, UserNoticeDialog.class);
            assertEquals(login.getString(R.string.version_update_title), ((TextView) update.findViewById(R.id.user_notice_title)).getText().toString());
            // The login has not started: the flag is still false and the start button is still
            // shown.
            assertFalse(login.loginViewModel.loggingIn);
            assertTrue(login.findViewById(R.id.login_start).isShown());
            update.findViewById(R.id.user_notice_agree).performClick();
            // Activities started earlier sit in the same queue, so entries are skipped until the
            // first ACTION_VIEW intent, which is the store link.
            Intent store = shadowOf(app).getNextStartedActivity();
            while (store != null && !Intent.ACTION_VIEW.equals(store.getAction())) {
                store = shadowOf(app).getNextStartedActivity();
            }
            assertEquals("market://details?id=" + app.getPackageName(), store.getDataString());

            // The dialog is dismissed before the minimum drops to the app's own version, so the
            // second tap starts from a clear screen.
            update.dismiss();
            publishMinVersion(version);
            AppHost.click(login, R.id.login_start);
            // A minimum equal to the version code passes the gate.
            AccountSteps.awaitPopup(host);
        } finally {
            // The property points at the shared file again, so this fetch reactivates the shared
            // values for later tests.
            FirebaseRemoteConfig.getInstance().fetchAndActivate(); // the shared values again
        }
    }
}

/*
 * Checks that with the "privilege" key removed from Remote Config, opening the gems tab requests
 * no privilege. The manager's status stays 0, it holds no privilege data and the VIP banner is
 * gone. Even an explicit requestPrivilege2 leaves the data empty. The class setup points the
 * values-file property at a copy of the values that lacks the key before any test runs.
 */
package com.pritedor.step.money.water.sweat.now.tracker.vip;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.view.View;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.pritedor.record.reward.tracker.R;
import com.pritedor.step.money.water.sweat.now.tracker.AppHost;
import com.pritedor.step.money.water.sweat.now.tracker.UserSteps;
import com.pritedor.step.money.water.sweat.now.tracker.activity.HomeActivity;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/** With the privilege off in Remote Config and no stored flag, VIP stays off: nothing asked. */
@RunWith(RobolectricTestRunner.class)
public class VipOffTest {

    @BeforeClass
    public static void servers() throws Exception {
        AppHost.startServer();
        // The shared values are read, and the copy without "privilege" is written to a temporary
        // file that is removed when the JVM exits.
        File values = new File(System.getProperty(FirebaseRemoteConfig.VALUES_FILE_PROPERTY));
        JSONObject config = new JSONObject(new String(Files.readAllBytes(values.toPath()), StandardCharsets.UTF_8));
        config.remove("privilege");
        File off = File.createTempFile("remote_config", ".json");
        off.deleteOnExit();
        Files.write(off.toPath(), config.toString().getBytes(StandardCharsets.UTF_8));
        // From here on, fetches in this class read the copy.
        System.setProperty(FirebaseRemoteConfig.VALUES_FILE_PROPERTY, off.getAbsolutePath());
    }

    @Test
    public void noPrivilegeRequestedAndNoBanner() {
        AppHost host = new AppHost();
        HomeActivity home = UserSteps.guestHome(host);
        AppHost.click(home, R.id.menu_gems);
        host.idle(1);
        UserPrivilegeManager manager = UserPrivilegeManager.getInstance();
        // A status of 0 together with null data shows that no request was made.
        assertEquals(0, manager.status);
        assertNull(manager.getPrivilegeData().getValue());
        assertEquals(View.GONE, home.findViewById(R.id.vip_banner_view).getVisibility());
        // A star change asks again only while the feature is on.
        manager.requestPrivilege2();
        // Idling gives any request a chance to run; the data still stays null.
        host.idle(1);
        assertNull(manager.getPrivilegeData().getValue());
    }
}

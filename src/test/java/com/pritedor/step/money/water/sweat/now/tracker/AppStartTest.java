package com.pritedor.step.money.water.sweat.now.tracker;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.CheckBox;

import com.app.meta.sdk.ViewIds;
import com.app.meta.sdk.api.user.playwell.PlayWellUserManager;
import com.app.meta.sdk.ui.login.LoginActivity;
import com.pritedor.record.reward.tracker.R;
import com.pritedor.step.money.water.sweat.now.tracker.activity.HomeActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/** A new user starts the app, logs in as a guest on the SDK's screen and reaches Home's tabs. */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @BeforeClass
    public static void servers() throws Exception {
        AppHost.startServer();
    }

    @Test
    public void newUserLogsInAsGuestAndReachesHomeTabsFilledFromTheServers() {
        AppHost host = new AppHost();
        host.launch();
        LoginActivity login = host.waitFor(LoginActivity.class, 10);
        ((CheckBox) login.findViewById(ViewIds.checkbox_privacy)).setChecked(true);
        AppHost.click(login, ViewIds.guest_login_area);
        HomeActivity home = UserSteps.closeNewbieSurvey(host, host.waitFor(Activity.class, 30));
        host.idle(3);

        // the offer list of the ticket tab comes from the offer-wall server's data file
        assertTrue(AppHost.texts(home).toString(), AppHost.texts(home).contains("Marble Garden Match"));

        // the profile tab shows the account the PlayWell server made for this device
        AppHost.click(home, R.id.menu_profile);
        host.idle(2);
        List<String> profile = AppHost.texts(home);
        String richOXUid = PlayWellUserManager.getInstance().getRichOXUId(home);
        assertTrue(profile.toString(), richOXUid.matches("RX\\d+") && profile.contains(richOXUid));
    }
}

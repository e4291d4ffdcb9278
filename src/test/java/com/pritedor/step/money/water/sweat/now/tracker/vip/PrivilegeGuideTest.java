package com.pritedor.step.money.water.sweat.now.tracker.vip;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Instrumentation;

import androidx.test.platform.app.InstrumentationRegistry;

import com.app.meta.sdk.ViewIds;
import com.app.meta.sdk.ui.privilege.PrivilegeActivity;
import com.pritedor.step.money.water.sweat.now.tracker.AppHost;
import com.pritedor.step.money.water.sweat.now.tracker.UserSteps;
import com.pritedor.step.money.water.sweat.now.tracker.activity.HomeActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The privilege guide: for a user registered more than a day ago, once, opening the page. */
@RunWith(RobolectricTestRunner.class)
public class PrivilegeGuideTest {

    @BeforeClass
    public static void servers() throws Exception {
        AppHost.startServer();
    }

    @Test
    public void shownOnceToAUserOfYesterdayAndOpensThePrivilegePage() {
        AppHost host = new AppHost();
        AppHost.server.newAccountsAged(2 * 24 * 60 * 60 * 1000L);
        HomeActivity home;
        try {
            home = UserSteps.guestHome(host);
        } finally {
            AppHost.server.newAccountsAged(0);
        }
        // Home came up before the privilege arrived; the user leaves and comes back.
        Instrumentation instrumentation = InstrumentationRegistry.getInstrumentation();
        instrumentation.callActivityOnPause(home);
        instrumentation.callActivityOnResume(home);
        assertTrue(AppHost.texts(home).toString(), AppHost.texts(home).contains("[GuideDialog]"));
        ShadowDialog.getLatestDialog().findViewById(ViewIds.imageView_bg).performClick();
        PrivilegeActivity page = host.waitFor(PrivilegeActivity.class, 3);
        // Level 0 is not valid this month: the page opens on the next level's tab.
        assertEquals(1, page.viewPager.getCurrentItem());

        instrumentation.callActivityOnPause(home);
        instrumentation.callActivityOnResume(home);
        assertFalse(AppHost.texts(home).contains("[GuideDialog]"));
    }
}

package com.pritedor.step.money.water.sweat.now.tracker.third.rateus;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.pritedor.record.reward.tracker.R;
import com.pritedor.step.money.water.sweat.now.tracker.AppHost;
import com.pritedor.step.money.water.sweat.now.tracker.UserSteps;
import com.pritedor.step.money.water.sweat.now.tracker.activity.HomeActivity;
import com.pritedor.step.money.water.sweat.now.tracker.cache.CacheManager2;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

/** Rate us: offered after a cash-out, the Play review asked for, never offered again once rated. */
@RunWith(RobolectricTestRunner.class)
public class RateUsTest {

    @BeforeClass
    public static void servers() throws Exception {
        AppHost.startServer();
    }

    @Test
    public void offeredAfterACashOutThenPlayReviewFailsWithoutThePlayStore() {
        Application app = RuntimeEnvironment.getApplication();
        // A user who has cashed out before (the mark the app keeps on a withdraw success).
        CacheManager2.instance.setHasWithdrawn(app, true);
        AppHost host = new AppHost();
        HomeActivity home = UserSteps.guestHome(host);
        AppHost.click(home, R.id.menu_coin);
        host.idle(1);
        assertTrue(AppHost.texts(home).toString(), AppHost.texts(home).contains("[RateUsDialog]"));

        // Closing it keeps it on offer, for the scenes of the config only.
        ShadowDialog.getLatestDialog().findViewById(R.id.imageView_close).performClick();
        assertFalse(AppHost.texts(home).contains("[RateUsDialog]"));
        assertTrue(RateUsHelper.canShowRateUs(home, "withdraw_normal"));
        assertFalse(RateUsHelper.canShowRateUs(home, "unknown"));

        // After the next cash-out's result page the user rates: Play's review flow is asked for
        // and fails here (no Play Store); the dialog is not offered again.
        RateUsHelper.showRateUsEnter(home, "withdraw_normal");
        ShadowDialog.getLatestDialog().findViewById(R.id.textView_rate).performClick();
        host.idle(1);
        assertFalse(AppHost.texts(home).contains("[RateUsDialog]"));
        boolean failed = false;
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            failed |= item.msg.equals("requestReviewFlow, onComplete fail");
        }
        assertTrue(failed);
        assertFalse(RateUsHelper.canShowRateUs(home, "withdraw_normal"));
        RateUsHelper.showRateUsEnter(home, "withdraw_normal");
        assertFalse(AppHost.texts(home).contains("[RateUsDialog]"));
    }
}

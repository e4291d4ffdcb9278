/*
 * Follows a guest user through VIP. The gems tab shows the member banner, the banner opens the
 * detail dialog, and View Details opens the privilege page at level 0, where Earn Gems lists the
 * games. The server then credits 150 gems, every screen is finished and stopped, and a launcher
 * intent starts the app again through the splash. The next Home must show the level-up dialog,
 * valid until the last day of the current UTC month and without the privilege guide, and its right
 * button opens the privilege page on tab 1.
 */
package com.pritedor.step.money.water.sweat.now.tracker.vip;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Instrumentation;
import android.content.Intent;

import androidx.test.platform.app.InstrumentationRegistry;

import com.app.meta.sdk.ViewIds;
import com.app.meta.sdk.richox.user.RichOXUserManager;
import com.app.meta.sdk.ui.privilege.PrivilegeActivity;
import com.app.meta.sdk.ui.privilege.select_game.SelectGameActivity;
import com.pritedor.record.reward.tracker.R;
import com.pritedor.step.money.water.sweat.now.tracker.AppHost;
import com.pritedor.step.money.water.sweat.now.tracker.UserSteps;
import com.pritedor.step.money.water.sweat.now.tracker.activity.HomeActivity;
import com.pritedor.step.money.water.sweat.now.tracker.splash.SplashActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

/** VIP: the banner, its detail dialog, the privilege page and its games, the level-up dialog. */
@RunWith(RobolectricTestRunner.class)
public class VipTest {

    @BeforeClass
    public static void servers() throws Exception {
        AppHost.startServer();
    }

    @Test
    public void bannerToPrivilegePageThenLevelUpOnTheNextStart() {
        AppHost host = new AppHost();
        HomeActivity home = UserSteps.guestHome(host);
        AppHost.click(home, R.id.menu_gems);
        host.idle(1);
        // The banner's "Member" text appears only after the gems tab is opened and idled.
        assertTrue(AppHost.texts(home).contains("Member"));

        AppHost.click(home, R.id.vip_banner_root);
        // The texts include dialog tags such as "[VipDetailDialog]" next to the visible strings.
        List<String> dialog = AppHost.texts(home);
        assertTrue(dialog.toString(), dialog.contains("[VipDetailDialog]"));
        UserSteps.tap(home, "View Details");
        PrivilegeActivity page = host.waitFor(PrivilegeActivity.class, 3);
        List<String> texts = AppHost.texts(page);
        // A fresh user sits at level 0 with 0 of the 100 gems shown as its target.
        assertTrue(texts.toString(), texts.containsAll(java.util.Arrays.asList("Lv.0", "Lv.3", "Bronze", "0/100", "+5% Cash Out")));
        UserSteps.tap(page, "Earn Gems");
        SelectGameActivity games = host.waitFor(SelectGameActivity.class, 3);
        host.idle(2);
        assertTrue(AppHost.texts(games).toString(), AppHost.texts(games).contains("Pocket Bakery Tycoon"));

        // Gems of the month reach level 1 on the server; the app starts again.
        AppHost.server.earnGems(RichOXUserManager.getInstance().getUserId(home), 150);
        Instrumentation instrumentation = InstrumentationRegistry.getInstrumentation();
        // Each screen is finished and stopped so the next launch is a fresh start through the
        // splash, not a return to Home.
        for (Activity screen : host.screens) {
            screen.finish();
            instrumentation.callActivityOnStop(screen);
        }
        host.show(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClassName(home, SplashActivity.class.getName()));
        // The new Home needs extra idle time before its dialog texts are read.
        HomeActivity next = host.waitFor(HomeActivity.class, 15);
        host.idle(2);
        List<String> levelUp = AppHost.texts(next);
        // The last day of this month in UTC: in a 30-day month the calendar is set to day 30 and
        // formatted as yyyy-MM-30.
        Calendar month = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        month.set(Calendar.DAY_OF_MONTH, month.getActualMaximum(Calendar.DAY_OF_MONTH));
        SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        day.setTimeZone(TimeZone.getTimeZone("UTC"));
        assertTrue(levelUp.toString(), levelUp.contains("[VipLevelUpDialog]"));
        assertTrue(levelUp.toString(), levelUp.contains("Coin bonus +5%"));
        assertTrue(levelUp.toString(), levelUp.contains("Valid until " + day.format(month.getTime())));
        // A user of the first day gets no privilege guide.
        assertFalse(levelUp.contains("[GuideDialog]"));
        // The level is valid this month: the page opens on its tab.
        ShadowDialog.getLatestDialog().findViewById(ViewIds.textView_right).performClick();
        // Level 1 is valid this month, so the page opens on tab 1.
        assertEquals(1, host.waitFor(PrivilegeActivity.class, 3).viewPager.getCurrentItem());
    }
}

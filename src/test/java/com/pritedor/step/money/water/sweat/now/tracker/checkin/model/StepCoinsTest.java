/*
 * Drives the coin tab's step card through a simulated phone: pedometer readings are fed in, the
 * pending steps and coins are read off the card, and a tap on the status panel claims them. Each
 * claim is then checked against the balance and against the daily_task_server_step user data. The
 * three tests cover a plain claim, the under-five-steps and 6,000-coin limits, and a new day
 * seeded with yesterday's full claim both locally and on the server. Each test runs in a fresh
 * process, and all of them share one server started before any of them.
 */
package com.pritedor.step.money.water.sweat.now.tracker.checkin.model;

import static org.junit.Assert.assertEquals;

import android.view.View;

import com.google.gson.Gson;
import com.pritedor.record.reward.tracker.R;
import com.pritedor.step.money.water.sweat.now.tracker.AppHost;
import com.pritedor.step.money.water.sweat.now.tracker.NewProcessRunner;
import com.pritedor.step.money.water.sweat.now.tracker.activity.HomeActivity;
import com.pritedor.step.money.water.sweat.now.tracker.checkin.bean.DailyTaskLocalInfo;
import com.pritedor.step.money.water.sweat.now.tracker.checkin.bean.StepRewardInfo;
import com.pritedor.step.money.water.sweat.now.tracker.step.HealthHost;
import com.pritedor.step.money.water.sweat.now.tracker.third.richox.RichOXManager;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowToast;

/**
 * Steps for coins on the coin tab's step card: five steps make a coin, claimed through the RichOX
 * mission of check_in_daily_step_config, at most 6,000 coins a day, the day's state kept in the
 * user data daily_task_server_step.
 */
@RunWith(NewProcessRunner.class)
public class StepCoinsTest {

    /**
     * Starts the shared server once for the class, so every test's HealthHost talks to the same
     * backend.
     */
    @BeforeClass
    public static void servers() throws Exception {
        AppHost.startServer();
    }

    @Test
    public void walkedStepsAreClaimedAsCoins() {
        HealthHost phone = new HealthHost(true);
        HomeActivity home = phone.coinTab();
        // Readings are cumulative counter values and the first one sets the baseline, so 1000 then
        // 1123 leave 123 pending steps.
        phone.walk(1000);
        phone.walk(1123);
        assertEquals("123", phone.await(home, R.id.reward_step_unit, "123"));
        // Five steps make a coin, rounded down: 123 / 5 = 24.6, which gives 24.
        assertEquals("24", HealthHost.text(home, R.id.reward_coin_unit));

        AppHost.click(home, R.id.health_step_status_panel);
        assertEquals("24", phone.awaitCoins(home, "24"));
        // The claim is also stored as JSON in the user data, holding both the coins paid and the
        // steps they came from.
        StepRewardInfo kept = new Gson().fromJson(phone.userData("daily_task_server_step"), StepRewardInfo.class);
        assertEquals(24, kept.rewardAmount);
        assertEquals(123, kept.totalStep);
        // Claimed steps are cleared from the card, so a second tap has nothing left to pay.
        assertEquals("0", phone.await(home, R.id.reward_step_unit, "0"));
    }

    @Test
    public void fewerThanFiveStepsEarnNothingAndADayEndsAtSixThousandCoins() {
        HealthHost phone = new HealthHost(true);
        HomeActivity home = phone.coinTab();
        phone.walk(1000);
        phone.walk(1004);
        // 1004 − 1000 is 4 steps, under the five a coin needs, so the claim below pays nothing and
        // only a toast answers.
        phone.await(home, R.id.reward_step_unit, "4");
        AppHost.click(home, R.id.health_step_status_panel);
        phone.host.idle(2);
        assertEquals("Not enough steps yet.", ShadowToast.getTextOfLatestToast());
        assertEquals("0", HealthHost.coins(home));

        // The walk goes far past the cap, yet the card stops at 30,000 steps, which is 6,000 coins
        // × 5.
        phone.walk(40000);
        assertEquals("30,000", phone.await(home, R.id.reward_step_unit, "30,000"));
        assertEquals("6,000", HealthHost.text(home, R.id.reward_coin_unit));
        AppHost.click(home, R.id.health_step_status_panel);
        assertEquals("6,000", phone.awaitCoins(home, "6,000"));
        // Once the day's cap is paid, the finished badge shows and a further tap only raises the
        // done toast.
        phone.await(() -> home.findViewById(R.id.health_step_finished).isShown());
        assertEquals(View.VISIBLE, home.findViewById(R.id.health_step_finished).getVisibility());
        phone.host.idle(2); // the app shows one toast in 2 s
        AppHost.click(home, R.id.health_step_status_panel);
        phone.host.idle(1);
        assertEquals("Done for today. Come back tomorrow!", ShadowToast.getTextOfLatestToast());
    }

    /** Yesterday's 6,000 coins, kept on the phone and on the server, leave today's steps claimable. */
    @Test
    public void yesterdaysCoinsDoNotCountToday() {
        HealthHost phone = new HealthHost(true);
        // The reward time is set a full day earlier, so the saved records belong to the previous
        // day.
        long yesterday = System.currentTimeMillis() - 86400000L;
        DailyTaskLocalInfo local = new DailyTaskLocalInfo();
        local.finishTimes = 6000;
        local.updateTime = local.rewardTime = yesterday;
        // The local task record is seeded before the tab opens, so the card reads it on first
        // load.
        DailyCacheManager.instance.saveTaskInfoJson(phone.app, 6, new Gson().toJson(local));
        HomeActivity home = phone.coinTab();
        StepRewardInfo server = new StepRewardInfo();
        server.rewardAmount = 6000;
        server.totalStep = 31000;
        server.rewardTime = yesterday;
        String kept = new Gson().toJson(server);
        RichOXManager.getInstance().saveUserData("daily_task_server_step", kept, null);
        // Waits until the server copy reads back exactly as written, so the walk below cannot race
        // the save.
        phone.await(() -> kept.equals(phone.userData("daily_task_server_step")));

        phone.walk(2000);
        phone.walk(2500);
        // The reward panel still shows despite yesterday's 6,000 coins, and 2500 − 2000 gives 500
        // steps, which is 100 coins.
        assertEquals(View.VISIBLE, home.findViewById(R.id.health_step_reward_panel).getVisibility());
        assertEquals("500", phone.await(home, R.id.reward_step_unit, "500"));
        AppHost.click(home, R.id.health_step_status_panel);
        assertEquals("100", phone.awaitCoins(home, "100"));
        // The stored record now holds only today's 100 coins, not 6,100.
        assertEquals(100, new Gson().fromJson(phone.userData("daily_task_server_step"), StepRewardInfo.class).rewardAmount);
    }
}

package com.pritedor.step.money.water.sweat.now.tracker.checkin.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.google.gson.Gson;
import com.pritedor.record.reward.tracker.R;
import com.pritedor.step.money.water.sweat.now.tracker.AppHost;
import com.pritedor.step.money.water.sweat.now.tracker.NewProcessRunner;
import com.pritedor.step.money.water.sweat.now.tracker.activity.HomeActivity;
import com.pritedor.step.money.water.sweat.now.tracker.checkin.bean.DailyRewardList;
import com.pritedor.step.money.water.sweat.now.tracker.checkin.bean.DailyTaskLocalInfo;
import com.pritedor.step.money.water.sweat.now.tracker.step.HealthHost;
import com.pritedor.step.money.water.sweat.now.tracker.third.richox.RichOXManager;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowToast;

/**
 * The drink-goal reward of the coin tab's drink card (the check-in list's row of type 30): a claim
 * runs the mission of check_in_daily_drink_config, credits its coins, records the cup and keeps the
 * day's rewards in the user data drink_reward_detail.
 */
@RunWith(NewProcessRunner.class)
public class DrinkRewardTest {

    @BeforeClass
    public static void servers() throws Exception {
        AppHost.startServer();
    }

    @Test
    public void aClaimedDrinkCreditsTheMissionsCoins() {
        HealthHost phone = new HealthHost(true);
        HomeActivity home = phone.coinTab();
        assertEquals("Drink 400ml to get the reward", HealthHost.text(home, R.id.health_view_drink_reward));
        AppHost.click(home, R.id.health_view_drink_status_panel);
        phone.await(home, R.id.health_report_drink_progress_value, "20%");

        DailyRewardList detail = new Gson().fromJson(phone.userData("drink_reward_detail"), DailyRewardList.class);
        assertEquals(1, detail.rewardList.size());
        int reward = detail.rewardList.get(0);
        // reward_amount 50 plus up to 199
        assertTrue(String.valueOf(reward), reward >= 50 && reward < 250);
        assertEquals(String.valueOf(reward), phone.awaitCoins(home, String.valueOf(reward)));
        assertEquals("20%", HealthHost.text(home, R.id.health_report_drink_progress_value));
        assertEquals(View.VISIBLE, home.findViewById(R.id.health_view_drink_ongoing).getVisibility());
    }

    /**
     * Yesterday's five drinks leave today's claim open; the account's count of today on the server
     * (five drinks on another phone) closes it without a mission.
     */
    @Test
    public void theServersCountOfTodayDecides() {
        HealthHost phone = new HealthHost(true);
        DailyTaskLocalInfo local = new DailyTaskLocalInfo();
        local.finishTimes = 5;
        local.updateTime = local.rewardTime = System.currentTimeMillis() - 86400000L;
        DailyCacheManager.instance.saveTaskInfoJson(phone.app, 7, new Gson().toJson(local));
        HomeActivity home = phone.coinTab();
        assertEquals(View.VISIBLE, home.findViewById(R.id.health_view_drink_reward_panel).getVisibility());
        RichOXManager.getInstance().saveUserData("daily_task_server_info_drink", "5", null);
        phone.await(() -> "5".equals(phone.userData("daily_task_server_info_drink")));
        String coins = HealthHost.coins(home);

        AppHost.click(home, R.id.health_view_drink_status_panel);
        phone.await(() -> home.findViewById(R.id.health_view_drink_finished).isShown());
        assertEquals("The task is in progress.", ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, home.findViewById(R.id.health_view_drink_finished).getVisibility());
        assertEquals(coins, HealthHost.coins(home));
        phone.host.idle(2); // the app shows one toast in 2 s
        AppHost.click(home, R.id.health_view_drink_status_panel);
        phone.host.idle(1);
        assertEquals("Done for today. Come back tomorrow!", ShadowToast.getTextOfLatestToast());
    }
}

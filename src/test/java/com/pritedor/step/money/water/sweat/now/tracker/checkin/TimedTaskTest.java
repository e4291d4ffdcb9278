package com.pritedor.step.money.water.sweat.now.tracker.checkin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.pritedor.record.reward.tracker.R;
import com.pritedor.step.money.water.sweat.now.tracker.AppHost;
import com.pritedor.step.money.water.sweat.now.tracker.checkin.model.DailyCacheManager;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;


/**
 * The timed earn-coin rows (breath, mood). A claim runs the row's mission for its base
 * reward plus a random part, then the row counts down the interval; the daily count ends the day;
 * the count kept in RichOX user data wins over a device that lost its own.
 */
@RunWith(RobolectricTestRunner.class)
public class TimedTaskTest {

    static final int PANEL = R.id.earn_coin_status_panel;

    @BeforeClass
    public static void servers() throws Exception {
        AppHost.startServer();
    }

    @Test
    public void claimCountsDownAndEndsAfterTheDailyCount() {
        CoinTab tab = new CoinTab();
        View breath = tab.row(R.id.daily_task_view, "Take a deep breath");
        assertTrue(CoinTab.shows(breath, R.id.earn_coin_status_reward));

        // Claim: the server's prize (100 + 0..199) is shown and credited; then the countdown.
        int reward = claim(tab, breath);
        assertTrue("reward " + reward, reward >= 100 && reward <= 299);
        assertEquals(reward, tab.coins(), 0);
        assertEquals("Take a deep breath (1/2)", CoinTab.title(breath));
        assertTrue(CoinTab.shows(breath, R.id.earn_coin_status_ongoing));
        assertTrue(text(breath, R.id.earn_coin_count_down).matches("00:00:0\\d"));
        tab.tap(breath, PANEL, 1);
        assertEquals("The task is in progress.", CoinTab.toast());

        // After the interval it can be claimed again, up to the daily count of 2.
        tab.passSeconds(8);
        assertTrue(CoinTab.shows(breath, R.id.earn_coin_status_reward));
        int total = reward + claim(tab, breath);
        assertEquals(total, tab.coins(), 0);
        assertEquals("Take a deep breath (2/2)", CoinTab.title(breath));
        assertTrue(CoinTab.shows(breath, R.id.earn_coin_status_finished));
        tab.tap(breath, PANEL, 1);
        assertEquals("Done for today. Come back tomorrow!", CoinTab.toast());

        // A device that lost its record: the server's count within the interval shows the
        // countdown from the server's time and pays nothing...
        View mood = tab.row(R.id.daily_task_view, "Keep a good mood");
        total += claim(tab, mood);
        forget(tab, 1);
        assertEquals("Keep a good mood (0/3)", CoinTab.title(mood));
        tab.tap(mood, PANEL, 3);
        assertEquals("The task is in progress.", CoinTab.toast());
        assertEquals("Keep a good mood (1/3)", CoinTab.title(mood));
        assertTrue(CoinTab.shows(mood, R.id.earn_coin_status_ongoing));
        assertEquals(total, tab.coins(), 0);
        // ...and once the server's daily limit is reached, its refusal closes the day.
        forget(tab, 0);
        tab.passSeconds(8);
        tab.tap(breath, PANEL, 3);
        assertEquals("You have reached today's limit. Come back tomorrow.", CoinTab.toast());
        assertTrue(CoinTab.shows(breath, R.id.earn_coin_status_finished));
        assertEquals(total, tab.coins(), 0);
    }

    static int claim(CoinTab tab, View row) {
        tab.tap(row, PANEL, 4);
        return CoinTab.closeRewardDialog()[0];
    }

    /** The device loses the task's local record; Home's next resume shows what is left. */
    static void forget(CoinTab tab, int taskType) {
        DailyCacheManager.instance.saveTaskInfoJson(tab.home, taskType, "");
        tab.leaveAndReturn();
    }

    static String text(View row, int id) {
        return ((android.widget.TextView) row.findViewById(id)).getText().toString();
    }
}

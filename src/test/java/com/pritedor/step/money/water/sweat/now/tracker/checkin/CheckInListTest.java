package com.pritedor.step.money.water.sweat.now.tracker.checkin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;
import android.view.View;

import com.pritedor.record.reward.tracker.R;
import com.pritedor.step.money.water.sweat.now.tracker.AppHost;
import com.pritedor.step.money.water.sweat.now.tracker.checkin.model.DailyCacheManager;
import com.pritedor.step.money.water.sweat.now.tracker.third.guideview.MaskView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/**
 * The coin tab's check-in list, one row per task Remote Config sets up, in the list's
 * order, and the task guide shown over the first earn-coin row once.
 */
@RunWith(RobolectricTestRunner.class)
public class CheckInListTest {

    @BeforeClass
    public static void servers() throws Exception {
        AppHost.startServer();
    }

    @Test
    public void eachTaskHasItsRowAndTheGuideShowsOnce() {
        CoinTab tab = new CoinTab();
        // Bonus first, then the survey, then the earn-coin rows by type (breath 0, mood 1,
        // video 5), the offer task (9) and the recommend row (10).
        List<Integer> kinds = new ArrayList<>();
        for (View row : tab.rows()) {
            for (int id : new int[]{R.id.daily_bonus_view, R.id.daily_survey_view, R.id.daily_task_view,
                    R.id.daily_offer_task_view, R.id.daily_offer_recommend_view}) {
                if (row.findViewById(id) != null) {
                    kinds.add(id);
                }
            }
        }
        assertEquals(java.util.Arrays.asList(R.id.daily_bonus_view, R.id.daily_survey_view, R.id.daily_task_view,
                R.id.daily_task_view, R.id.daily_task_view, R.id.daily_offer_task_view, R.id.daily_offer_recommend_view), kinds);
        List<String> texts = AppHost.texts(tab.home);
        // Titles with progress against the daily count; the total is maxTime x (reward + 200).
        assertTrue(texts.toString(), texts.containsAll(java.util.Arrays.asList("Daily bonus", "500 ", "10 ",
                "Daily survey", "200", "5", "Take a deep breath (0/2)", "600 ", "Keep a good mood (0/3)",
                "900 ", "Watch a video (0/5)", "2,000 ", "300")));

        // The guide, over the breath row, until the user dismisses it (back).
        MaskView mask = mask(tab);
        assertTrue(texts.contains("Do daily tasks to earn coins"));
        assertTrue(mask.hasFocus());
        tab.home.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        tab.home.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        tab.host.idle(1);
        assertEquals(null, mask(tab));
        assertTrue(DailyCacheManager.instance.isDailyTaskGuideShown(tab.home));

        // Back on the coin tab later: the list again, no guide.
        AppHost.click(tab.home, R.id.menu_gems);
        tab.host.idle(1);
        AppHost.click(tab.home, R.id.menu_coin);
        tab.host.idle(2);
        assertTrue(AppHost.texts(tab.home).contains("Take a deep breath (0/2)"));
        assertEquals(null, mask(tab));
        assertFalse(AppHost.texts(tab.home).contains("Do daily tasks to earn coins"));
    }

    static MaskView mask(CoinTab tab) {
        android.view.ViewGroup decor = (android.view.ViewGroup) tab.home.getWindow().getDecorView();
        for (int i = 0; i < decor.getChildCount(); i++) {
            if (decor.getChildAt(i) instanceof MaskView) {
                return (MaskView) decor.getChildAt(i);
            }
        }
        return null;
    }
}

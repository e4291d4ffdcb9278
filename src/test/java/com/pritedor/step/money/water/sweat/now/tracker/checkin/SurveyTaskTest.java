package com.pritedor.step.money.water.sweat.now.tracker.checkin;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.app.meta.sdk.api.user.MetaUserInfo;
import com.app.meta.sdk.api.user.MetaUserManager;
import com.pritedor.record.reward.tracker.R;
import com.pritedor.step.money.water.sweat.now.tracker.AppHost;
import com.pritedor.step.money.water.sweat.now.tracker.checkin.model.DailyCacheManager;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.concurrent.atomic.AtomicReference;

/**
 * The daily survey row (questions in UserTagDialog; the answers go to the user's profile,
 * then the ticket and the coin missions pay) and the daily bonus row (its missions paid in one
 * go). Both are done when RichOX says their missions are.
 */
@RunWith(RobolectricTestRunner.class)
public class SurveyTaskTest {

    static final int PANEL = R.id.earn_coin_task_status_panel;

    @BeforeClass
    public static void servers() throws Exception {
        AppHost.startServer();
    }

    @Test
    public void surveyAnswersPayTicketsThenCoinsAndTheBonusPaysOnce() {
        CoinTab tab = new CoinTab();
        View survey = tab.row(R.id.daily_survey_view, null);
        assertTrue(CoinTab.shows(survey, R.id.earn_coin_status_go));

        // Closed without answers: nothing sent, nothing paid.
        tab.tap(survey, PANEL, 1);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(CoinTab.dialogTexts().containsAll(Arrays.asList("1. Your gender?", "2. What do you like to play?", "5", "200")));
        dialog.findViewById(R.id.imageView_close).performClick();
        tab.host.idle(2);
        assertFalse(dialog.isShowing());
        assertTrue(CoinTab.shows(survey, R.id.earn_coin_status_go));

        // A question left open keeps the dialog; all answered: submitted.
        tab.tap(survey, PANEL, 1);
        dialog = ShadowDialog.getLatestDialog();
        answer(dialog, "female");
        dialog.findViewById(R.id.user_tag_yes).performClick();
        tab.host.idle(1);
        assertEquals("Please answer all the questions.", CoinTab.toast());
        assertTrue(dialog.isShowing());
        answer(dialog, "puzzle");
        answer(dialog, "casual");
        dialog.findViewById(R.id.user_tag_yes).performClick();
        tab.host.idle(4);
        assertFalse(dialog.isShowing());
        assertArrayEquals(new int[]{200, 5}, CoinTab.closeRewardDialog());
        assertEquals(200, tab.coins(), 0);
        assertEquals(5, tab.tickets(), 0);
        MetaUserInfo profile = profile(tab);
        assertEquals("female", profile.getGender());
        assertEquals(Arrays.asList("puzzle", "casual"), profile.getHobby());
        // Done: the row leaves the list.
        assertFalse(AppHost.texts(tab.home).contains("Daily survey"));

        // A device that lost the survey's state asks RichOX, which has both missions done (Home's
        // start refreshes the list, its resume the bonus).
        DailyCacheManager.instance.saveSurveyRewardStatus(tab.home, "survey01", -1);
        TaskManager.getInstance().refresh(tab.home);
        tab.leaveAndReturn();
        tab.host.idle(2);
        assertEquals(21, DailyCacheManager.instance.getSurveyRewardStatus(tab.home, "survey01"));
        assertFalse(AppHost.texts(tab.home).contains("Daily survey"));

        // The bonus: both of its missions in one claim, then the row leaves.
        View bonus = tab.row(R.id.daily_bonus_view, null);
        tab.tap(bonus, R.id.earn_coin_status_reward_panel, 4);
        // A bonus that can be claimed is claimed without the "come back tomorrow" toast.
        assertNotEquals(tab.home.getString(R.string.habit_task_do_tomorrow), ShadowToast.getTextOfLatestToast());
        assertArrayEquals(new int[]{500, 10}, CoinTab.closeRewardDialog());
        assertEquals(700, tab.coins(), 0);
        assertEquals(15, tab.tickets(), 0);
        assertFalse(AppHost.texts(tab.home).contains("Daily bonus"));
        // Lost locally, it shows again; RichOX has it done, so the claim pays nothing.
        TimedTaskTest.forget(tab, 20);
        bonus = tab.row(R.id.daily_bonus_view, null);
        tab.tap(bonus, R.id.earn_coin_status_reward_panel, 4);
        assertFalse(AppHost.texts(tab.home).contains("Daily bonus"));
        assertEquals(700, tab.coins(), 0);
    }

    /** Taps the answer with the given text. */
    static void answer(Dialog dialog, String text) {
        View view = find(dialog.getWindow().getDecorView(), text);
        while (!view.hasOnClickListeners()) {
            view = (View) view.getParent();
        }
        view.performClick();
    }

    static View find(View view, String text) {
        if (view instanceof TextView && ((TextView) view).getText().toString().equals(text)) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    static MetaUserInfo profile(CoinTab tab) {
        AtomicReference<MetaUserInfo> info = new AtomicReference<>();
        MetaUserManager.getInstance().getUserInfo(tab.home, new MetaUserManager.GetUserInfoListener() {
            @Override
            public void onSuccess(MetaUserInfo userInfo) {
                info.set(userInfo);
            }

            @Override
            public void onFail(int code, String msg) {
            }
        });
        tab.host.idle(2);
        return info.get();
    }
}

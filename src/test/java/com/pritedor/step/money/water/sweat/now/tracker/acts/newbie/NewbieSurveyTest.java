/*
 * Follows a new user from the login screen through the newbie survey. A submit with one question
 * unanswered is refused with a toast and leaves the balances unchanged. A complete submit pays the
 * server's survey tickets and coins and stores the answers as content on the offer-wall server.
 * The reward dialogs are then dismissed, and closing the survey leads to Home.
 */
package com.pritedor.step.money.water.sweat.now.tracker.acts.newbie;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.CheckBox;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

import com.app.meta.sdk.ViewIds;
import com.app.meta.sdk.api.user.MetaUserInfo;
import com.app.meta.sdk.api.user.MetaUserManager;
import com.app.meta.sdk.ui.login.LoginActivity;
import com.app.meta.usertag.sdk.widget.QuestionItemView;
import com.pritedor.record.reward.tracker.R;
import com.pritedor.step.money.water.sweat.now.tracker.AppHost;
import com.pritedor.step.money.water.sweat.now.tracker.Balances;
import com.pritedor.step.money.water.sweat.now.tracker.Shown;
import com.pritedor.step.money.water.sweat.now.tracker.activity.HomeActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class NewbieSurveyTest {

    @BeforeClass
    public static void servers() throws Exception {
        AppHost.startServer();
    }

    @Test
    public void newUserAnswersSurveyAndGetsTicketsThenCoins() {
        AppHost host = new AppHost();
        // Starts from a cold launch so that the login screen, not a saved session, comes first.
        host.launch();
        LoginActivity login = host.waitFor(LoginActivity.class, 10);
        ((CheckBox) login.findViewById(ViewIds.checkbox_privacy)).setChecked(true);
        AppHost.click(login, ViewIds.guest_login_area);
        // The survey can take up to 30 rounds because the guest account is created on the servers
        // first.
        NewbieSurveyActivity survey = host.waitFor(NewbieSurveyActivity.class, 30);
        Map<String, Double> before = Balances.now(host);
        // Question 0 asks for gender and question 1 for hobbies, going by the values checked
        // later.
        QuestionItemView gender = survey.userTagView.questionViews.get(0);
        QuestionItemView hobby = survey.userTagView.questionViews.get(1);
        // a question left unanswered: asked to answer all, no reward
        gender.optionList.getChildAt(1).performClick();
        AppHost.click(survey, R.id.user_tag_yes);
        host.idle(1);
        assertEquals("Please answer all the questions.", ShadowToast.getTextOfLatestToast());
        // The snapshot must be unchanged, so the refused submit paid nothing.
        assertEquals(before, Balances.now(host));
        hobby.optionList.getChildAt(0).performClick();
        // Hobby options 0 and 1 are both picked, and the server must store them in that order as
        // puzzle and casino.
        hobby.optionList.getChildAt(1).performClick();
        AppHost.click(survey, R.id.user_tag_yes);
        // the server's prizes of survey_ticket and survey_coin, in the reward dialog and balances
        List<String> texts = Shown.await(host, survey, "+200 ");
        // The dialog must show both prizes, +5 tickets and +200 coins, and the balances must rise
        // by the same amounts.
        assertTrue(texts.toString(), texts.contains("+5 ") && texts.contains("+200 "));
        Map<String, Double> after = Balances.now(host);
        assertEquals(before.get("ticket") + 5, after.get("ticket"), 0.001);
        assertEquals(before.get("coin") + 200, after.get("coin"), 0.001);
        // the answers, by content, on the offer-wall server
        final MetaUserInfo[] info = new MetaUserInfo[1];
        // The listener writes into a one-element array because an anonymous class can only capture
        // effectively final locals.
        MetaUserManager.getInstance().getUserInfo(survey, new MetaUserManager.GetUserInfoListener() {
            public void onSuccess(MetaUserInfo userInfo) {
                info[0] = userInfo;
            }

            public void onFail(int code, String msg) {
            }
        });
        // Polls for at most eight idle rounds. If the user info never arrives, info[0] stays null
        // and the next line fails.
        for (int i = 0; i < 8 && info[0] == null; i++) {
            host.idle(1);
        }
        // Option 1 of the gender question is stored as "female".
        assertEquals("female", info[0].getGender());
        assertEquals(Arrays.asList("puzzle", "casino"), info[0].getHobby());
        // Taps the action of every dialog shown so far, so none is left covering the close button.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            dialog.findViewById(R.id.task_guide_offer_reward_action_tv).performClick();
        }
        AppHost.click(survey, R.id.imageview_close);
        host.waitFor(HomeActivity.class, 5);
    }
}

/*
 * Drives the user-tag survey through the calls a host app makes, under Robolectric: canShow gates
 * on the config, its point_list and its enabled questions, and the question activity and dialog
 * walk the questions by each one's next rules. Surveys are written as single-quoted JSON, and
 * config() turns them into UserTagConfig with Gson. showActivity starts the survey from a plain
 * caller activity and builds the started intent into a real UserTagQuestionActivity; tap and
 * shownSelected then act on its list rows. A Result listener collects what the SDK reports, and
 * the assertions read it back. The stub servers start once, before any test.
 */
package com.app.meta.usertag.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.app.meta.usertag.sdk.activity.UserTagQuestionActivity;
import com.google.gson.Gson;
import com.pritedor.step.money.water.sweat.now.tracker.AppHost;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** The user-tag SDK as a caller uses it: canShow, then the question activity or dialog. */
@RunWith(RobolectricTestRunner.class)
public class UserTagSdkTest {

    /** gender (single; "female" skips to hobby, else age), age (single), hobby (multi, last). */
    static final String CONFIG = "{'enable':true,'enable_skip':true,'point_list':['home'],'question_list':["
            + "{'enable':true,'tag':'gender','title':'Gender?','select_type':'single','content':['male','female'],"
            + "'answer':['Man','Woman'],'next':{'female':'hobby','def':'age_stage'}},"
            + "{'enable':true,'tag':'age_stage','title':'Age?','select_type':'single','content':['18-24','25-34'],"
            + "'next':{'def':'hobby'}},"
            + "{'enable':false,'tag':'iap_habit','title':'Pay?','select_type':'single','content':['yes','no'],'next':{'def':''}},"
            + "{'enable':true,'tag':'hobby','title':'Games?','select_type':'multi','content':['puzzle','rpg','card'],"
            + "'next':{'def':''}}]}";

    /**
     * Keeps what the SDK reports: shown counts onShow calls, and finished holds one {info,
     * answers} array per onFinish. Index 0 is the UserTagInfo, null when the survey is skipped or
     * not run; index 1 is the JSONObject of answers keyed by tag.
     */
    static class Result implements UserTagSdk.Listener {
        int shown;
        List<Object[]> finished = new ArrayList<>();

        public void onShow() {
            shown++;
        }

        public void onFinish(Activity activity, UserTagInfo info, JSONObject answers) {
            finished.add(new Object[]{info, answers});
        }
    }

    @BeforeClass
    public static void servers() throws Exception {
        AppHost.startServer();
    }

    static UserTagConfig config(String json) {
        // Gson wants double quotes, so every single quote is swapped first; text in the test JSON
        // therefore can't contain an apostrophe.
        return new Gson().fromJson(json.replace('\'', '"'), UserTagConfig.class);
    }

    static UserTagQuestionActivity showActivity(Activity caller, UserTagConfig config, Result result) {
        UserTagSdk.getInstance().showActivity(caller, config, result);
        // The SDK starts the activity through the caller, so the intent is taken from the caller's
        // shadow, not the application's.
        Intent started = shadowOf(caller).getNextStartedActivity();
        // setup() creates, starts and resumes the activity, so its views exist before the test
        // clicks them.
        return Robolectric.buildActivity(UserTagQuestionActivity.class, started).setup().get();
    }

    static void tap(UserTagQuestionActivity activity, int position) {
        // Rows are found by child index, which matches the adapter position only while every row
        // is laid out. Idling the main looper lets updates posted by the click run before the next
        // step.
        activity.recyclerView.getChildAt(position).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    static boolean shownSelected(UserTagQuestionActivity activity, int position) {
        // A row's answer label being selected is how the test sees which answers a question shows
        // as chosen.
        return ((TextView) activity.recyclerView.getChildAt(position).findViewById(R.id.textView_answer)).isSelected();
    }

    @Test
    public void activityFollowsNextRulesAndGivesTheUserTag() {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        UserTagConfig config = config(CONFIG);
        // "home" is in point_list and the config and its questions are enabled, so canShow is
        // true.
        assertTrue(UserTagSdk.getInstance().canShow(config, "home"));
        Result result = new Result();
        UserTagQuestionActivity activity = showActivity(caller, config, result);
        // onShow has fired once by the time the activity is set up, before any answer.
        assertEquals(1, result.shown);
        // The guide button leads from the intro to the first question; idling lets the posted
        // change land.
        activity.guideButton.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Gender?", activity.titleView.getText().toString());
        assertEquals("Next", activity.actionButton.getText().toString());
        // the labels shown are the answers; the content at the tapped row is recorded
        assertEquals("Woman", ((TextView) activity.recyclerView.getChildAt(1).findViewById(R.id.textView_answer)).getText().toString());
        // Tapping row 0 then row 1 on a single-choice question leaves only "female" chosen. Its
        // next rule names hobby, so age_stage and the disabled iap_habit are never asked.
        tap(activity, 0);
        tap(activity, 1);
        activity.actionButton.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // "female" skips the age question; a multi-choice question starts with nothing chosen
        assertEquals("Games?", activity.titleView.getText().toString());
        // hobby's next rule is empty, so this is the last question and the button reads Finish.
        assertEquals(View.VISIBLE, activity.descView.getVisibility());
        assertEquals("Finish", activity.actionButton.getText().toString());
        assertFalse(shownSelected(activity, 1));
        // Finishing a multi-choice question with nothing chosen reports nothing.
        activity.actionButton.performClick();
        assertTrue("nothing chosen: no finish", result.finished.isEmpty());
        // Taps 0, 2, 0, 1 turn puzzle on, card on, puzzle off and rpg on, which leaves card and
        // rpg. The expected list card, rpg is the order they were chosen, not the content order
        // puzzle, rpg, card.
        tap(activity, 0);
        tap(activity, 2);
        tap(activity, 0);
        tap(activity, 1);
        activity.actionButton.performClick();
        assertEquals(1, result.finished.size());
        UserTagInfo info = (UserTagInfo) result.finished.get(0)[0];
        assertEquals("female", info.getGender());
        // age_stage is null because the female branch skipped that question.
        assertNull(info.getAgeStage());
        assertEquals(java.util.Arrays.asList("card", "rpg"), info.getHobby());
        // The action button ends disabled once the survey has finished.
        assertFalse(activity.actionButton.isEnabled());
    }

    /** Two yes/no questions; "no" leads to the reason, else to a disabled question. */
    static final String YES_NO = "{'enable':true,'enable_skip':true,'point_list':['home'],'question_list':["
            + "{'enable':true,'tag':'iap_habit','title':'Buy in games?','select_type':'single','content':['yes','no'],"
            + "'answer':['Yes','No'],'next':{'no':'no_iap_reason','def':'free_time2'}},"
            + "{'enable':true,'tag':'no_iap_reason','title':'Too expensive?','select_type':'single',"
            + "'content':['price','other'],'answer':['Yes','No'],'next':{'def':''}},"
            + "{'enable':false,'tag':'free_time2','title':'Free time?','select_type':'single','content':['a'],'next':{'def':''}}]}";

    @Test
    public void canShowSkipDisabledTargetAndDialog() throws Exception {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        UserTagSdk sdk = UserTagSdk.getInstance();
        UserTagConfig config = config(YES_NO);
        // canShow is false for a null config, for a point not in point_list, for a disabled
        // config, and for a config whose questions are all disabled. String.replace changes every
        // match, so the second edit turns off both enabled questions.
        assertFalse(sdk.canShow(null, "home"));
        assertFalse(sdk.canShow(config, "checkin"));
        assertFalse(sdk.canShow(config(YES_NO.replace("{'enable':true,'enable_skip'", "{'enable':false,'enable_skip'")), "home"));
        assertFalse(sdk.canShow(config(YES_NO.replace("'enable':true,'tag'", "'enable':false,'tag'")), "home"));
        Result notRun = new Result();
        // "checkin" fails canShow, so the dialog never shows and onShow is not called; onFinish is
        // still called once, with null info and null answers.
        sdk.showDialog(caller, config, "checkin", notRun);
        assertEquals(0, notRun.shown);
        assertNull(notRun.finished.get(0)[0]);
        assertNull(notRun.finished.get(0)[1]);

        // "No" leads on; the next question's "No" is not shown chosen; skip gives the answers so far
        Result skipped = new Result();
        UserTagQuestionActivity activity = showActivity(caller, config, skipped);
        activity.guideButton.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Row 1 is "no", whose next rule leads to no_iap_reason.
        tap(activity, 1);
        activity.actionButton.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Too expensive?", activity.titleView.getText().toString());
        // Row 1 was chosen on the last question, yet the new question's row 1 is not shown as
        // selected, so the shown choice does not carry over between questions.
        assertFalse(shownSelected(activity, 1));
        // Skipping reports null info and only the answers given so far, keyed by tag.
        activity.skipButton.performClick();
        assertNull(skipped.finished.get(0)[0]);
        assertEquals("{\"iap_habit\":\"no\"}", skipped.finished.get(0)[1].toString());

        // "Yes" leads to a disabled question: the survey ends there
        Result finished = new Result();
        activity = showActivity(caller, config, finished);
        activity.guideButton.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // "yes" follows def to free_time2, which is disabled, so a single click on Next finishes
        // the survey with iap_habit set.
        tap(activity, 0);
        activity.actionButton.performClick();
        assertEquals("yes", ((UserTagInfo) finished.finished.get(0)[0]).getIAPHabit());

        // the dialog: one at a time, dismissed before its listener runs
        Result dialog = new Result();
        // showDialog followed by a direct showQuestionDialog still counts one onShow.
        sdk.showDialog(caller, config, "home", dialog);
        sdk.showQuestionDialog(caller, config.getQuestionList(), dialog);
        assertEquals(1, dialog.shown);
        // Idling lays out the dialog's list so its rows exist as children before they are clicked.
        shadowOf(Looper.getMainLooper()).idle();
        sdk.questionDialog.recyclerView.getChildAt(1).performClick();
        sdk.questionDialog.actionView.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Too expensive?", sdk.questionDialog.titleView.getText().toString());
        sdk.questionDialog.recyclerView.getChildAt(0).performClick();
        sdk.questionDialog.actionView.performClick();
        // After the last answer the SDK's questionDialog reference is null, and the answers hold
        // both tags in the order they were asked.
        assertNull(sdk.questionDialog);
        assertEquals("{\"iap_habit\":\"no\",\"no_iap_reason\":\"price\"}", dialog.finished.get(0)[1].toString());
    }
}

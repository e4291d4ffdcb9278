/*
 * Tests step tracking with NewProcessRunner, each test in a new app process, and HealthHost's fake
 * step counter, permission state and bound RunService. Counter events carry totals since boot;
 * RunService turns their differences into today's table_step row, split by hour, and writes it
 * after a delay that HealthHost.save runs. ReportStepActivity, opened from the coin tab's step
 * card, then shows steps, goal, distance, kcal, time, daily average and the week strip. The tests
 * also cover refusing activity recognition, a row carried over from yesterday, and imperial units.
 */
package com.pritedor.step.money.water.sweat.now.tracker.step;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;

import com.pritedor.record.reward.tracker.R;
import com.pritedor.step.money.water.sweat.now.tracker.AppHost;
import com.pritedor.step.money.water.sweat.now.tracker.NewProcessRunner;
import com.pritedor.step.money.water.sweat.now.tracker.activity.HomeActivity;
import com.pritedor.step.money.water.sweat.now.tracker.cache.CacheManager2;
import com.pritedor.step.money.water.sweat.now.tracker.step.db.StepDatabaseHelper;
import com.pritedor.step.money.water.sweat.now.tracker.uitl.DateUtil;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Step tracking: RunService counts the step counter's events into today's table_step row (day and
 * hour), and the coin tab's step card opens the report of today's steps and the week.
 */
@RunWith(NewProcessRunner.class)
public class StepReportTest {

    @BeforeClass
    public static void servers() throws Exception {
        // Started once for the class; the coin tab and the report need the server's answers.
        AppHost.startServer();
    }

    @Test
    public void walkedStepsAreStoredAndReported() throws Exception {
        // Permission granted, so RunService is bound when the coin tab opens.
        HealthHost phone = new HealthHost(true);
        HomeActivity home = phone.coinTab();
        // The first total, 5000, is only the baseline; 5300 and 5600 add 300 each, giving 600
        // steps.
        phone.walk(5000);
        phone.walk(5300);
        // A real 1.1 s pause between events; the row's time of 1, shown as "1s", is expected from
        // it.
        Thread.sleep(1100);
        phone.walk(5600);
        // Runs RunService's delayed save so the row is in the database before it is read.
        phone.save();

        int today = RunService.getTodayDate();
        // A range of today to today yields today's single row.
        StepData row = StepDatabaseHelper.getInstance(phone.app).getStepDataBetween(today, today).get(0);
        assertEquals(600, row.getStep());
        // extras is indexed by hour of day, and all 600 steps fall in the current hour.
        assertEquals(600, row.getExtras()[DateUtil.currentHour()]);
        assertEquals(1, row.getTime());

        ReportStepActivity report = phone.open(home, R.id.health_step_detail, ReportStepActivity.class);
        List<String> texts = AppHost.texts(report);
        assertEquals("600", phone.await(report, R.id.report_step_value, "600"));
        // 6,000 is the goal when no profile has set another.
        assertEquals("Goal: 6,000 steps", HealthHost.text(report, R.id.report_step_goal));
        // 600 steps of 170 cm; 60 kg walking 1.02 km burn 63.4 kcal
        assertEquals("1.02 km", HealthHost.text(report, R.id.report_step_distance_value));
        // The 63.4 kcal of the note above is shown rounded, as "63 kcal".
        assertEquals("63 kcal", HealthHost.text(report, R.id.report_step_kcal_value));
        assertEquals("1s", HealthHost.text(report, R.id.report_step_time_value));
        assertTrue(texts.toString(), texts.contains("Daily average: 600 steps"));
        // the week strip names each slot's weekday; today's label is the bold one
        String weekday = new SimpleDateFormat("EEE", Locale.US).format(new Date());
        // Every label's bold style must equal whether it names today, so exactly today's label is
        // bold.
        for (TextView day : report.mWeeksText) {
            assertEquals(day.getText().toString(), day.getText().toString().equals(weekday),
                    day.getTypeface() != null && day.getTypeface().getStyle() == Typeface.BOLD);
        }
    }

    /**
     * Refused: the card and the report's task ask for the permission; a refusal on the report
     * offers the app's settings; once allowed, the report binds RunService and shows the steps.
     */
    @Test
    public void refusedActivityRecognitionAsksAgainAndLeadsToTheSettings() {
        // Permission refused, so no service is bound and steps are not counted.
        HealthHost phone = new HealthHost(false);
        HomeActivity home = phone.coinTab();
        assertEquals(View.VISIBLE, home.findViewById(R.id.health_step_author).getVisibility());
        AppHost.click(home, R.id.health_step_status_panel);
        // Clicking the step card must ask for ACTIVITY_RECOGNITION.
        ShadowActivity.PermissionsRequest asked = shadowOf(home).getLastRequestedPermission();
        assertEquals(Manifest.permission.ACTIVITY_RECOGNITION, asked.requestedPermissions[0]);

        ReportStepActivity report = phone.open(home, R.id.health_step_detail, ReportStepActivity.class);
        assertTrue(AppHost.texts(report).contains("Allow activity recognition so that your steps can be counted."));
        AppHost.click(report, R.id.earn_coin_task_status_panel);
        asked = shadowOf(report).getLastRequestedPermission();
        // The report asks with request code 1000; the results below are delivered by hand with
        // that code.
        assertEquals(1000, asked.requestCode);
        // A refusal must show the hint text and a dialog whose positive button leads to the
        // settings.
        report.onRequestPermissionsResult(1000, asked.requestedPermissions, new int[]{PackageManager.PERMISSION_DENIED});
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertTrue(AppHost.texts(report).contains(report.getString(R.string.report_permission_granted_hint)));
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        Intent settings = shadowOf(phone.app).getNextStartedActivity();
        // The app's details page, addressed to this package.
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertEquals("package:" + phone.app.getPackageName(), settings.getDataString());

        // grant creates and registers RunService, and the granted result lets the report bind it.
        phone.grant();
        report.onRequestPermissionsResult(1000, asked.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        phone.host.idle(4);
        // 100 is the new baseline, so 142 gives 42 steps, shown both as today's value and as the
        // reward's step count.
        phone.walk(100);
        phone.walk(142);
        assertEquals("42", phone.await(report, R.id.report_step_value, "42"));
        assertEquals("42", phone.await(report, R.id.reward_step_unit, "42"));
        assertEquals("8", HealthHost.text(report, R.id.reward_coin_unit));
    }

    /**
     * RunService counted 3,000 steps yesterday; today's first counter event closes that row and
     * starts today's from its value. Imperial units show miles.
     */
    @Test
    public void aNewDayStartsItsOwnRowAndTheWeekKeepsYesterday() {
        HealthHost phone = new HealthHost(true);
        // The date int of the same time one day of milliseconds earlier.
        int yesterday = RunService.toDateInt(System.currentTimeMillis() - 86400000L);
        StepDatabaseHelper db = StepDatabaseHelper.getInstance(phone.app);
        // Yesterday's profile: 60 kg, 170 cm, a goal of 6000 steps; yesterday's row then gets 3000
        // steps.
        db.saveProfile(yesterday, 60f, 170f, 6000);
        db.updateStepData(yesterday, 3000, 1800, 8000, 0, false);
        // The service takes yesterday's row as its current one, so the next counter event falls on
        // a new day.
        phone.service.loadDay(yesterday);

        HomeActivity home = phone.coinTab();
        // Switches to imperial units; commit writes synchronously before the report reads it.
        CacheManager2.instance.getPrefs(phone.app).edit().putBoolean(CacheManager2.instance.useUnitCmKg, false).commit();
        // 8500 opens today's row as the baseline and 9000 adds 500, while yesterday's row keeps
        // its 3000.
        phone.walk(8500);
        phone.walk(9000);
        phone.save();
        int today = RunService.getTodayDate();
        assertEquals(3000, db.getStepDataBetween(yesterday, yesterday).get(0).getStep());
        assertEquals(500, db.getStepDataBetween(today, today).get(0).getStep());

        ReportStepActivity report = phone.open(home, R.id.health_step_detail, ReportStepActivity.class);
        assertEquals("500", phone.await(report, R.id.report_step_value, "500"));
        // The 500 steps' distance shown in miles rather than kilometres.
        assertEquals("0.53 mi", HealthHost.text(report, R.id.report_step_distance_value));
        int slot = report.mapToWeekSlot(report.todayIndex);
        // Today's bar is 500 of the 6000-step goal, about 0.0833.
        assertEquals(500f / 6000, report.mWeekProgress[slot].progress, 1e-4);
        // the strip runs Saturday to Friday: on a Saturday yesterday is last week's
        boolean yesterdayShown = DateUtil.getDayOfWeek() != Calendar.SATURDAY;
        if (yesterdayShown) {
            // Yesterday's 3000 of 6000 fills the slot before today's to 0.5.
            assertEquals(0.5f, report.mWeekProgress[slot - 1].progress, 1e-4);
        }
        // The average is (3000 + 500) / 2 = 1750 when yesterday is in the week shown, else today's
        // 500 alone.
        assertTrue(AppHost.texts(report).contains("Daily average: " + (yesterdayShown ? 1750 : 500) + " steps"));
    }
}

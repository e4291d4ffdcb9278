/*
 * Exercises the drink report opened from the coin tab's drink card. Each test taps a cup, waits
 * for the progress label, and checks the stored DrinkRecord list, the goal text and, in the last
 * test, the weekly chart. Amounts are stored in millilitres while the labels follow the unit
 * preference, so the ounce test checks both. The helper page clicks a chart arrow and drains the
 * main looper. The helper week builds the date-range label the chart is expected to show. Each
 * test runs in a fresh process against a server started once for the class.
 */
package com.pritedor.step.money.water.sweat.now.tracker.drink;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.view.View;

import com.pritedor.record.reward.tracker.R;
import com.pritedor.step.money.water.sweat.now.tracker.AppHost;
import com.pritedor.step.money.water.sweat.now.tracker.NewProcessRunner;
import com.pritedor.step.money.water.sweat.now.tracker.activity.HomeActivity;
import com.pritedor.step.money.water.sweat.now.tracker.cache.CacheManager2;
import com.pritedor.step.money.water.sweat.now.tracker.step.HealthHost;
import com.pritedor.step.money.water.sweat.now.tracker.step.RunService;
import com.pritedor.step.money.water.sweat.now.tracker.step.db.StepDatabaseHelper;
import com.pritedor.step.money.water.sweat.now.tracker.third.echarts.EchartsView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

/**
 * The water log: the coin tab's drink card opens the drink report, where a cup tap records a drink
 * against the day's goal and the chart pages through the weeks.
 */
@RunWith(NewProcessRunner.class)
public class DrinkLogTest {

    @BeforeClass
    public static void servers() throws Exception {
        AppHost.startServer();
    }

    @Test
    public void aCupTapRecordsADrinkTowardsTheGoal() {
        HealthHost phone = new HealthHost(true);
        HomeActivity home = phone.coinTab();
        ReportDrinkActivity report = phone.open(home, R.id.health_drink_detail, ReportDrinkActivity.class);
        AppHost.click(report, R.id.drink_report_drink);
        // One tap records the default 400 ml cup, and 400 of the 2000 ml goal is 20%.
        phone.await(report, R.id.report_drink_progress_value, "20%");

        List<DrinkRecord> today = RecordRepository.getInstance().getRecords();
        assertEquals(1, today.size());
        assertEquals(400, today.get(0).amount);
        assertEquals("20%", HealthHost.text(report, R.id.report_drink_progress_value));
        assertEquals("400 / 2000 ml", HealthHost.text(report, R.id.report_drink_finish_target));
        AppHost.click(report, R.id.report_drink_record_info);
        List<String> texts = AppHost.texts(report);
        // The dialog's rows follow its marker in the text list, and the second entry after the
        // marker is the drink row, ending in its amount.
        assertTrue(texts.toString(), texts.get(texts.indexOf("[DrinkRecordInfoDialog]") + 2).endsWith("   400 ml"));

        // Turned, the report keeps one report page.
        ReportDrinkActivity turned = Robolectric.buildActivity(ReportDrinkActivity.class, report.getIntent()).setup().recreate().get();
        // Exactly one fragment may sit in the report container after recreate; a second would mean
        // the page was added again on top of the restored one.
        assertEquals(1, turned.getSupportFragmentManager().getFragments().stream()
                .filter(page -> page.getId() == R.id.report_drink_report).count());
    }

    /** In fluid ounces: a 300 ml cup, half of it drunk; the next cup waits for the task's interval. */
    @Test
    public void theCupSizeAndShareSetTheAmountInOunces() {
        HealthHost phone = new HealthHost(true);
        HomeActivity home = phone.coinTab();
        // Clearing the metric flag switches the labels to ounces, and commit writes it
        // synchronously before the report opens.
        CacheManager2.instance.getPrefs(phone.app).edit().putBoolean(CacheManager2.instance.useUnitCmKg, false).commit();
        ReportDrinkActivity report = phone.open(home, R.id.health_drink_detail, ReportDrinkActivity.class);
        assertEquals("Cup size (oz)", HealthHost.text(report, R.id.report_progress_single_max_title));
        assertEquals("14 oz", HealthHost.text(report, R.id.report_cup_max_capacity));

        AppHost.click(report, R.id.report_cup_max_capacity);
        CupCapacityDialog dialog = (CupCapacityDialog) ShadowDialog.getLatestDialog();
        // Picker index 5 gives a 10 oz cup, as the label below shows, while the stored amounts
        // stay in millilitres.
        dialog.picker.setValue(5);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        phone.host.idle(1);
        assertEquals("10 oz", HealthHost.text(report, R.id.report_drink_capacity_value));

        AppHost.click(report, R.id.report_drink_capacity_set);
        assertEquals(View.VISIBLE, report.mRatioPanel.getVisibility());
        // Half of the 300 ml cup is stored as 150 ml. 150 of 2000 ml is 7.5%, shown as 7%, and 150
        // ml reads as 5 of the 68 oz goal.
        AppHost.click(report, R.id.report_capacity_half);
        phone.await(report, R.id.report_drink_progress_value, "7%");
        assertEquals(150, RecordRepository.getInstance().getRecords().get(0).amount);
        assertEquals("7%", HealthHost.text(report, R.id.report_drink_progress_value));
        assertEquals("5 / 68 oz", HealthHost.text(report, R.id.report_drink_finish_target));

        // A second tap inside the task's interval is refused with a toast and adds no record, so
        // the count stays at 1.
        AppHost.click(report, R.id.drink_report_drink);
        phone.host.idle(1);
        assertEquals("The task is in progress.", ShadowToast.getTextOfLatestToast());
        assertEquals(1, RecordRepository.getInstance().getRecords().size());
    }

    /** A drink of last week and one today: the chart shows this week, then pages back to last week. */
    @Test
    public void theReportPagesThroughTheWeeks() {
        HealthHost phone = new HealthHost(true);
        HomeActivity home = phone.coinTab();
        // Seven days back puts the 250 ml drink in the previous Sunday-to-Saturday week, while the
        // tap below lands in this one.
        long lastWeek = System.currentTimeMillis() - 7 * 86400000L;
        RecordRepository.getInstance().add(lastWeek, 250);
        StepDatabaseHelper.getInstance(phone.app).saveProfile(RunService.toDateInt(lastWeek), 60f, 170f, 6000);
        ReportDrinkActivity report = phone.open(home, R.id.health_drink_detail, ReportDrinkActivity.class);
        AppHost.click(report, R.id.drink_report_drink);
        phone.await(report, R.id.report_drink_progress_value, "20%");
        // the WebView has loaded the chart's page
        EchartsView chart = report.findViewById(R.id.lineChart);
        // Robolectric's WebView loads no page, so the client's finish callback is called by hand
        // to let the report draw the chart.
        shadowOf(chart).getWebViewClient().onPageFinished(chart, null);
        assertEquals(week(0), HealthHost.text(report, R.id.tv_date));
        // The max label shows the week's largest amount: today's 400 ml this week and 250 ml the
        // week before.
        assertEquals("Max 400", HealthHost.text(report, R.id.tv_max_value));

        page(report, R.id.iv_pre);
        assertEquals(week(-1), HealthHost.text(report, R.id.tv_date));
        assertEquals("Max 250", HealthHost.text(report, R.id.tv_max_value));
        // Nothing is older than last week, so paging back again stays put and only toasts.
        page(report, R.id.iv_pre);
        assertEquals("No more data", ShadowToast.getTextOfLatestToast());
        page(report, R.id.iv_next);
        assertEquals("Max 400", HealthHost.text(report, R.id.tv_max_value));
        // Clears the earlier toast, so the final assertion can only see a toast raised by the last
        // page forward.
        ShadowToast.reset();
        phone.host.idle(2); // the app shows one toast in 2 s
        // From this week there is no newer data, so the date stays on week 0 and the toast comes
        // again.
        page(report, R.id.iv_next);
        assertEquals(week(0), HealthHost.text(report, R.id.tv_date));
        assertEquals("No more data", ShadowToast.getTextOfLatestToast());
    }

    /**
     * Clicks an arrow, then runs the main looper's queued work so the chart and labels are updated
     * before the caller asserts.
     */
    static void page(ReportDrinkActivity report, int arrow) {
        report.findViewById(arrow).performClick();
        ShadowLooper.idleMainLooper();
    }

    /** Sunday to Saturday of the week weeks from this one. */
    static String week(int weeks) {
        SimpleDateFormat format = new SimpleDateFormat("MMM d", Locale.getDefault());
        Calendar day = Calendar.getInstance();
        // Example: weeks = -1 moves the calendar back one week, snaps to that week's Sunday, and
        // then adds six days for the Saturday, giving "start - end" in MMM d form.
        day.add(Calendar.WEEK_OF_YEAR, weeks);
        day.set(Calendar.DAY_OF_WEEK, Calendar.SUNDAY);
        String start = format.format(day.getTime());
        day.add(Calendar.DAY_OF_MONTH, 6);
        return start + " - " + format.format(day.getTime());
    }
}

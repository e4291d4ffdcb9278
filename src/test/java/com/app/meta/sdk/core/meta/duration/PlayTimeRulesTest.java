package com.app.meta.sdk.core.meta.duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;

import com.app.meta.sdk.api.MetaSDK;
import com.app.meta.sdk.api.offerwall.MetaAdvertiser;
import com.app.meta.sdk.api.offerwall.MetaOfferProgress;
import com.app.meta.sdk.core.cache.CacheManager;
import com.app.meta.sdk.core.meta.offerwall.PreDealAdvertiserHelper;
import com.app.meta.sdk.ui.OfferWallUser;
import com.google.gson.Gson;
import com.pritedor.step.money.water.sweat.now.tracker.AppHost;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * How play time is counted for a stage of a play-time offer: the foreground time from the usage
 * stats, a report after one minute or the whole stage, a stage reported only once while the next
 * one counts again, the time the phone lay still (TimeCheat) left out, and nothing counted after
 * the clock was moved or within 15 s of the last check.
 */
@RunWith(RobolectricTestRunner.class)
public class PlayTimeRulesTest {

    private static final String GAME = "com.example.marblegarden";

    @BeforeClass
    public static void servers() throws Exception {
        AppHost.startServer();
    }

    @Test
    public void stagesCountForegroundTimeOnce() {
        Context context = RuntimeEnvironment.getApplication();
        DurationOfferHelper helper = DurationOfferHelper.getInstance();
        long now = System.currentTimeMillis();
        MetaAdvertiser stage1 = advertiser(1, now - 20 * 60000);
        PreDealAdvertiserHelper.preDealAdvertiser(context, stage1);
        assertEquals(1, helper.durationOffers.size());
        assertEquals(600000, helper.durationOffers.get(0).getDuration());

        // 5 minutes played: reported (over a minute) but the stage is not done; it is tracked again
        OfferWallUser.played(GAME, now - 15 * 60000, now - 10 * 60000);
        assertTrue(check(context));
        assertTrue(helper.durationOffers.isEmpty());
        assertFalse(helper.hasReportedOffer(stage1.getFirstDurationV2Offer()));
        helper.prepareDurationOffer(stage1);
        assertEquals(1, helper.durationOffers.size());

        // within 15 s of a check nothing is checked
        assertFalse(check(context));

        // 7 more minutes, 15 s later: the stage is done, reported once; stage 2 counts anew
        OfferWallUser.played(GAME, now - 9 * 60000, now - 2 * 60000);
        helper.lastCheckTime -= 15001;
        assertTrue(check(context));
        assertTrue(helper.hasReportedOffer(stage1.getFirstDurationV2Offer()));
        assertTrue(helper.isFinishedProgress(new Gson().fromJson("{\"offer_id\":301013,\"stage\":1}", MetaOfferProgress.class)));
        assertFalse(helper.isFinishedProgress(new Gson().fromJson("{\"offer_id\":301013,\"stage\":2}", MetaOfferProgress.class)));
        helper.prepareDurationOffer(stage1);
        assertTrue(helper.durationOffers.isEmpty());
        MetaAdvertiser stage2 = advertiser(2, now - 2 * 60000);
        PreDealAdvertiserHelper.preDealAdvertiser(context, stage2);
        assertEquals(1, helper.durationOffers.size());

        // the phone's clock moved (by more than 5 minutes): no time counts
        OfferWallUser.played(GAME, now - 90000, now - 1000);
        ShadowSystemClock.advanceBy(Duration.ofMinutes(6));
        helper.lastCheckTime -= 15001;
        assertFalse(check(context));
        assertEquals(0, helper.durationOffers.get(0).getCurrentTime());
    }

    @Test
    public void timeThePhoneLayStillIsLeftOut() {
        Context context = RuntimeEnvironment.getApplication();
        MetaSDK.getInstance().getInitConfig().setTimeCheatConfig(
                new Gson().fromJson("{\"enable\":true,\"static_time\":0}", TimeCheatConfig.class));
        SensorManager sensors = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        shadowOf(sensors).addSensor(accelerometer);
        TimeCheat.getInstance().start(context);
        long start = System.currentTimeMillis();

        // held, then lying still for a while, then picked up again
        float[] lying = {0f, 0f, 9.8f};
        shake(sensors, accelerometer, lying);
        OfferWallUser.sleep(600);
        shake(sensors, accelerometer, lying);
        OfferWallUser.sleep(1200);
        shake(sensors, accelerometer, new float[]{3f, 4f, 9.8f});
        OfferWallUser.sleep(300);
        long end = System.currentTimeMillis();

        assertEquals(1, CacheManager.INSTANCE.getInvalidAdvTimeList(context).size());
        InvalidTime still = CacheManager.INSTANCE.getInvalidAdvTimeList(context).get(0);
        assertTrue(still.getEndTime() - still.getStartTime() >= 1000);
        OfferWallUser.played(GAME, start - 60000, end);
        UseTimeDataManager.UsageTime time = UseTimeDataManager.getInstance().getAppUsedTime(context, GAME, start - 120000, end + 1);
        assertEquals(still.getEndTime() - still.getStartTime(), time.getStaticTime());
        assertEquals(end - (start - 60000) - time.getStaticTime(), time.getUseTime());
    }

    static void shake(SensorManager sensors, Sensor accelerometer, float[] values) {
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                .setSensor(accelerometer).setValues(values).build());
    }

    static boolean check(Context context) {
        AtomicBoolean reported = new AtomicBoolean();
        DurationOfferHelper.getInstance().checkDurationOffersStatus(context, reported::set);
        return reported.get();
    }

    /** The server's advertiser with its play-time offer at the given stage (10-minute stages). */
    static MetaAdvertiser advertiser(int stage, long stageStart) {
        return new Gson().fromJson("{\"offerwall_id\":\"36K6M9\",\"advertiser_id\":20101,\"package_name\":\"" + GAME + "\","
                + "\"advertiser_name\":\"Marble Garden Match\",\"status\":\"ongoing\",\"ast\":1,\"active_status\":2,"
                + "\"offers\":[{\"id\":301013,\"category\":\"use_time_v2\",\"tag\":\"app_usage_v2\",\"status\":\"init\","
                + "\"is_unlock\":true,\"stage_current\":" + stage + ",\"stage_max\":3,\"stage_reward\":300,"
                + "\"stage_duration\":600000,\"stage_lock_duration\":600000,\"stage_completed_duration\":0,"
                + "\"daily_max_duration\":1800000,\"stage_start_time\":" + stageStart + ",\"offer_version\":2,"
                + "\"material\":{\"id\":\"301013\",\"title\":\"Play 30 minutes\"}}]}", MetaAdvertiser.class);
    }
}

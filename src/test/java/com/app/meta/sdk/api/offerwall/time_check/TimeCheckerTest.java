/*
 * Robolectric test of the SDK's nudges while a game is played. It installs a game as a guest,
 * clears the float listener, grants usage access and notifications, and opens the game. It checks
 * the "Game" channel notice, its channel importance and where a tap leads, then checks that a
 * quick reopen adds neither a notice nor a window. Finally it feeds TimeChecker resumed events
 * dated minutes back and counts the played-time and offer-finished windows. Helpers poll real time
 * or idle the host a bounded number of times and fail when nothing arrives.
 */
package com.app.meta.sdk.api.offerwall.time_check;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.usage.UsageEvents;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.app.meta.sdk.ViewIds;
import com.app.meta.sdk.api.offerwall.MetaAdvertiser;
import com.app.meta.sdk.api.offerwall.MetaOfferWallManager;
import com.app.meta.sdk.ui.detail.AdvertiserDetailActivity;
import com.app.meta.sdk.ui.floatwindow.FloatOfferFinishView;
import com.app.meta.sdk.ui.floatwindow.FloatPlayedTimeView;
import com.pritedor.step.money.water.sweat.now.tracker.AppHost;
import com.pritedor.step.money.water.sweat.now.tracker.Player;
import com.pritedor.step.money.water.sweat.now.tracker.UserSteps;
import com.pritedor.step.money.water.sweat.now.tracker.activity.HomeActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

/**
 * The SDK's own nudges while the user plays, in a process where the app's Home has not set its
 * float listener (one the retention job started): a game opened outside the app gets a "Game"
 * channel notification, then the played-time and offer-finished windows.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1400dp")
public class TimeCheckerTest {

    @BeforeClass
    public static void servers() throws Exception {
        // Runs once, before any test of the class.
        AppHost.startServer();
    }

    @Test
    public void gameOpenedOutsideTheAppGetsTheNudges() {
        AppHost host = new AppHost();
        HomeActivity home = UserSteps.guestHome(host);
        MetaAdvertiser game = Player.startGame(host, home, "Harbor Solitaire");
        Player.installFromPlay(home, game.getPackageName());
        host.idle(6);
        // Cleared after the install has been idled, so the SDK's own windows and notices are the
        // ones exercised.
        MetaOfferWallManager.getInstance().setFloatWindowListener(null);
        Player.grantUsageAccess(home);
        // Without this grant the notice could not be posted and waitForGameNotice would time out.
        shadowOf(home.getApplication()).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);

        // Opened from the launcher, not from the app: play time is not recorded.
        Player.openGame(home, game.getPackageName(), System.currentTimeMillis());
        Notification notice = waitForGameNotice(home);
        assertEquals("Harbor Solitaire", notice.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Your play time is not being recorded. Tap to fix it.", notice.extras.getString(Notification.EXTRA_TEXT));
        NotificationManager notifications = home.getSystemService(NotificationManager.class);
        assertEquals(NotificationManager.IMPORTANCE_HIGH, notifications.getNotificationChannel("Game").getImportance());
        // Pulls the intent out of the PendingIntent so the extra that opens the detail screen can
        // be checked.
        Intent tap = shadowOf(notice.contentIntent).getSavedIntent();
        AdvertiserDetailActivity.StartParam param = (AdvertiserDetailActivity.StartParam) tap.getSerializableExtra("start_param");
        assertEquals(game.getId(), param.getAdvertiser().getId());
        assertTrue(param.isShowRecordTimeTip());

        // Within 6 hours the same advertiser gets no second timing notice, window or notification.
        notifications.cancelAll();
        // With overlay drawing allowed, an unchanged window count cannot be blamed on a missing
        // permission.
        ShadowSettings.setCanDrawOverlays(true);
        int windows = Player.windows(home).size();
        Player.openGame(home, game.getPackageName(), System.currentTimeMillis());
        // Waits in real time, as waitForGameNotice does, so the second open has the same chance to
        // post as the first did.
        Player.waitReal(6000);
        assertEquals(0, shadowOf(notifications).size());
        assertEquals(windows, Player.windows(home).size());

        // Played 6 of the stage's 15 minutes: 40%, shown once in 5 minutes; 16 minutes finish it.
        MetaAdvertiser advertiser = advertiser(host, home, game);
        TimeChecker checker = new TimeChecker();
        checker.checkOfferFinish(home, advertiser, resumedAgo(game, 6));
        // The 7-minute check falls within the 5-minute spacing after the 6-minute one, so still
        // only one played-time window may appear.
        checker.checkOfferFinish(home, advertiser, resumedAgo(game, 7));
        // Lets the posted window work run before the windows are counted.
        host.idle(1);
        List<View> played = shown(home, FloatPlayedTimeView.class);
        assertEquals(1, played.size());
        assertEquals("40%", ((TextView) played.get(0).findViewById(ViewIds.textView_percent)).getText().toString());
        // 16 and 17 minutes both pass the 15-minute stage, yet only one finish window may appear.
        checker.checkOfferFinish(home, advertiser, resumedAgo(game, 16));
        checker.checkOfferFinish(home, advertiser, resumedAgo(game, 17));
        host.idle(1);
        List<View> finished = shown(home, FloatOfferFinishView.class);
        assertEquals(1, finished.size());
        assertEquals("Harbor Solitaire", ((TextView) finished.get(0).findViewById(ViewIds.textView_adv_name)).getText().toString());
    }

    static Notification waitForGameNotice(HomeActivity home) {
        // Eight one-second real waits, about 8 s in all; it returns the first notice on the "Game"
        // channel.
        for (int i = 0; i < 8; i++) {
            Player.waitReal(1000);
            for (Notification n : shadowOf(home.getSystemService(NotificationManager.class)).getAllNotifications()) {
                if ("Game".equals(n.getChannelId())) {
                    return n;
                }
            }
        }
        throw new AssertionError("no notification on the Game channel");
    }

    /**
     * requestAdvertiser answers through a callback, so the result is stored in an AtomicReference
     * and the host is idled up to 10 times. The method returns null if no success arrives, and a
     * failure throws from inside the callback.
     */
    static MetaAdvertiser advertiser(AppHost host, HomeActivity home, MetaAdvertiser game) {
        final AtomicReference<MetaAdvertiser> box = new AtomicReference<>();
        MetaOfferWallManager.getInstance().requestAdvertiser(home, game.getOfferWallId(), game.getId(),
                new MetaOfferWallManager.RequestAdvertiserListener() {
                    @Override
                    public void onFail(int code, String message) {
                        throw new AssertionError(message);
                    }

                    @Override
                    public void onSuccess(MetaAdvertiser advertiser) {
                        box.set(advertiser);
                    }
                });
        for (int i = 0; i < 10 && box.get() == null; i++) {
            host.idle(1);
        }
        return box.get();
    }

    static UsageEvents.Event resumedAgo(MetaAdvertiser game, int minutes) {
        UsageEvents.Event event = new UsageEvents.Event();
        // Event has no public setters, so its fields are set by reflection. For 6 minutes the
        // timestamp is now minus 360000 ms.
        ReflectionHelpers.setField(event, "mPackage", game.getPackageName());
        ReflectionHelpers.setField(event, "mEventType", UsageEvents.Event.ACTIVITY_RESUMED);
        ReflectionHelpers.setField(event, "mTimeStamp", System.currentTimeMillis() - minutes * 60000L);
        return event;
    }

    /**
     * Keeps the windows of the given class, in the order Player.windows returns them.
     */
    static List<View> shown(HomeActivity home, Class<?> type) {
        List<View> views = new ArrayList<>();
        for (View window : Player.windows(home)) {
            if (type.isInstance(window)) {
                views.add(window);
            }
        }
        return views;
    }
}

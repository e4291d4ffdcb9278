/*
 * Covers the foreground notification service the app starts once a game is launched. startGame
 * plays the user's path from the game list to Play Now, then takes the service intent out of the
 * started-services queue. The first test builds the service from that intent, credits coins on the
 * server, and simulates leaving and returning to the app. It then reads the balance from the
 * notification's inflated view and follows its tap. The second test checks that the start depends
 * on the notification permission.
 */
package com.pritedor.step.money.water.sweat.now.tracker.keepalive;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Instrumentation;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.app.meta.sdk.richox.user.RichOXUserManager;
import com.app.meta.sdk.ui.detail.AdvertiserDetailActivity;
import com.pritedor.record.reward.tracker.R;
import com.pritedor.step.money.water.sweat.now.tracker.AppHost;
import com.pritedor.step.money.water.sweat.now.tracker.UserSteps;
import com.pritedor.step.money.water.sweat.now.tracker.activity.HomeActivity;
import com.pritedor.step.money.water.sweat.now.tracker.setting.SettingActivity;
import com.pritedor.step.money.water.sweat.now.tracker.uitl.ServiceUtil;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The keep-alive notification: started with a game, showing the coin balance, opening the app. */
@RunWith(RobolectricTestRunner.class)
public class NotificationServiceTest {

    @BeforeClass
    public static void servers() throws Exception {
        AppHost.startServer();
    }

    /** The user starts a game from its detail page; the app then runs the notification service. */
    static Intent startGame(AppHost host, HomeActivity home) {
        UserSteps.tap(home, "Marble Garden Match");
        AdvertiserDetailActivity detail = host.waitFor(AdvertiserDetailActivity.class, 5);
        host.idle(2);
        UserSteps.answer(detail, "OK");
        UserSteps.tap(detail, "Play Now");
        UserSteps.tap(detail, "OK");
        host.idle(1);
        Intent started;
        // Drains the started-service queue one intent at a time, skipping any other services
        // started along the way; null means the notification service was never started.
        while ((started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
            // Intents without a component are compared as null instead of being dereferenced.
            if (NotificationService.class.getName().equals(started.getComponent() == null ? null : started.getComponent().getClassName())) {
                return started;
            }
        }
        return null;
    }

    @Test
    public void showsTheBalanceFromTheServerAndItsTapOpensTheSettings() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
        AppHost host = new AppHost();
        HomeActivity home = UserSteps.guestHome(host);
        Intent intent = startGame(host, home);
        // startCommand(0, 1) delivers the intent with no flags as start id 1. After it the service
        // is in the foreground under the id that is fetched again below.
        NotificationService service = Robolectric.buildService(NotificationService.class, intent).create().startCommand(0, 1).get();
        assertEquals(32575506, shadowOf(service).getLastForegroundNotificationId());

        // The game's reward arrives on the server; the user comes back to the app.
        AppHost.server.credit(RichOXUserManager.getInstance().getUserId(app), "coin", 1500);
        Instrumentation instrumentation = InstrumentationRegistry.getInstrumentation();
        // Stopping every open screen and then restarting Home mimics a return to the app. After it
        // the notification shows the 1500 coins the server now holds.
        for (Activity screen : host.screens) {
            instrumentation.callActivityOnStop(screen);
        }
        instrumentation.callActivityOnRestart(home);
        instrumentation.callActivityOnStart(home);
        host.idle(2);

        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification notification = shadowOf(manager).getNotification(32575506);
        // The notification's RemoteViews are inflated into a throwaway parent so its text can be
        // read.
        TextView text = notification.contentView.apply(app, new FrameLayout(app)).findViewById(R.id.notification_coins);
        assertEquals("You have 1500 coins. Tap to earn more.", text.getText().toString());

        // Its tap: the launcher marked from=notify, then Home opens the settings on the profile tab.
        Intent tap = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals("notify", tap.getStringExtra("from"));
        host.show(tap);
        host.waitFor(SettingActivity.class, 15);
    }

    /** The service starts only with notifications allowed (API 31 and up). */
    @Test
    public void startsOnlyWithTheNotificationPermission() {
        Application app = RuntimeEnvironment.getApplication();
        // Earlier starts in this process are cleared, so the null check sees only this call.
        shadowOf(app).clearStartedServices();
        ServiceUtil.startNotificationService(app);
        // Without POST_NOTIFICATIONS, no service is started.
        assertNull(shadowOf(app).getNextStartedService());
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
        ServiceUtil.startNotificationService(app);
        assertEquals(NotificationService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
    }
}

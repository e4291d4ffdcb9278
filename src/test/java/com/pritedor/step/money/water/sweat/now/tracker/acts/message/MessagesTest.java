/*
 * Sends OneSignal pushes into the app through the Push stub and checks both what is shown and
 * where a tap leads. A scene push becomes a system notification whose tap restarts Home and claims
 * the pushed coins. A message push shows only an in-app banner, and its entry in the message list
 * can be cleared. Pushes passed through open go straight to OneSignalHelper's router, and each
 * payload type is checked against the screen or tab it reaches.
 */
package com.pritedor.step.money.water.sweat.now.tracker.acts.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.app.meta.sdk.ui.detail.AdvertiserDetailActivity;
import com.callevex.base.sdk.onesignal.scene.SceneHelper;
import com.onesignal.Push;
import com.pritedor.step.money.water.sweat.now.tracker.acts.medals.MedalsActivity;
import com.pritedor.step.money.water.sweat.now.tracker.acts.medals.MedalsDetailActivity;
import com.pritedor.step.money.water.sweat.now.tracker.acts.newbie.WithdrawOfferwallActivity;
import com.pritedor.step.money.water.sweat.now.tracker.third.onesignal.OneSignalHelper;
import com.pritedor.record.reward.tracker.R;
import com.pritedor.step.money.water.sweat.now.tracker.AppHost;
import com.pritedor.step.money.water.sweat.now.tracker.UserSteps;
import com.pritedor.step.money.water.sweat.now.tracker.Balances;
import com.pritedor.step.money.water.sweat.now.tracker.Shown;
import com.pritedor.step.money.water.sweat.now.tracker.activity.HomeActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class MessagesTest {

    @BeforeClass
    public static void servers() throws Exception {
        AppHost.startServer();
    }

    /**
     * Scans every notification posted through the shadow manager and returns the first whose title
     * matches, or null if none does. Because the title goes through String.valueOf, a missing
     * title compares as "null" instead of throwing.
     */
    static Notification shown(Context app, String title) {
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        for (Notification n : shadowOf(manager).getAllNotifications()) {
            if (title.equals(String.valueOf(n.extras.getCharSequence(Notification.EXTRA_TITLE)))) {
                return n;
            }
        }
        return null;
    }

    @Test
    public void scenePushOpensToItsCoinsAndMessagesReachTheList() throws Exception {
        AppHost host = new AppHost();
        HomeActivity home = UserSteps.guestHome(host);
        Context app = RuntimeEnvironment.getApplication();

        // a get-coin push for the app_live scene, shown on the next trigger (scenes wait 10 s
        // between triggers); the push's own trigger shows it
        while (System.currentTimeMillis() - SceneHelper.lastTriggerTime <= 10000) {
            host.idle(1);
        }
        // The scene config limits the push to one showing, for the app_live scene, and travels as
        // a JSON string under scene_config.
        JSONObject scene = new JSONObject().put("id", 7).put("max_count", 1)
                .put("scene", new JSONArray().put(new JSONObject().put("id", "app_live")));
        JSONObject coins = new JSONObject().put("type", 15).put("amount", 100).put("task_id", "daily_checkin")
                .put("title", "Free coins").put("body", "Tap to claim.").put("scene_config", scene.toString());
        Push.receive(app, Push.payload("Free coins", "Tap to claim.", coins));
        Notification notification = null;
        // Polls for at most ten idle rounds; if no notification appears, it stays null and the
        // next line fails.
        for (int i = 0; i < 10 && notification == null; i++) {
            host.idle(1);
            notification = shown(app, "Free coins");
        }
        // The notification's content intent must resolve to an activity of this app.
        assertNotNull(app.getPackageManager().resolveActivity(shadowOf(notification.contentIntent).getSavedIntent(), 0));
        assertEquals("Tap to claim.", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        // its tap: the app restarts at Home, which claims the pushed coins of the push's task
        Map<String, Double> before = Balances.now(host);
        // Push.open simulates the tap; Home gets up to ten rounds because the app restarts first.
        Push.open(notification);
        HomeActivity opened = host.waitFor(HomeActivity.class, 10);
        List<String> texts = Shown.await(host, opened, "+100 ");
        assertTrue(texts.toString(), texts.contains("[TaskGuideDialog]") && texts.contains("+100 "));
        assertEquals(before.get("coin") + 100, Balances.now(host).get("coin"), 0.001);

        // a message push: no system notification but the in-app banner, whose tap opens the list
        JSONObject message = new JSONObject().put("type", 6).put("as_msg", true)
                .put("title", "Cash out today").put("body", "Your gems are ready.");
        Push.receive(app, Push.payload("Cash out today", "Your gems are ready.", message));
        assertTrue(Shown.await(host, opened, "Your gems are ready.").contains("Cash out today"));
        // As a message the push adds no system notification, so shown finds nothing for its title.
        assertNull(shown(app, "Cash out today"));
        opened.findViewById(R.id.messageView).performClick();
        MessageActivity messages = host.waitFor(MessageActivity.class, 2);
        texts = Shown.await(host, messages, "Cash out today");
        assertTrue(texts.toString(), texts.contains("Cash out today") && texts.contains("Your gems are ready."));
        // The clean icon clears the list, so the empty panel becomes visible.
        AppHost.click(messages, R.id.imageView_clean);
        host.idle(1);
        assertEquals(View.VISIBLE, messages.emptyPanel.getVisibility());
        messages.finish();
        // the profile's message icon opens the same list
        AppHost.click(opened, R.id.menu_profile);
        host.idle(1);
        AppHost.click(opened, R.id.profile_message);
        messages = host.waitFor(MessageActivity.class, 2);
        host.idle(1);
        assertEquals(View.VISIBLE, messages.emptyPanel.getVisibility());

        // Home's router for an opened push, by type: withdraw opens the gems tab, an unknown type
        // the ticket tab, a badge push grants the badge on the client and opens it, 170 its named
        // page, a new-install push the install campaign's page (a new user with 20 games to
        // install; out of the campaign, its error); a
        // message opens the list on top
        open(host, opened, new JSONObject().put("type", 6));
        // Index 2 is the tab this payload type selects; the next push moves the selection to index
        // 0.
        assertEquals(2, opened.homeNavigation.selectedIndex);
        open(host, opened, new JSONObject().put("type", 2));
        assertEquals(0, opened.homeNavigation.selectedIndex);
        // a task push opens its game's page, asked from the app's offer wall
        open(host, opened, new JSONObject().put("type", 4).put("advertiser_id", 20101).put("package_name", "com.example.marblegarden"));
        AdvertiserDetailActivity detail = host.waitFor(AdvertiserDetailActivity.class, 3);
        assertEquals(20101, ((AdvertiserDetailActivity.StartParam) detail.getIntent()
                .getSerializableExtra(AdvertiserDetailActivity.EXTRA_START_PARAM)).getAdvertiser().getId());
        // Badge 103 is granted on the client before its detail opens, so it shows "Get reward"
        // rather than "Not unlocked".
        open(host, opened, new JSONObject().put("type", 17).put("badge_id", 103));
        MedalsDetailActivity badge = host.waitFor(MedalsDetailActivity.class, 3);
        assertEquals("Shared", badge.titleView.getText().toString());
        assertEquals("Get reward", badge.statusView.getText().toString());
        // Type 170 opens the activity whose class name is given in page.
        open(host, opened, new JSONObject().put("type", 170).put("page", MedalsActivity.class.getName()));
        host.waitFor(MedalsActivity.class, 2);
        open(host, opened, new JSONObject().put("type", 18));
        host.waitFor(WithdrawOfferwallActivity.class, 2);
        // With as_msg set, opening the push shows the message list on top, and it contains the
        // pushed title.
        open(host, opened, new JSONObject().put("type", 13).put("as_msg", true).put("title", "Welcome back").put("body", "New games today."));
        texts = Shown.await(host, host.waitFor(MessageActivity.class, 2), "Welcome back");
        assertTrue(texts.toString(), texts.contains("Welcome back"));
    }

    /**
     * Skips the system notification: it builds the opened notification from a payload with an
     * empty title and body, passes it to the router, then idles once so the route runs.
     */
    static void open(AppHost host, HomeActivity home, JSONObject data) throws Exception {
        OneSignalHelper.handleOpenedNotification(home, Push.notification(Push.payload("", "", data)));
        host.idle(1);
    }
}

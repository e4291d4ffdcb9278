/*
 * Checks the guide dialogs the app shows with offer-wall games, on Home after a guest start. With
 * one game's package installed beforehand, the exit guide's games must all be others; back on Home
 * brings up the exit dialog, whose Exit moves the task back and whose game opens its detail page.
 * A reward dialog and a low-coin dialog are then shown directly and checked for which of their
 * areas are visible.
 */
package com.pritedor.step.money.water.sweat.now.tracker.acts.guide;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.pm.PackageInfo;
import android.view.View;

import com.app.meta.sdk.api.offerwall.MetaAdvertiser;
import com.app.meta.sdk.ui.detail.AdvertiserDetailActivity;
import com.pritedor.record.reward.tracker.R;
import com.pritedor.step.money.water.sweat.now.tracker.AppHost;
import com.pritedor.step.money.water.sweat.now.tracker.UserSteps;
import com.pritedor.step.money.water.sweat.now.tracker.activity.HomeActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

/** The guide dialogs: games of the offer wall not yet installed, for exit, reward and low coins. */
@RunWith(RobolectricTestRunner.class)
public class TaskGuideTest {

    @BeforeClass
    public static void servers() throws Exception {
        AppHost.startServer();
    }

    @Test
    public void exitOnBackRewardAndLowCoinGuides() {
        // This package is installed before the start, so the guide's list must leave it out.
        Application app = RuntimeEnvironment.getApplication();
        PackageInfo installed = new PackageInfo();
        installed.packageName = "com.example.marblegarden";
        shadowOf(app.getPackageManager()).installPackage(installed);
        AppHost host = new AppHost();
        HomeActivity home = UserSteps.guestHome(host);

        // Back on Home: the exit guide with two games the user has not installed.
        List<MetaAdvertiser> games = TaskGuideManager.instance.getAdvertisers("exit_app");
        // The exit guide shows two games, so at least two are needed.
        assertTrue(games.size() >= 2);
        for (MetaAdvertiser game : games) {
            assertFalse(game.getPackageName().equals(installed.packageName));
        }
        home.onBackPressed();
        host.idle(1);
        List<String> texts = AppHost.texts(home);
        assertTrue(texts.toString(), texts.containsAll(java.util.Arrays.asList("[TaskGuideDialog]", "Exit", "Hot games")));
        // The low-coin label is absent, telling the exit guide apart from the low-coin one.
        assertFalse(texts.contains(app.getString(R.string.label_guide_less_coin)));
        TaskGuideDialog exit = (TaskGuideDialog) ShadowDialog.getLatestDialog();
        assertTrue(texts.contains(exit.advertiser1.getName()) && texts.contains(exit.advertiser2.getName()));
        UserSteps.tap(home, "Exit");
        // Exit moves the task to the back instead of finishing Home, so a second back press below
        // still works on it.
        assertTrue(shadowOf(home).isTaskMovedToBack());

        // Again, and a tap on a game opens its page.
        home.onBackPressed();
        host.idle(1);
        TaskGuideDialog again = (TaskGuideDialog) ShadowDialog.getLatestDialog();
        again.findViewById(R.id.hot_game_ad_1).performClick();
        AdvertiserDetailActivity detail = host.waitFor(AdvertiserDetailActivity.class, 3);
        // The detail page's first text is the game's name.
        assertEquals(again.advertiser1.getName(), AppHost.texts(detail).get(0));

        // A reward (as medals and surveys hand it on): its coins and tickets.
        TaskGuideManager.instance.showDialogWithListener(home, "offer_get_reward", 1200, 20, null);
        TaskGuideDialog reward = (TaskGuideDialog) ShadowDialog.getLatestDialog();
        // 1200 coins show grouped with a comma, as "+1,200 ", and 20 tickets as "+20 ", each with
        // a trailing space.
        assertEquals("+1,200 ", reward.coinAmountView.getText().toString());
        assertEquals("+20 ", reward.ticketAmountView.getText().toString());
        assertEquals(View.VISIBLE, reward.rewardArea.getVisibility());
        assertEquals(View.GONE, reward.exitAppArea.getVisibility());
        reward.offerRewardActionView.performClick();

        // Too few gems for a cash-out: its games are asked for when the gems tab opens.
        AppHost.click(home, R.id.menu_gems);
        // The idle lets the gems tab ask for its games before the low-coin guide is shown.
        host.idle(2);
        TaskGuideManager.instance.showDialog(home, "withdraw_less_coin");
        TaskGuideDialog lessCoin = (TaskGuideDialog) ShadowDialog.getLatestDialog();
        assertEquals(View.VISIBLE, lessCoin.lessCoinArea.getVisibility());
        assertEquals(View.GONE, lessCoin.rewardArea.getVisibility());
        // The low-coin guide found games to show.
        assertTrue(lessCoin.hasAdvertiser);
    }
}

package com.pritedor.step.money.water.sweat.now.tracker.acts.floatview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.app.meta.sdk.api.offerwall.MetaAdvertiser;
import com.app.meta.sdk.core.meta.offerwall.offerwall.OfferWallManagerImpl;
import com.pritedor.record.reward.tracker.R;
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

/**
 * The app's nudges over other apps: the game the user installed from the app slides in as a
 * window that opens it; an offer whose play time the server took slides in with its reward.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1400dp")
public class FloatWindowControllerTest {

    @BeforeClass
    public static void servers() throws Exception {
        AppHost.startServer();
    }

    @Test
    public void installedGameSlidesInItsNudgeThatOpensIt() {
        AppHost host = new AppHost();
        HomeActivity home = UserSteps.guestHome(host);
        ShadowSettings.setCanDrawOverlays(true);
        MetaAdvertiser game = Player.startGame(host, home, "Harbor Solitaire");
        Player.installFromPlay(home, game.getPackageName());

        View nudge = waitForWindow(host, home, R.id.float_view_toast_name);
        assertEquals("Harbor Solitaire", ((TextView) nudge.findViewById(R.id.float_view_toast_name)).getText().toString());
        nudge.performClick();
        Intent opened = shadowOf(home.getApplication()).getNextStartedActivity();
        assertEquals(game.getPackageName(), opened.getComponent().getPackageName());
        host.idle(1);
        assertFalse(Player.windows(home).contains(nudge));

        // The install unlocked the play-time offer; the SDK's time report (what it sends once it
        // measured play) of 5 minutes is taken by the server: the offer-finished nudge.
        OfferWallManagerImpl.getInstance().reportOfferTime(home, game.getOfferWallId(), game.getId(),
                301032, "use_time_v2", 1, 300000);
        View finished = waitForWindow(host, home, R.id.float_view_toast_finish_reward);
        assertEquals("Harbor Solitaire", ((TextView) finished.findViewById(R.id.float_view_toast_finish_name)).getText().toString());
        assertEquals("400", ((TextView) finished.findViewById(R.id.float_view_toast_finish_reward)).getText().toString());
        host.idle(11);
        assertFalse(Player.windows(home).contains(finished));
    }

    static View waitForWindow(AppHost host, HomeActivity home, int id) {
        for (int i = 0; i < 20; i++) {
            for (View window : Player.windows(home)) {
                if (window.findViewById(id) != null) {
                    return window;
                }
            }
            host.idle(1);
        }
        throw new AssertionError("no window with " + home.getResources().getResourceEntryName(id));
    }
}

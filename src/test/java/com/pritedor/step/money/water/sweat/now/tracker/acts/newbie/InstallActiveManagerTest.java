package com.pritedor.step.money.water.sweat.now.tracker.acts.newbie;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.app.meta.sdk.richox.withdraw.model.AssetStock;
import com.pritedor.record.reward.tracker.R;
import com.pritedor.step.money.water.sweat.now.tracker.AppHost;
import com.pritedor.step.money.water.sweat.now.tracker.Player;
import com.pritedor.step.money.water.sweat.now.tracker.UserSteps;
import com.pritedor.step.money.water.sweat.now.tracker.activity.HomeActivity;
import com.pritedor.step.money.water.sweat.now.tracker.third.richox.RichOXManager;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/**
 * The install campaign: Home shows its badge to a new user (at least 20 games to install), the
 * badge opens the offer list under the reward header, and once a game from it is installed the
 * header claims the campaign's tickets from the server, once a day.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1400dp")
public class InstallActiveManagerTest {

    @BeforeClass
    public static void servers() throws Exception {
        AppHost.startServer();
    }

    @Test
    public void installFromTheCampaignClaimsItsTickets() {
        AppHost host = new AppHost();
        HomeActivity home = UserSteps.guestHome(host);
        View badge = home.findViewById(R.id.install_lottie);
        assertEquals(View.VISIBLE, badge.getVisibility());
        badge.performClick();
        WithdrawOfferwallActivity campaign = host.waitFor(WithdrawOfferwallActivity.class, 5);
        host.idle(2);
        assertEquals("×100 ", ((TextView) campaign.findViewById(R.id.ticket_amount)).getText().toString());

        // Nothing installed yet: the button asks for the task.
        View claim = campaign.findViewById(R.id.do_task);
        assertFalse(claim.isSelected());
        claim.performClick();
        host.idle(1);
        assertEquals(campaign.getString(R.string.do_task_toast), ShadowToast.getTextOfLatestToast());

        Player.startGame(host, campaign, "Word Lantern");
        Player.installFromPlay(home, "com.example.wordlantern");
        host.idle(4);
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(campaign);
        assertTrue(claim.isSelected());
        claim.performClick();
        host.idle(3);
        assertEquals(100, tickets(), 0);
        assertTrue(campaign.isFinishing());
        assertEquals(View.GONE, badge.getVisibility());

        // Claimed today: the campaign's notification finds nothing to open and says so.
        InstallActiveManager.getInstance().handleOsNotification(home);
        host.idle(1);
        assertTrue(AppHost.texts(home).contains(home.getString(R.string.install_active_error_dialog_title)));
    }

    static double tickets() {
        for (AssetStock stock : RichOXManager.getInstance().getAssetStocks().getValue()) {
            if (stock.mAssetName.equals("ticket")) {
                return stock.mAssetAmount;
            }
        }
        return -1;
    }
}

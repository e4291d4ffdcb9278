/*
 * Checks the badge feature for a guest whose reported login unlocked the "Welcome" badge. The
 * profile grid shows that badge, and the full list puts the one with a reward first and renders
 * its art. A locked badge's detail offers nothing to claim, and claiming the unlocked one adds its
 * coins, marks it in the list and keeps the claim in MedalsManager.
 */
package com.pritedor.step.money.water.sweat.now.tracker.acts.medals;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import com.pritedor.record.reward.tracker.R;
import com.pritedor.step.money.water.sweat.now.tracker.AppHost;
import com.pritedor.step.money.water.sweat.now.tracker.UserSteps;
import com.pritedor.step.money.water.sweat.now.tracker.Balances;
import com.pritedor.step.money.water.sweat.now.tracker.Shown;
import com.pritedor.step.money.water.sweat.now.tracker.activity.HomeActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.util.List;
import java.util.Map;

/**
 * Native graphics mode makes Robolectric draw real pixels, which the alpha checks on the badge art
 * rely on.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MedalsTest {

    @BeforeClass
    public static void servers() throws Exception {
        AppHost.startServer();
    }

    @Test
    public void loginBadgeShowsOnProfileAndItsRewardIsClaimed() {
        AppHost host = new AppHost();
        HomeActivity home = UserSteps.guestHome(host);
        // the login the app reported to the PlayWell server unlocked "Welcome": the profile's grid
        AppHost.click(home, R.id.menu_profile);
        // Waits until "Welcome" is visible on the profile; a badge that is still locked, such as
        // "Regular", must not appear in the grid.
        List<String> texts = Shown.await(host, home, "Welcome");
        assertTrue(texts.toString(), texts.contains("Welcome") && !texts.contains("Regular"));
        AppHost.click(home, R.id.medals_more);
        MedalsActivity medals = host.waitFor(MedalsActivity.class, 2);
        Shown.await(host, medals, "First cash-out");
        host.idle(1);
        // every badge, the one with a reward to claim first; its SVG art rendered from the server
        assertEquals(6, medals.medalsAdapter.getItemCount());
        // Badge 101 comes first because it is the only one with a reward waiting to be claimed.
        assertEquals(101, medals.medalsAdapter.badges.get(0).getId());
        ImageView icon = medals.medalsRecycler.getChildAt(0).findViewById(R.id.medals_icon);
        Bitmap art = ((BitmapDrawable) icon.getDrawable()).getBitmap();
        // The centre pixel is fully opaque and the corner fully transparent, which shows the shape
        // was rendered from the SVG rather than filled in.
        assertEquals(0xff, Color.alpha(art.getPixel(art.getWidth() / 2, art.getHeight() / 2)));
        assertEquals(0, Color.alpha(art.getPixel(0, 0)));
        AppHost.click(medals, R.id.medals_help);
        assertTrue(AppHost.texts(medals).contains(medals.getString(R.string.medals_help_content)));

        // a badge not unlocked: its detail offers nothing to claim
        medals.medalsRecycler.getChildAt(1).performClick();
        MedalsDetailActivity locked = host.waitFor(MedalsDetailActivity.class, 2);
        assertEquals("Not unlocked", locked.statusView.getText().toString());
        // A status view with no click listener means the detail screen has nothing to claim.
        assertFalse(locked.statusView.hasOnClickListeners());
        locked.finish();

        Map<String, Double> before = Balances.now(host);
        medals.medalsRecycler.getChildAt(0).performClick();
        MedalsDetailActivity detail = host.waitFor(MedalsDetailActivity.class, 2);
        assertEquals("Welcome", detail.titleView.getText().toString());
        // On an unlocked badge, tapping the status view claims its reward.
        AppHost.click(detail, R.id.medals_badge_status);
        texts = Shown.await(host, detail, "+100 ");
        assertTrue(texts.toString(), texts.contains("Claimed") && texts.contains("+100 "));
        // The claim adds exactly 100 coins compared with the snapshot taken before the tap.
        assertEquals(before.get("coin") + 100, Balances.now(host).get("coin"), 0.001);
        // claimed: marked in the list (still ahead of the locked ones) and kept on the device
        assertEquals(2, medals.medalsAdapter.badges.get(0).getStatus());
        assertTrue(MedalsManager.getInstance().checkBadgeHasReward(detail, 101));
    }
}

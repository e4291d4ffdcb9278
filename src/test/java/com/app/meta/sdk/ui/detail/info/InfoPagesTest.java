/*
 * Opens "Marble Garden Match" from the home's MineDiscoverFragment tab, which is backed by the
 * local server. From its detail page it then opens three info pages in turn and checks what each
 * shows. The detail activity is the caller each time: through its info icon, through a tap on an
 * offer's guide text, and through a direct TotalDurationInfoActivity.start. The advertiser passed
 * to that last call is read back from the detail's own start param.
 */
package com.app.meta.sdk.ui.detail.info;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.app.meta.sdk.ViewIds;
import com.app.meta.sdk.api.offerwall.MetaAdvertiser;
import com.app.meta.sdk.ui.OfferWallUser;
import com.app.meta.sdk.ui.detail.AdvertiserDetailActivity;
import com.pritedor.record.reward.tracker.R;
import com.pritedor.step.money.water.sweat.now.tracker.AppHost;
import com.pritedor.step.money.water.sweat.now.tracker.UserSteps;
import com.pritedor.step.money.water.sweat.now.tracker.activity.HomeActivity;
import com.pritedor.step.money.water.sweat.now.tracker.fragment.MineDiscoverFragment;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

/**
 * A game page's info pages: the game's info (its info icon), an offer's guide (a tap on an offer
 * with one, from the server's ext info) and the total play time explained (the SDK's page a host
 * opens; this app's listener opens its terminology page instead).
 */
@RunWith(RobolectricTestRunner.class)
public class InfoPagesTest {

    @BeforeClass
    public static void servers() throws Exception {
        AppHost.startServer();
    }

    @Test
    public void gameOfferAndPlayTimeInfo() {
        AppHost host = new AppHost();
        HomeActivity home = UserSteps.guestHome(host);
        MineDiscoverFragment tab = OfferWallUser.fragment(home, MineDiscoverFragment.class);
        OfferWallUser.tap(OfferWallUser.gameRow(host, tab, "Marble Garden Match"), "Marble Garden Match");
        AdvertiserDetailActivity detail = host.waitFor(AdvertiserDetailActivity.class, 5);
        host.idle(2);
        // This is the same advertiser object the detail page was started with; it is handed on to
        // the play-time page below.
        MetaAdvertiser game = ((AdvertiserDetailActivity.StartParam) detail.getIntent()
                .getSerializableExtra(AdvertiserDetailActivity.EXTRA_START_PARAM)).getAdvertiser();

        // The info icon opens AdvertiserInfoActivity. The developer name and description on that
        // page come from the server's data for this game.
        detail.findViewById(ViewIds.imageView_adv_info).performClick();
        AdvertiserInfoActivity info = host.waitFor(AdvertiserInfoActivity.class, 5);
        assertTrue(AppHost.texts(info).containsAll(Arrays.asList("Tinyfield Games",
                "Match three or more marbles to clear tiles and unlock new flower beds across 600 levels.")));

        // The tap target is the offer's guide text as the detail page shows it.
        // OfferExtInfoActivity loads that same text into its WebView as data with a base URL,
        // which the shadow's last load reflects.
        UserSteps.tap(detail, "Open the game from this page and clear level 15. Progress is confirmed within an hour.");
        OfferExtInfoActivity guide = host.waitFor(OfferExtInfoActivity.class, 5);
        assertEquals("Open the game from this page and clear level 15. Progress is confirmed within an hour.",
                shadowOf(guide.webView).getLastLoadDataWithBaseURL().data);

        // The page is started directly with the detail as context. It must show its second
        // description string.
        TotalDurationInfoActivity.start(detail, game);
        TotalDurationInfoActivity playTime = host.waitFor(TotalDurationInfoActivity.class, 5);
        assertTrue(AppHost.texts(playTime).contains(playTime.getString(R.string.meta_sdk_adv_total_duration_info_desc_2)));
    }
}

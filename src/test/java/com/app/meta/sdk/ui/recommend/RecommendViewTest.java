/*
 * Runs on a screen 1400dp high. From the guest home, the gems tab card shows the first game and
 * reports its impression, and a click opens its detail page. After that game is started and
 * installed through Player, the card moves on to the next game. The coin tab's card still shows
 * the installed game, and an ad_list_show log line is found. Finally an old-style banner is built
 * off-screen and fed by RecommendViewModel. Its inner RecyclerView is measured and laid out by
 * hand so its first page can be clicked through to the same detail page.
 */
package com.app.meta.sdk.ui.recommend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.RecyclerView;

import com.app.meta.sdk.ViewIds;
import com.app.meta.sdk.api.offerwall.MetaOfferWallManager;
import com.app.meta.sdk.ui.detail.AdvertiserDetailActivity;
import com.pritedor.record.reward.tracker.R;
import com.pritedor.step.money.water.sweat.now.tracker.AppHost;
import com.pritedor.step.money.water.sweat.now.tracker.Player;
import com.pritedor.step.money.water.sweat.now.tracker.UserSteps;
import com.pritedor.step.money.water.sweat.now.tracker.activity.HomeActivity;
import com.pritedor.step.money.water.sweat.now.tracker.acts.recommend_old.RecommendItem;
import com.pritedor.step.money.water.sweat.now.tracker.acts.recommend_old.RecommendViewModel;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

import java.util.List;

/**
 * Recommended-game cards: the wallet's card shows the first game to install and opens it; once
 * installed the game leaves that card for the next one, while the coin tab's card, which puts the
 * games being played first, shows it. The old banner pages the installed games its config names.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1400dp")
public class RecommendViewTest {

    @BeforeClass
    public static void servers() throws Exception {
        AppHost.startServer();
    }

    @Test
    public void cardsShowTheServersGamesAndDropTheInstalledOne() {
        AppHost host = new AppHost();
        HomeActivity home = UserSteps.guestHome(host);
        // The window manager shows Home's window: its views see a visible window (impressions).
        home.getWindow().getDecorView().getViewRootImpl().dispatchAppVisibility(true);
        AppHost.click(home, R.id.menu_gems);
        host.idle(3);
        RecommendView card = home.findViewById(R.id.recommend_view);
        assertEquals(View.VISIBLE, card.getVisibility());
        assertEquals("Marble Garden Match", text(card, ViewIds.recommend_view_ad_title));
        // The reward is expected with digit grouping, e.g. 2400 shows as "2,400".
        assertEquals("2,400", text(card, ViewIds.task_guide_ad_view_reward_amount));
        // The impression must be recorded for the advertiser the card holds.
        assertTrue(MetaOfferWallManager.getInstance().hasReportAdvertiserShow(card.getAdvertiser()));
        card.performClick();
        AdvertiserDetailActivity detail = host.waitFor(AdvertiserDetailActivity.class, 5);
        assertEquals(20101, ((AdvertiserDetailActivity.StartParam) detail.getIntent()
                .getSerializableExtra(AdvertiserDetailActivity.EXTRA_START_PARAM)).getAdvertiser().getId());

        // Starts the game from the detail page and then installs com.example.marblegarden. Once
        // the card refreshes, it should move on to the next game.
        Player.startFromDetail(host, detail);
        Player.installFromPlay(home, "com.example.marblegarden");
        host.idle(4);
        assertEquals("Word Lantern", text(card, ViewIds.recommend_view_ad_title));
        AppHost.click(home, R.id.menu_coin);
        host.idle(3);
        View playing = home.findViewById(R.id.daily_offer_recommend_view);
        assertEquals("Marble Garden Match", text(playing, R.id.custom_recommend_title));
        // The trailing space is part of the text this view sets.
        assertEquals("2,400 ", text(playing, R.id.custom_recommend_reward));
        // The expected fragment includes the closing parenthesis exactly as it appears in the
        // logged message.
        assertTrue(reported("ad_list_show), type: home, advertiserId: 20101"));

        // The old banner, fed by the ongoing list: of its configured games only the active one.
        final com.pritedor.step.money.water.sweat.now.tracker.acts.recommend_old.RecommendView banner =
                new com.pritedor.step.money.water.sweat.now.tracker.acts.recommend_old.RecommendView(home);
        // The observer is tied to home's lifecycle and passes each list to the banner, which is
        // never attached to a window.
        RecommendViewModel.getInstance().recommendList.observe(home, new Observer<List<RecommendItem>>() {
            @Override
            public void onChanged(List<RecommendItem> items) {
                banner.setRecommendInfo(items);
            }
        });
        host.idle(1);
        // Only one configured game is active, so there is one page and one indicator dot.
        assertEquals(1, banner.adapter.getItemCount());
        assertEquals(1, banner.indicatorLayout.getChildCount());
        // The banner is off-screen, so nothing measures or lays it out. Measuring at 320×140 and
        // laying it out gives the RecyclerView a first child to click.
        RecyclerView pages = (RecyclerView) banner.viewPager.getChildAt(0);
        pages.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(140, View.MeasureSpec.EXACTLY));
        pages.layout(0, 0, 320, 140);
        pages.getChildAt(0).findViewById(R.id.recommend_img).performClick();
        detail = host.waitFor(AdvertiserDetailActivity.class, 5);
        assertEquals(20101, ((AdvertiserDetailActivity.StartParam) detail.getIntent()
                .getSerializableExtra(AdvertiserDetailActivity.EXTRA_START_PARAM)).getAdvertiser().getId());
    }

    /**
     * Scans every captured log message for the substring. The log is not cleared here, so earlier
     * messages count too.
     */
    static boolean reported(String event) {
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            if (item.msg.contains(event)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Assumes the view with this id exists under parent and is a TextView.
     */
    static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }
}

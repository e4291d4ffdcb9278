package com.app.meta.sdk.ui.detail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AppOpsManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Process;
import android.provider.Settings;

import com.pritedor.record.reward.tracker.R;
import com.app.meta.sdk.api.offerwall.MetaAdvertiser;
import com.app.meta.sdk.core.meta.duration.DurationOfferHelper;
import com.app.meta.sdk.core.meta.installprogress.InstallingProgressActivity;
import com.app.meta.sdk.richox.withdraw.model.AssetStock;
import com.app.meta.sdk.ui.OfferWallUser;
import com.app.meta.sdk.ui.detail.permission.PermissionActivity;
import com.app.meta.sdk.ui.detail.record.OfferRecordActivity;
import com.app.meta.sdk.ui.discover.DiscoverFragment;
import com.pritedor.step.money.water.sweat.now.tracker.AppHost;
import com.pritedor.step.money.water.sweat.now.tracker.UserSteps;
import com.pritedor.step.money.water.sweat.now.tracker.activity.HomeActivity;
import com.pritedor.step.money.water.sweat.now.tracker.third.richox.RichOXManager;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.List;

/**
 * A game's detail page as a new user reaches it from the ticket tab: start (the click URL's
 * redirects to the store), the install, play time from the phone's usage stats, and the rewards
 * the server credits.
 */
@RunWith(RobolectricTestRunner.class)
public class AdvertiserDetailTest {

    private static final String GAME = "com.example.luckyreel";
    private static final long MINUTE = 60000;

    @BeforeClass
    public static void servers() throws Exception {
        AppHost.startServer();
    }

    @Test
    public void installAndPlayTimeEarnTheGamesRewards() throws Exception {
        AppHost host = new AppHost();
        HomeActivity home = UserSteps.guestHome(host);
        usageAccess(false);
        DiscoverFragment discover = OfferWallUser.fragment(home, DiscoverFragment.class);
        OfferWallUser.tap(OfferWallUser.gameRow(host, discover, "Lucky Reel Party"), "Lucky Reel Party");
        AdvertiserDetailActivity detail = host.waitFor(AdvertiserDetailActivity.class, 5);
        host.idle(2);

        // Play Now: the start tip once, then usage access is asked for in the system settings;
        // granted there, the start goes on: the click URL is followed through the tracker's
        // redirects to the store page of the game
        UserSteps.tap(detail, detail.getString(R.string.meta_sdk_adv_detail_play));
        UserSteps.tap(detail, detail.getString(R.string.meta_sdk_comm_ok));
        PermissionActivity permission = host.waitFor(PermissionActivity.class, 5);
        UserSteps.tap(permission, permission.getString(R.string.meta_sdk_permission_go_to_settings));
        assertEquals(Settings.ACTION_USAGE_ACCESS_SETTINGS, nextStarted().getAction());
        usageAccess(true);
        host.waitFor(PermissionActivity.class, 5);
        OfferWallUser.until(host, 5, () -> AppHost.server.trackingHits("attribution/20105") > 0);
        host.idle(1);
        Intent store = nextStarted();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertTrue(store.getDataString(), store.getDataString().startsWith("market://details?id=" + GAME + "&referrer="));
        assertEquals(1, AppHost.server.trackingHits("redirect/20105"));
        assertEquals(1, AppHost.server.trackingHits("attribution/20105"));

        // the store installs it: the installing page shows the progress; the install closes it,
        // is credited, and the game opens
        OfferWallUser.storeInstalling(GAME, 0.42f);
        InstallingProgressActivity installing = host.waitFor(InstallingProgressActivity.class, 10);
        OfferWallUser.until(host, 8, () -> AppHost.texts(installing).contains("Installing 42%"));
        long now = System.currentTimeMillis();
        OfferWallUser.storeInstalled(GAME, now - 90 * MINUTE);
        OfferWallUser.until(host, 5, installing::isFinishing);
        assertEquals(GAME, nextStarted().getPackage());

        // back from the game: the first stage (10 minutes) played in two parts, each measured and
        // reported; the server dates each part's report back (stageStartLag) as if the play since
        // had taken that long, and 15 s pass between the SDK's checks
        OfferWallUser.played(GAME, now - 88 * MINUTE, now - 84 * MINUTE);
        AppHost.server.stageStartLag(80 * MINUTE);
        OfferWallUser.leaveAndReturn(host, detail);
        OfferWallUser.until(host, 10, () -> AppHost.texts(detail).contains("You have played 4 of today's 20 minutes."));
        OfferWallUser.played(GAME, now - 78 * MINUTE, now - 71 * MINUTE);
        AppHost.server.stageStartLag(70 * MINUTE);
        claimStage(host, detail, 10.0);
        assertEquals(100.0, asset("coin"), 0.001);

        // the second stage counts from the claim on
        OfferWallUser.played(GAME, now - 68 * MINUTE, now - 57 * MINUTE);
        claimStage(host, detail, 20.0);

        // the game's records (OfferRecordActivity.start): the play-time offer with its stage reward
        OfferRecordActivity.start(detail, advertiser(detail));
        OfferRecordActivity records = host.waitFor(OfferRecordActivity.class, 5);
        OfferWallUser.until(host, 5, () -> records.adapter.getItemCount() == 1);
        host.idle(1);
        assertEquals(Arrays.asList("Today", "Play for 10 minutes", "10"), AppHost.texts(records));
    }

    /** Back on the page 15 s after the last check: the stage is reported, shown done and claimed. */
    static void claimStage(AppHost host, AdvertiserDetailActivity detail, double tickets) {
        DurationOfferHelper.getInstance().lastCheckTime -= 15001;
        OfferWallUser.leaveAndReturn(host, detail);
        String claim = detail.getString(R.string.meta_sdk_comm_claim);
        OfferWallUser.until(host, 20, () -> AppHost.texts(detail).contains(claim));
        UserSteps.tap(detail, claim);
        OfferWallUser.until(host, 10, () -> asset("ticket") == tickets);
        OfferWallUser.until(host, 10, () -> !AppHost.texts(detail).contains(claim));
    }

    static MetaAdvertiser advertiser(AdvertiserDetailActivity detail) {
        return ((AdvertiserDetailActivity.StartParam) detail.getIntent().getSerializableExtra(AdvertiserDetailActivity.EXTRA_START_PARAM)).getAdvertiser();
    }

    static void usageAccess(boolean granted) {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf((AppOpsManager) app.getSystemService(Context.APP_OPS_SERVICE)).setMode(AppOpsManager.OPSTR_GET_USAGE_STATS,
                Process.myUid(), app.getPackageName(), granted ? AppOpsManager.MODE_ALLOWED : AppOpsManager.MODE_IGNORED);
    }

    static Intent nextStarted() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }


    static double asset(String name) {
        List<AssetStock> assets = RichOXManager.getInstance().getAssetStocks().getValue();
        for (AssetStock asset : assets) {
            if (asset.mAssetName.equals(name)) {
                return asset.mAssetAmount;
            }
        }
        return -1;
    }
}

/*
 * Builds an advertiser and a page of offer records from JSON with Gson, feeds them to
 * AdvertiserDetailAdapter, and checks which offers it lists, in what order and where the records
 * begin. It then checks what the play-time stage and an activation offer are worth, first with no
 * privilege and then after a VIP privilege is cached. The server time is set first, so the expiry
 * of offers 4 and 5 is judged against it. Shared singletons change partway through: the
 * received-offer id set and the cached privilege. Each later assertion therefore relies on the
 * steps before it.
 */
package com.app.meta.sdk.ui.detail.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.app.meta.sdk.api.offerwall.MetaAdvertiser;
import com.app.meta.sdk.api.offerwall.MetaOffer;
import com.app.meta.sdk.api.offerwall.MetaOfferRecord;
import com.app.meta.sdk.api.offerwall.MetaOfferWallManager;
import com.app.meta.sdk.api.user.MetaUserManager;
import com.app.meta.sdk.api.user.MetaUserPrivilege;
import com.app.meta.sdk.core.cache.CacheManager;
import com.app.meta.sdk.core.meta.offerwall.offerwall.OfferWallManagerImpl;
import com.app.meta.sdk.ui.detail.total_duration.TotalDuration;
import com.google.gson.Gson;
import com.pritedor.step.money.water.sweat.now.tracker.AppHost;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/**
 * Which offers a game page lists, by state and expiry (on the server's clock), and what each is
 * worth: the asset of the offer, a stage's reward for play-time offers, and the VIP level's ratio
 * on top.
 */
@RunWith(RobolectricTestRunner.class)
public class OfferStatesTest {

    @BeforeClass
    public static void servers() throws Exception {
        AppHost.startServer();
    }

    @Test
    public void pageListsOpenOffersAndWhatTheyAreWorth() {
        Context context = RuntimeEnvironment.getApplication();
        long serverNow = System.currentTimeMillis();
        // This pins "now". Offer 4 expires an hour later and is listed. Offer 5 expires exactly
        // now and is absent from the expected list.
        OfferWallManagerImpl.getInstance().setServerTime(serverNow);
        MetaAdvertiser game = new Gson().fromJson("{\"advertiser_id\":7,\"package_name\":\"com.example.g\",\"status\":\"ongoing\",\"ast\":1,"
                + "\"active_time_ms\":0,\"offers\":["
                + offer(1, "install", "finished", 100, 0)
                + "," + offer(2, "use_time_v2", "finished", 0, 0)
                + "," + offer(3, "use_time_v2", "rewarding", 0, 0)
                + "," + offer(4, "activate", "init", 1500, serverNow + 3600000)
                + "," + offer(5, "activate", "init", 800, serverNow)
                + "," + offer(6, "activate", "finished", 900, 0)
                + "]}", MetaAdvertiser.class);
        // Record 8 (an install) is expected to be dropped and record 6 kept. For this page with
        // total_count 6, the test expects hasMoreRecords to be true.
        MetaOfferRecord records = new Gson().fromJson("{\"count\":1,\"total_count\":6,\"offers\":["
                + offer(8, "install", "finished", 100, 0) + "," + offer(6, "activate", "finished", 900, 0) + "]}", MetaOfferRecord.class);

        // the play-time total, the unclaimed stage, the mask of a game not opened yet, the open
        // activation offer; then the records without the install
        AdvertiserDetailAdapter adapter = new AdvertiserDetailAdapter(context);
        adapter.setData(game, records);
        // The expected order is: total row at index 0, stage 3 at 1, mask at 2, open offer 4 at 3,
        // then record 6 at 4. That is why recordStartIndex is 4.
        assertEquals(ids(TotalDuration.class, 3L, ActivationMask.class, 4L, 6L), ids(adapter.offers));
        assertEquals(4, adapter.recordStartIndex);
        assertTrue(adapter.hasMoreRecords);

        // a claimed stage is no longer offered
        MetaOfferWallManager.getInstance().receivedOfferIds.add(3L);
        // With null records, the list holds no record rows and hasMoreRecords becomes false.
        adapter.setData(game, null);
        assertEquals(ids(TotalDuration.class, ActivationMask.class, 4L), ids(adapter.offers));
        assertFalse(adapter.hasMoreRecords);

        // worth: the stage reward for play time, the asset amount otherwise; VIP's ratio on top
        MetaOffer stage = game.getOffer(3);
        MetaOffer level15 = game.getOffer(4);
        // With no privilege, stage offer 3 is worth its stage_reward of 300 (its asset_amount is
        // 0), and offer 4 is worth its asset_amount of 1500.
        assertEquals(300, stage.getPrivilegeAssetAmount());
        assertEquals(1500, level15.getPrivilegeAssetAmount());
        CacheManager.INSTANCE.saveMetaUserPrivilege(context, new Gson().fromJson("{\"privilege_status\":1,\"current_level\":2,"
                + "\"privilege_config\":[{\"level\":1,\"asset_ratio\":1.1},{\"level\":2,\"asset_ratio\":1.25}]}", MetaUserPrivilege.class));
        MetaUserManager.getInstance().clearPrivilege();
        // The cached current level is 2, whose asset_ratio is 1.25. So 300 × 1.25 = 375 and 1500 ×
        // 1.25 = 1875. The new values show only after clearPrivilege has run.
        assertEquals(375, stage.getPrivilegeAssetAmount());
        assertEquals(1875, level15.getPrivilegeAssetAmount());
    }

    /**
     * Every offer gets stage_reward 300, stage_duration 600000 ms (10 minutes), is_unlock true and
     * the title "o" plus its id. asset_timestamp_ms is 1 for "finished" offers and 0 otherwise.
     * Because amount is a float, the JSON reads e.g. 100.0.
     */
    static String offer(long id, String category, String status, float amount, long expire) {
        return "{\"id\":" + id + ",\"category\":\"" + category + "\",\"status\":\"" + status + "\",\"asset_amount\":" + amount
                + ",\"stage_reward\":300,\"stage_duration\":600000,\"is_unlock\":true,\"expire_time_ms\":" + expire
                + ",\"asset_timestamp_ms\":" + (status.equals("finished") ? 1 : 0) + ",\"material\":{\"title\":\"o" + id + "\"}}";
    }

    /**
     * Copies the expected items into a list, so it can be compared with the result of the other
     * ids overload.
     */
    static List<Object> ids(Object... items) {
        List<Object> out = new ArrayList<>();
        for (Object item : items) {
            out.add(item);
        }
        return out;
    }

    /**
     * The two synthetic row types become their class and real offers become their id. The (Object)
     * cast boxes the id as a Long, so it equals the 3L, 4L and 6L literals in the expected list.
     */
    static List<Object> ids(List<MetaOffer> offers) {
        List<Object> out = new ArrayList<>();
        for (MetaOffer offer : offers) {
            out.add(offer instanceof TotalDuration || offer instanceof ActivationMask ? offer.getClass() : (Object) offer.getId());
        }
        return out;
    }
}

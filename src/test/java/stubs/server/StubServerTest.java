package stubs.server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.os.Looper;

import com.app.meta.sdk.api.MetaSDK;
import com.app.meta.sdk.api.offerwall.MetaAdvertiser;
import com.app.meta.sdk.api.offerwall.MetaOfferWall;
import com.app.meta.sdk.api.offerwall.MetaOfferWallManager;
import com.app.meta.sdk.api.user.playwell.PlayWellUserInfo;
import com.app.meta.sdk.api.user.playwell.PlayWellUserManager;
import com.app.meta.sdk.richox.RichOXSDK;
import com.app.meta.sdk.richox.withdraw.RichOXWithdraw;
import com.app.meta.sdk.richox.withdraw.WithdrawCallback;
import com.app.meta.sdk.richox.withdraw.model.AssetInfo;
import com.app.meta.sdk.richox.withdraw.model.MissionResult;
import com.app.meta.sdk.ui.login.LoginResult;
import com.google.gson.JsonElement;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

/**
 * The SDKs' own managers against the stub servers on a loopback port: a PlayWell guest login, a
 * RichOX mission and an offer-wall list, each answered from the server's state and data files.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class StubServerTest {

    private static final int STRATEGY_ID = 1366;
    private static StubServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = new StubServer().start();
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Test
    public void loginMissionAndOfferWallAreAnsweredByTheServer() throws Exception {
        final Context context = RuntimeEnvironment.getApplication();
        MetaSDK.InitConfig metaConfig = new MetaSDK.InitConfig();
        metaConfig.setAppId("stub_app");
        metaConfig.setOfferWallId("36K6M9");
        metaConfig.setServerUrl(server.url());
        metaConfig.setPlayWellServerUrl(server.url());
        MetaSDK.getInstance().init(context, metaConfig);
        RichOXSDK.InitConfig richOXConfig = new RichOXSDK.InitConfig();
        richOXConfig.setAppId("stub_app");
        richOXConfig.setServerUrl(server.url());
        RichOXSDK.getInstance().init(context, richOXConfig);

        // Guest login: the server makes the user and issues its ids and token; the same device
        // finds the same user again, with a new token.
        PlayWellUserInfo user = guestLogin(context, "SM-stub-device-1");
        assertTrue(user.getPlayWellUserId(), user.getPlayWellUserId().matches("PW\\d+"));
        assertTrue(user.getRichOXUId().matches("RX\\d+"));
        assertTrue(user.getMetaUId().matches("OW\\d+"));
        assertEquals(32, user.getToken().length());
        assertEquals(user.getToken(), PlayWellUserManager.getInstance().getUserToken(context));
        PlayWellUserInfo again = guestLogin(context, "SM-stub-device-1");
        assertEquals(user.getPlayWellUserId(), again.getPlayWellUserId());
        assertNotEquals(user.getToken(), again.getToken());

        // Mission: daily_checkin gives 100 coin (strategy.json), once a day.
        double before = coins(context);
        MissionResult mission = (MissionResult) await(withdrawCall(new Call() {
            @Override
            public void run(WithdrawCallback<Object> callback) {
                RichOXWithdraw.getInstance().doMission(context, STRATEGY_ID, "daily_checkin", 0, cast(callback));
            }
        }));
        assertEquals("coin", mission.mDeltaAssetName);
        assertEquals(100, mission.mDeltaPrizeAmount, 0);
        assertEquals(before + 100, mission.mTotalPrizeAmount, 0);
        assertEquals(before + 100, coins(context), 0);
        Object repeat = await(withdrawCall(new Call() {
            @Override
            public void run(WithdrawCallback<Object> callback) {
                RichOXWithdraw.getInstance().doMission(context, STRATEGY_ID, "daily_checkin", 0, cast(callback));
            }
        }));
        assertEquals("failed 5405", repeat);

        // Offer wall: the advertisers of offers.json, filtered and paged by the server.
        List<String> names = new ArrayList<>();
        for (JsonElement e : Codec.resource("offers.json").getAsJsonObject().getAsJsonArray("advertisers")) {
            names.add(e.getAsJsonObject().get("advertiser_name").getAsString());
        }
        MetaOfferWall wall = offerWall(context, new MetaOfferWallManager.RequestOfferWallParam()
                .setStatus("init").setOffset(0).setCount(20));
        assertEquals(names, advertiserNames(wall));
        assertEquals(names.size(), wall.getTotalCount());
        MetaOfferWall word = offerWall(context, new MetaOfferWallManager.RequestOfferWallParam()
                .setStatus("init").setGenre("Word").setOffset(0).setCount(20));
        assertEquals(names.subList(1, 2), advertiserNames(word));
        MetaOfferWall page = offerWall(context, new MetaOfferWallManager.RequestOfferWallParam()
                .setStatus("init").setOffset(3).setCount(1));
        assertEquals(names.subList(3, 4), advertiserNames(page));
        MetaOfferWall ongoing = offerWall(context, new MetaOfferWallManager.RequestOfferWallParam()
                .setStatus("ongoing").setOffset(0).setCount(20));
        assertTrue(advertiserNames(ongoing).isEmpty());
    }

    private interface Call {
        void run(WithdrawCallback<Object> callback);
    }

    @SuppressWarnings("unchecked")
    private static <T> WithdrawCallback<T> cast(WithdrawCallback<Object> callback) {
        return (WithdrawCallback<T>) (WithdrawCallback<?>) callback;
    }

    /** Runs the call; the box receives the result, or "failed <code>". */
    private static AtomicReference<Object> withdrawCall(Call call) {
        final AtomicReference<Object> box = new AtomicReference<>();
        call.run(new WithdrawCallback<Object>() {
            @Override
            public void onSuccess(Object result) {
                box.set(result);
            }

            @Override
            public void onFailed(int code, String message) {
                box.set("failed " + code);
            }
        });
        return box;
    }

    private double coins(final Context context) throws Exception {
        Object info = await(withdrawCall(new Call() {
            @Override
            public void run(WithdrawCallback<Object> callback) {
                RichOXWithdraw.getInstance().requestAssetInfo(context, STRATEGY_ID, cast(callback));
            }
        }));
        assertTrue(String.valueOf(info), info instanceof AssetInfo);
        return ((AssetInfo) info).getAssetStock("coin").mAssetAmount;
    }

    private PlayWellUserInfo guestLogin(Context context, String smId) throws Exception {
        final AtomicReference<Object> box = new AtomicReference<>();
        PlayWellUserManager.getInstance().guestLogin(context, smId, new PlayWellUserManager.LoginListener() {
            @Override
            public void onSuccess(PlayWellUserInfo userInfo) {
                box.set(userInfo);
            }

            @Override
            public void onFail(LoginResult result) {
                box.set("failed " + result.getCode() + " " + result.getMessage());
            }
        });
        Object result = await(box);
        assertTrue(String.valueOf(result), result instanceof PlayWellUserInfo);
        return (PlayWellUserInfo) result;
    }

    private MetaOfferWall offerWall(Context context, MetaOfferWallManager.RequestOfferWallParam param) throws Exception {
        final AtomicReference<Object> box = new AtomicReference<>();
        MetaOfferWallManager.getInstance().requestOfferWall(context, param, new MetaOfferWallManager.RequestOfferWallListener() {
            @Override
            public void onFail(int errorCode, String errorMessage) {
                box.set("failed " + errorCode + " " + errorMessage);
            }

            @Override
            public void onSuccess(MetaOfferWall offerWall) {
                box.set(offerWall);
            }
        });
        Object result = await(box);
        assertTrue(String.valueOf(result), result instanceof MetaOfferWall);
        return (MetaOfferWall) result;
    }

    private static List<String> advertiserNames(MetaOfferWall wall) {
        List<String> names = new ArrayList<>();
        for (MetaAdvertiser advertiser : wall.getAdvertiserList()) {
            names.add(advertiser.getName());
        }
        return names;
    }

    /** Lets the main looper deliver the callbacks until the box is filled (20 s at most). */
    private static Object await(AtomicReference<Object> box) throws InterruptedException {
        long end = System.currentTimeMillis() + 20000;
        while (box.get() == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue("no answer in time", box.get() != null);
        return box.get();
    }
}

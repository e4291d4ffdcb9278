package com.app.meta.sdk.core.meta.redirect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.app.meta.sdk.api.offerwall.MetaAdvertiser;
import com.app.meta.sdk.api.offerwall.MetaOfferWallManager.StartAdvertiserListener.Result;
import com.google.gson.Gson;
import com.pritedor.step.money.water.sweat.now.tracker.AppHost;
import com.sun.net.httpserver.HttpServer;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.InetSocketAddress;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

/**
 * How a click URL is followed: each hop counted until a store link, the tracker answering for
 * itself, a chain that ends without a store, retries as the redirect config allows, links that are
 * no URL at all, a chain that loops.
 */
@RunWith(RobolectricTestRunner.class)
public class RedirectRulesTest {

    @BeforeClass
    public static void servers() throws Exception {
        AppHost.startServer();
    }

    @Test
    public void hopsToTheStoreAndEveryWayAChainEnds() throws Exception {
        RedirectHelper helper = new RedirectHelper();
        String tracker = AppHost.server.url() + "api/v1/track/";

        // unknown user: the tracker answers itself with its error code, no redirect
        Result blocked = follow(helper, tracker + "redirect?advertiser_id=20101&user_id=OW999999&rt_id=r1");
        assertEquals("Error: AppMeta Server Block", blocked.getType());
        assertEquals(200, blocked.getCode());
        assertEquals(5402, new org.json.JSONObject(blocked.getMessage()).getInt("code"));
        assertEquals(1, blocked.getRedirectCount());

        // a path the tracker doesn't know ends the chain (404), retried as the config allows
        Result dead = follow(helper, tracker.replace("track/", "nothing"));
        assertEquals("Error: End With No Redirect", dead.getType());
        assertEquals(404, dead.getCode());
        assertEquals(0, dead.getRetryCount());
        helper.redirectConfig = new Gson().fromJson("{\"enable\":true,\"max_retry\":2,\"code_list\":[404],\"host_list\":[\"127.0.0.1\"]}", RedirectConfig.class);
        assertEquals(2, follow(helper, tracker.replace("track/", "nothing")).getRetryCount());
        helper.redirectConfig = new Gson().fromJson("{\"enable\":true,\"max_retry\":2,\"code_list\":[500]}", RedirectConfig.class);
        assertEquals(0, follow(helper, tracker.replace("track/", "nothing")).getRetryCount());

        // a store web link is the end at once; something that is no http link is refused
        Result web = follow(helper, "https://play.google.com/store/apps/details?id=com.example.luckyreel");
        assertEquals("Success: Google Play Url", web.getType());
        assertEquals(0, web.getRedirectCount());
        assertEquals("Error: Invalid Url", follow(helper, "intent://details?id=x").getType());
        assertEquals("Error: Invalid Url", follow(helper, "").getType());

        // a tracker that redirects to itself: the chain is given up instead of followed forever
        HttpServer loop = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        loop.createContext("/", exchange -> {
            exchange.getResponseHeaders().set("Location", "/again");
            exchange.sendResponseHeaders(302, -1);
            exchange.close();
        });
        loop.start();
        try {
            Result looped = follow(helper, "http://127.0.0.1:" + loop.getAddress().getPort() + "/click");
            assertEquals("Error: Too Many Redirects", looped.getType());
            assertEquals(RedirectHelper.MAX_REDIRECT_COUNT + 1, looped.getRedirectCount());
        } finally {
            loop.stop(0);
        }
    }

    static Result follow(RedirectHelper helper, String url) throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        MetaAdvertiser advertiser = new MetaAdvertiser();
        CompletableFuture<Result> result = new CompletableFuture<>();
        new Thread(() -> helper.processUrl(context, 0, 0, url, "", advertiser, result::complete)).start();
        return result.get(20, TimeUnit.SECONDS);
    }
}

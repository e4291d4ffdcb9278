package com.pritedor.step.money.water.sweat.now.tracker.withdraw;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.app.meta.sdk.api.user.MetaUserManager;
import com.app.meta.sdk.api.user.MetaUserPrivilege;
import com.app.meta.sdk.core.cache.CacheManager;
import com.google.gson.Gson;
import com.pritedor.record.reward.tracker.R;
import com.pritedor.step.money.water.sweat.now.tracker.AppHost;
import com.pritedor.step.money.water.sweat.now.tracker.activity.HomeActivity;
import com.pritedor.step.money.water.sweat.now.tracker.acts.guide.TaskGuideDialog;
import com.pritedor.step.money.water.sweat.now.tracker.third.richox.RichOXManager;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;

/**
 * The gems tab (DiamondFragment): balance and cash value, the exchange list and its dialog against
 * the server's exchanges, the channel rows of Remote Config by VIP level, the recommend card.
 */
@RunWith(RobolectricTestRunner.class)
public class WalletTest {

    @BeforeClass
    public static void servers() throws Exception {
        AppHost.startServer();
    }

    @Test
    public void gemsTabExchangesCoinsForGems() {
        AppHost host = new AppHost();
        HomeActivity home = Wallet.gemsTab(host);
        assertTrue(AppHost.texts(home).containsAll(Arrays.asList("PayPal", "$0.1", "Gift cards", "Exchange for gems")));
        Wallet.claim(host, "newbie_coin", 1);
        Wallet.creditGems(host, 100);
        assertEquals("100 ", Wallet.gems(home));

        exchangeRow(home, 0).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(AppHost.texts(home).contains("Coins: 1,000"));
        dialog.findViewById(R.id.exchange_go).performClick();
        host.idle(2);

        // 1,000 coins give 10 gems at the server's rate; 110 gems are worth 110 × 1.01 / 1000.
        assertFalse(dialog.isShowing());
        assertEquals("110 ", Wallet.gems(home));
        assertEquals("≈ $0.1", Wallet.text(home, R.id.gems_cash));
        assertEquals(0, RichOXManager.getInstance().getCoinAmount(), 0);
        // The recommend card shows one of the offer wall's advertisers, picked at random.
        View recommend = home.findViewById(R.id.recommend_view);
        assertTrue(recommend.isShown());
        assertFalse(Wallet.text(home, com.app.meta.sdk.ViewIds.recommend_view_ad_title).isEmpty());
    }

    @Test
    public void exchangeStepsBalanceCheckAndVipChannelLists() {
        AppHost host = new AppHost();
        HomeActivity home = Wallet.gemsTab(host);

        // No tickets: a toast and no dialog.
        exchangeRow(home, 1).performClick();
        assertEquals(home.getString(R.string.not_enough_ticket_desc), Wallet.toast());
        assertNull(ShadowDialog.getLatestDialog());

        // 1,000 coins: one unit; another would pass the balance, none is refused, max is one.
        Wallet.claim(host, "newbie_coin", 1);
        exchangeRow(home, 0).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.exchange_add).performClick();
        assertEquals("1,000", amount(dialog));
        dialog.findViewById(R.id.exchange_sub).performClick();
        assertEquals("0", amount(dialog));
        dialog.findViewById(R.id.exchange_go).performClick();
        assertEquals(home.getString(R.string.habit_exchange_asset_not_enough), Wallet.toast());
        dialog.findViewById(R.id.exchange_max).performClick();
        assertEquals("1,000", amount(dialog));
        assertEquals("10", ((android.widget.TextView) dialog.findViewById(R.id.exchange_result)).getText().toString());
        dialog.findViewById(R.id.exchange_back).performClick();

        // A card above the gem balance: the guide dialog, no withdraw.
        Wallet.card(home, Wallet.PAYPAL, 0).performClick();
        assertTrue(ShadowDialog.getLatestDialog() instanceof TaskGuideDialog);
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity());
        ShadowDialog.getLatestDialog().dismiss();

        // VIP level 2 reads its own list (speed-up badge); a level without a list hides the rows.
        privilege(2);
        reshow(host, home);
        View badge = rows(home).findViewHolderForAdapterPosition(Wallet.PAYPAL).itemView.findViewById(R.id.withdraw_vip_level);
        assertEquals(View.VISIBLE, badge.getVisibility());
        privilege(5);
        reshow(host, home);
        assertEquals(View.GONE, rows(home).getVisibility());
    }

    static String amount(Dialog dialog) {
        return ((android.widget.TextView) dialog.findViewById(R.id.exchange_amount)).getText().toString();
    }

    static View exchangeRow(HomeActivity home, int position) {
        RecyclerView list = home.findViewById(R.id.exchange_list);
        return list.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.gems_exchange_root);
    }

    static RecyclerView rows(HomeActivity home) {
        return home.findViewById(R.id.recyclerView_wallet_channel);
    }

    /** The privilege as the offer-wall server's answer leaves it in the SDK's cache. */
    static void privilege(int level) {
        MetaUserPrivilege privilege = new Gson().fromJson(
                "{\"privilege_status\":1,\"current_level\":" + level + "}", MetaUserPrivilege.class);
        CacheManager.INSTANCE.saveMetaUserPrivilege(RuntimeEnvironment.getApplication(), privilege);
        MetaUserManager.getInstance().clearPrivilege();
    }

    /** Another tab and back: the gems tab reads its lists again. */
    static void reshow(AppHost host, HomeActivity home) {
        AppHost.click(home, R.id.menu_coin);
        AppHost.click(home, R.id.menu_gems);
        host.idle(1);
    }
}

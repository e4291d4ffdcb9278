package com.pritedor.step.money.water.sweat.now.tracker.withdraw;


import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.app.meta.sdk.ViewIds;
import com.app.meta.sdk.api.user.MetaUserManager;
import com.app.meta.sdk.richox.RichOXSDK;
import com.app.meta.sdk.richox.user.RichOXUserManager;
import com.app.meta.sdk.richox.withdraw.model.MissionResult;
import com.app.meta.sdk.richox.withdraw.ui.WithdrawActivity;
import com.pritedor.record.reward.tracker.R;
import com.pritedor.step.money.water.sweat.now.tracker.AppHost;
import com.pritedor.step.money.water.sweat.now.tracker.Balances;
import com.pritedor.step.money.water.sweat.now.tracker.UserSteps;
import com.pritedor.step.money.water.sweat.now.tracker.activity.HomeActivity;
import com.pritedor.step.money.water.sweat.now.tracker.user.AccountSteps;
import com.pritedor.step.money.water.sweat.now.tracker.third.richox.RichOXManager;
import com.pritedor.step.money.water.sweat.now.tracker.third.richox.RichoxCallback;
import com.pritedor.step.money.water.sweat.now.tracker.widget.ToastHelper;
import com.robinhood.ticker.TickerView;

import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/**
 * The wallet as a new user reaches it: a new install's launch, guest login, Home, the gems tab.
 * Coins come from the server's missions (newbie_coin), claimed through the app's RichOXManager;
 * gems from the server's own credit, as if earned elsewhere.
 */
public final class Wallet {

    /** Rows of the gems tab's channel list (v2_withdraw_task_list) and their cards. */
    public static final int PAYPAL = 0;
    public static final int GIFT_CARDS = 1;

    private Wallet() {
    }

    public static HomeActivity gemsTab(AppHost host) {
        newProcess();
        HomeActivity home = UserSteps.guestHome(host);
        AppHost.click(home, R.id.menu_gems);
        host.idle(1);
        return home;
    }

    /**
     * What a new install's process has: the app keeps its user, SDK clients and caches in static
     * singletons, which outlive a test method (or a first user) in the host's one process.
     */
    static void newProcess() {
        AccountSteps.newInstall();
        MetaUserManager.getInstance().clearPrivilege();
        RichOXSDK.getInstance().mInitFinished = false;
        RichOXManager.instance = null;
        ToastHelper.instance = null;
    }

    /** Claims the mission the given number of times, then waits until the app holds the balance. */
    public static void claim(AppHost host, final String mission, int times) {
        final MissionResult[] last = new MissionResult[1];
        for (int i = 0; i < times; i++) {
            last[0] = null;
            RichOXManager.getInstance().doMission2(RichOXManager.getInstance().context, mission, new RichoxCallback<MissionResult>() {
                @Override
                public void onSuccess(MissionResult result) {
                    last[0] = result;
                }

                @Override
                public void onFailed(int code, String message) {
                    throw new AssertionError(mission + ": " + code + " " + message);
                }
            });
            for (int wait = 0; last[0] == null && wait < 500; wait++) {
                sleep(10);
                shadowOf(Looper.getMainLooper()).idle();
            }
        }
        holds(host, last[0].mDeltaAssetName.equals("coin"), last[0].mTotalPrizeAmount);
    }

    /** The server credits gems the user earned elsewhere; waits until the app holds them. */
    public static void creditGems(AppHost host, int gems) {
        Double before = Balances.now(host).get("diamond");
        RichOXManager manager = RichOXManager.getInstance();
        AppHost.server.credit(RichOXUserManager.getInstance().getUserId(manager.context), "diamond", gems);
        holds(host, false, (before == null ? 0 : before) + gems);
    }

    /** Waits until the app holds the balance the server has (a refresh asked while another runs is dropped). */
    static void holds(AppHost host, boolean coins, double total) {
        RichOXManager manager = RichOXManager.getInstance();
        for (int wait = 0; wait < 20; wait++) {
            if ((coins ? manager.coinAmount : manager.diamondAmount) == total) {
                break;
            }
            manager.refreshAssets();
            sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        host.idle(1);
    }

    /** The latest toast, once the app's toast throttle (2 s) has passed. */
    public static String toast() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        return ShadowToast.getTextOfLatestToast();
    }

    /** The gem balance the tab shows. */
    public static String gems(HomeActivity home) {
        return ((TickerView) home.findViewById(R.id.my_gems_amount)).getText();
    }

    public static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The card at the position of the channel row, scrolled into view. */
    public static View card(HomeActivity home, int row, int position) {
        RecyclerView rows = home.findViewById(R.id.recyclerView_wallet_channel);
        RecyclerView cards = rows.findViewHolderForAdapterPosition(row).itemView.findViewById(R.id.recyclerView);
        cards.scrollToPosition(position);
        shadowOf(Looper.getMainLooper()).idle();
        return cards.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Taps the card, types the account (and the name the channel asks for) and taps its button. */
    public static WithdrawActivity fill(AppHost host, HomeActivity home, int row, int position, String account) {
        card(home, row, position).performClick();
        WithdrawActivity withdraw = host.waitFor(WithdrawActivity.class, 3);
        type(withdraw, account, account);
        return withdraw;
    }

    public static void type(WithdrawActivity withdraw, String account, String confirm) {
        ((EditText) withdraw.findViewById(ViewIds.editText_account)).setText(account);
        ((EditText) withdraw.findViewById(ViewIds.editText_account_confirm)).setText(confirm);
        ((EditText) withdraw.findViewById(ViewIds.editText_name)).setText("Ann Lee");
        AppHost.click(withdraw, ViewIds.textView_action);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Fills the card's withdraw and confirms it on the double-confirm view. */
    public static WithdrawActivity withdraw(AppHost host, HomeActivity home, int row, int position, String account) {
        WithdrawActivity withdraw = fill(host, home, row, position, account);
        AppHost.click(withdraw, ViewIds.textView_confirm_sure);
        host.idle(1);
        return withdraw;
    }

    static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }
}

/*
 * Drives one guest user through the invite feature against servers started once for the class. The
 * user opens the invite screen from the profile tab, claims the reward of the friend who became
 * active, checks the history and uses the share sheet. A coin exchange and a cash-out made through
 * RichOXManager then switch the same entry to the earnings card. openInvites is the shared route
 * to InviteActivity and is used twice, the second time after both screens were finished, so the
 * list is loaded again and shows what the first claim left behind. Balances are compared as
 * before/after snapshots, so the assertions check increments rather than absolute amounts.
 */
package com.pritedor.step.money.water.sweat.now.tracker.acts.invite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.view.View;

import com.app.meta.sdk.api.user.playwell.PlayWellUserManager;
import com.app.meta.sdk.richox.withdraw.model.AssetStock;
import com.app.meta.sdk.richox.withdraw.model.GlobalWithdrawInfo;
import com.pritedor.record.reward.tracker.R;
import com.pritedor.step.money.water.sweat.now.tracker.AppHost;
import com.pritedor.step.money.water.sweat.now.tracker.UserSteps;
import com.pritedor.step.money.water.sweat.now.tracker.Balances;
import com.pritedor.step.money.water.sweat.now.tracker.Shown;
import com.pritedor.step.money.water.sweat.now.tracker.activity.HomeActivity;
import com.pritedor.step.money.water.sweat.now.tracker.acts.invite.activity.InviteActivity;
import com.pritedor.step.money.water.sweat.now.tracker.acts.invite.activity.InviteEarnShare;
import com.pritedor.step.money.water.sweat.now.tracker.acts.invite.activity.InviteHistoryActivity;
import com.pritedor.step.money.water.sweat.now.tracker.acts.invite.activity.InviteShareActivity;
import com.pritedor.step.money.water.sweat.now.tracker.third.richox.RichOXManager;
import com.pritedor.step.money.water.sweat.now.tracker.third.richox.RichoxCallback;
import com.pritedor.step.money.water.sweat.now.tracker.third.richox.TransformResult;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import stubs.server.Friend;

/** One app start: the profile's invite entry, friends' rewards, history, both share sheets. */
@RunWith(RobolectricTestRunner.class)
public class InviteTest {

    /**
     * Runs once before any test in the class, because friend sign-ups, claims and RichOXManager
     * calls all go to these servers.
     */
    @BeforeClass
    public static void servers() throws Exception {
        AppHost.startServer();
    }

    /**
     * Reaches InviteActivity as a user does: the ticket tab, then the profile tab, then the
     * profile's invite entry. It returns the screen even if its list is still empty, so an empty
     * list fails the caller's assertions rather than this helper.
     */
    static InviteActivity openInvites(AppHost host, HomeActivity home) {
        AppHost.click(home, R.id.menu_ticket);
        AppHost.click(home, R.id.menu_profile);
        host.idle(1);
        AppHost.click(home, R.id.profile_invite);
        InviteActivity invite = host.waitFor(InviteActivity.class, 2);
        // The friend list loads asynchronously, so this idles at most eight rounds and stops as
        // soon as the adapter has any item.
        for (int i = 0; i < 8 && invite.adapter.getItemCount() == 0; i++) {
            host.idle(1);
        }
        return invite;
    }

    @Test
    public void inviterClaimsFriendsRewardsAndSharesItsCards() throws Exception {
        AppHost host = new AppHost();
        HomeActivity home = UserSteps.guestHome(host);
        // invites are configured: the Me tab's entry shows, for a user without a media source too
        AppHost.click(home, R.id.menu_profile);
        host.idle(1);
        assertTrue(home.findViewById(R.id.profile_invite).isShown());

        // The current user's invitation code ties both sign-ups to this inviter. Only the first
        // friend is signed up with true, and the check below shows that only that friend is
        // listed.
        String code = PlayWellUserManager.getInstance().getPlayWellUser(home).getInvitationCode();
        String friend = Friend.signUp(AppHost.server, code, true);
        Friend.signUp(AppHost.server, code, false);
        InviteActivity invite = openInvites(host, home);
        // only the friend who became active waits for its rewards
        assertEquals(Collections.singletonList(friend), invite.adapter.studentIds);
        // Friend IDs are masked as their first three characters followed by nine asterisks; an ID
        // starting "abc" shows as "abc*********".
        assertTrue(AppHost.texts(invite).contains(friend.substring(0, 3) + "*********"));
        Map<String, Double> before = Balances.now(host);
        // Row 0 is the single listed friend; its receive panel starts the claim.
        invite.recyclerView.getChildAt(0).findViewById(R.id.receive_panel).performClick();
        // Shown.await waits until the text appears and returns the visible texts, which include a
        // bracketed marker naming the open dialog.
        List<String> texts = Shown.await(host, invite, "21,000");
        assertTrue(texts.toString(), texts.contains("[InviteRewardDialog]") && texts.contains("21,000") && texts.contains("500"));
        // Once the only pending friend is claimed, nothing is left to list, so the empty panel
        // shows.
        assertEquals(View.VISIBLE, invite.emptyPanel.getVisibility());
        // the balances rise by the dialog's amounts (invite002, invite001)
        Map<String, Double> after = Balances.now(host);
        // getOrDefault covers a guest with no coin or ticket entry yet; with no coins before, the
        // balance after must be exactly 21000.
        assertEquals(before.getOrDefault("coin", 0.0) + 21000, after.get("coin"), 0.001);
        assertEquals(before.getOrDefault("ticket", 0.0) + 500, after.get("ticket"), 0.001);
        // the dialog's withdraw button opens home on the gems tab
        ShadowDialog.getLatestDialog().findViewById(R.id.withdraw).performClick();
        // The withdraw button leads to a HomeActivity, and the navigation controller's current
        // destination must be the gems tab.
        assertEquals(R.id.navigation_gems, host.waitFor(HomeActivity.class, 2).navController.getCurrentDestination().getId());

        // The history screen must list the claimed friend under the same masking and with the same
        // 21,000 amount.
        AppHost.click(invite, R.id.history_panel);
        texts = Shown.await(host, host.waitFor(InviteHistoryActivity.class, 2), "21,000");
        assertTrue(texts.toString(), texts.contains(friend.substring(0, 3) + "*********") && texts.contains("21,000"));

        // no cash-out yet: the invite card with the link's QR code; Copy Link first, then the
        // share apps installed; the card is saved as an image for them
        PackageInfo whatsApp = new PackageInfo();
        // Installing this package in the shadow package manager makes it appear as a share target,
        // after the fixed Copy Link entry.
        whatsApp.packageName = "com.whatsapp";
        shadowOf(home.getPackageManager()).installPackage(whatsApp);
        AppHost.click(invite, R.id.go_invite);
        InviteShareActivity share = host.waitFor(InviteShareActivity.class, 2);
        host.idle(1);
        // A non-null bitmap from the share view shows that the QR code for the invite link was
        // generated.
        assertNotNull(share.shareView.getZXBitmap());
        assertEquals(Arrays.asList("Copy Link", "WhatsApp"), share.shareAdapter.appNames);
        // Row 0 is Copy Link. The clipboard must then hold the share text ending in the user's
        // RichOX uid, and this same link is checked again on the earnings card.
        share.appsRecycler.getChildAt(0).performClick();
        ClipboardManager clipboard = (ClipboardManager) share.getSystemService(Context.CLIPBOARD_SERVICE);
        String link = "Play and earn with me: https://rewards.example/invite?label=" + PlayWellUserManager.getInstance().getRichOXUId(home);
        assertEquals(link, clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        share.appsRecycler.getChildAt(1).performClick();
        // Row 1 starts an activity for the installed package. Its stream extra must equal the path
        // where InvitePrefs saves the share picture.
        Intent sent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("com.whatsapp", sent.getPackage());
        assertEquals(InvitePrefs.instance.getSharePicPath(share), sent.getParcelableExtra(Intent.EXTRA_STREAM).toString());
        // Both screens are finished so that the next openInvites builds a fresh InviteActivity and
        // reloads its data.
        share.finish();
        invite.finish();

        // the claimed friend is kept in RichOX user data: a later visit lists only the new one
        String second = Friend.signUp(AppHost.server, code, true);
        invite = openInvites(host, home);
        assertEquals(Collections.singletonList(second), invite.adapter.studentIds);
        // The saved record's first reward belongs to the friend claimed earlier, while the list
        // now holds only the new friend.
        assertEquals(friend, invite.record.rewards.get(0).userId);

        // the user exchanges 10,000 of the friend's coins for 100 gems and cashes them out
        // (PayPal $0.10): the earnings card
        Result<TransformResult> exchange = new Result<>();
        // Exchanges 10000 coins through the "coin_to_diamond" route. Two idle rounds let the
        // callback arrive, and done shows that it succeeded.
        RichOXManager.getInstance().exchangeAsset("coin_to_diamond", 10000, exchange);
        host.idle(2);
        assertTrue(exchange.done);
        GlobalWithdrawInfo.Builder payee = new GlobalWithdrawInfo.Builder();
        payee.mPayeeAccount = "player@mail.example";
        payee.mWalletChannel = "paypal";
        Result<List<AssetStock>> withdraw = new Result<>();
        // The payee is assembled by setting the builder's fields directly, then withdrawn under
        // the "paypal_0_1" mission.
        RichOXManager.getInstance().globalWithdraw2(home, "paypal_0_1", payee.build(), withdraw);
        host.idle(2);
        assertTrue(withdraw.done);
        // With a cash-out on record, the same go_invite button now opens InviteEarnShare instead
        // of InviteShareActivity.
        AppHost.click(invite, R.id.go_invite);
        InviteEarnShare earn = host.waitFor(InviteEarnShare.class, 2);
        texts = Shown.await(host, earn, "I have earned $0.1 so far!");
        assertTrue(texts.toString(), texts.contains("I have earned $0.1 so far!"));
        // one record, shown three times
        assertEquals(3, earn.earnShareView.earnAdapter.getItemCount());
        // Copy Link on the earnings card must produce exactly the same link as on the invite card.
        earn.appsRecycler.getChildAt(0).performClick();
        assertEquals(link, clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }

    /**
     * Adapts RichoxCallback for polling: onSuccess only sets done, and onFailed raises an
     * AssertionError carrying the code and message.
     */
    static class Result<T> implements RichoxCallback<T> {
        boolean done;

        public void onSuccess(T data) {
            done = true;
        }

        public void onFailed(int code, String message) {
            throw new AssertionError(code + " " + message);
        }
    }
}

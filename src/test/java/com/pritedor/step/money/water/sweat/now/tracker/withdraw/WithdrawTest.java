/*
 * Drives cash-outs end to end on a Robolectric host against the test server. Each test opens a
 * fresh guest's gems tab through Wallet.gemsTab, which first empties the app's static singletons,
 * then credits gems on the server and waits until the app holds them. Wallet.fill and
 * Wallet.withdraw tap a channel card, type the account into both account fields plus a fixed name,
 * and confirm. The tests then check the result page, the gem balance and the withdraw records in
 * RichOXManager. Process-wide state that a test changes, such as the default locale or the channel
 * sku map, is put back in a finally block so later tests see the defaults.
 */
package com.pritedor.step.money.water.sweat.now.tracker.withdraw;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.app.meta.sdk.ViewIds;
import com.app.meta.sdk.richox.withdraw.model.WithdrawRecord;
import com.app.meta.sdk.richox.withdraw.ui.RichOXWithdrawManager;
import com.app.meta.sdk.richox.withdraw.ui.WithdrawActivity;
import com.app.meta.sdk.richox.withdraw.ui.result.WithdrawResultActivity;
import com.google.android.gms.auth.api.signin.internal.SignInHubActivity;
import com.pritedor.record.reward.tracker.R;
import com.pritedor.step.money.water.sweat.now.tracker.AppHost;
import com.pritedor.step.money.water.sweat.now.tracker.activity.HomeActivity;
import com.pritedor.step.money.water.sweat.now.tracker.third.firebase.RemoteConfigManager2;
import com.pritedor.step.money.water.sweat.now.tracker.third.richox.RichOXManager;
import com.pritedor.step.money.water.sweat.now.tracker.withdraw.widget.WithdrawLoginDialog;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;
import java.util.Locale;

/**
 * A channel card → WithdrawManager.startWithdraw → WithdrawActivity (input, double confirm) →
 * PayPal or gift card on the server → WithdrawResultActivity; the checks and refusals on the way.
 */
@RunWith(RobolectricTestRunner.class)
public class WithdrawTest {

    /**
     * The server is static on AppHost, so every host built in these tests, including the second
     * user's, talks to the same one.
     */
    @BeforeClass
    public static void servers() throws Exception {
        AppHost.startServer();
    }

    @Test
    public void paypalCashOutLowersTheGems() {
        AppHost host = new AppHost();
        HomeActivity home = Wallet.gemsTab(host);
        // Crediting 200 and reading "100 " afterwards means the first PayPal card costs 100 gems
        // here.
        Wallet.creditGems(host, 200);

        WithdrawActivity withdraw = Wallet.fill(host, home, Wallet.PAYPAL, 0, "pat@example.com");
        // The confirm view's lines are matched with their line breaks turned into spaces.
        assertTrue(AppHost.texts(withdraw).contains("Please check your PayPal details:\nPayPal e-mail: pat@example.com\nFull name: Ann Lee".replace('\n', ' ')));
        AppHost.click(withdraw, ViewIds.textView_confirm_sure);
        Activity result = host.waitFor(WithdrawResultActivity.class, 5);
        assertTrue(AppHost.texts(result).containsAll(Arrays.asList("PayPal", "0.1", "Cash Out Submitted")));
        AppHost.click(result, ViewIds.imageView_close);
        host.idle(2);

        // The balance is read only after the result page closes and the host idles, so Home has
        // had time to refresh it.
        assertEquals("100 ", Wallet.gems(home));
        // This fresh guest has made only this one cash-out, so the list's first record is it. A
        // PayPal cash-out stays waiting for verification.
        WithdrawRecord record = RichOXManager.getInstance().getWithdrawRecords().getValue().get(0);
        assertEquals("paypal_0_1", record.mMissionId);
        assertEquals(WithdrawRecord.WITHDRAW_WAITING_VERIFY, record.mStatus);
    }

    @Test
    public void giftCardShowsItsCodeAndPin() {
        AppHost host = new AppHost();
        HomeActivity home = Wallet.gemsTab(host);
        // 1000 gems buy exactly the first gift card, which is why the tab shows "0 " after the
        // cash-out.
        Wallet.creditGems(host, 1000);

        Wallet.withdraw(host, home, Wallet.GIFT_CARDS, 0, "ann@example.com");
        Activity result = host.waitFor(WithdrawResultActivity.class, 5);
        assertTrue(AppHost.texts(result).containsAll(Arrays.asList("Amazon", "Gift Card Ready")));
        AppHost.click(result, ViewIds.textView_action);
        WithdrawRecord.Comment card = RichOXManager.getInstance().getWithdrawRecords().getValue().get(0).getComment();
        assertTrue(AppHost.texts(result).containsAll(Arrays.asList("Code: " + card.getCode(), "PIN: " + card.getPin())));
        assertEquals("0 ", Wallet.gems(home));

        // A record's sku names its channel whole: sku 10 is not PayPal's 101.
        RichOXWithdrawManager manager = RichOXWithdrawManager.getInstance();
        // PayPal's list holds 101, which begins with "10", so "10" can map to AMAZON only if skus
        // are compared whole.
        manager.setWithdrawChannelSku("{\"PAYPAL\": \"101,102\", \"AMAZON\": \"10,11\"}");
        try {
            assertEquals("AMAZON", manager.getChannelFromSku("10").getName());
        } finally {
            // The sku map lives in the manager singleton, so Remote Config's value is restored
            // even when the assertion fails.
            manager.setWithdrawChannelSku(RemoteConfigManager2.getInstance().getWithdrawChannelSku());
        }
    }

    @Test
    public void inputChecksGoogleBindingAndServerRefusals() {
        AppHost host = new AppHost();
        HomeActivity home = Wallet.gemsTab(host);
        Wallet.creditGems(host, 1100);

        // The Visa cards are out of stock: the input's checks first, then the server's refusal.
        WithdrawActivity withdraw = Wallet.fill(host, home, Wallet.GIFT_CARDS, 2, "");
        // The empty account is refused on the device, before the double-confirm view.
        assertEquals(withdraw.getString(R.string.meta_sdk_withdraw_input_empty), Wallet.toast());
        Wallet.type(withdraw, "dan@example", "");
        assertEquals(withdraw.getString(R.string.meta_sdk_withdraw_input_account_invalid), Wallet.toast());
        Wallet.type(withdraw, "dan@example.com", "");
        AppHost.click(withdraw, ViewIds.textView_confirm_sure);
        host.idle(1);
        assertTrue(AppHost.texts(withdraw).contains(withdraw.getString(R.string.meta_sdk_withdraw_fail_vouchers_out_of_stock)));
        // Closing the error dialog and then the screen leaves Home in front for the next card tap.
        ShadowDialog.getLatestDialog().findViewById(ViewIds.textView_error_sure).performClick();
        AppHost.click(withdraw, ViewIds.imageView_close);

        // PayPal $1 needs a Google account: sign-in fails without Google Play services, no withdraw.
        Wallet.card(home, Wallet.PAYPAL, 1).performClick();
        assertTrue(ShadowDialog.getLatestDialog() instanceof WithdrawLoginDialog);
        ShadowDialog.getLatestDialog().findViewById(R.id.login).performClick();
        host.idle(1);
        // Robolectric does not deliver the sign-in screen's result by itself; this hands its
        // failure back to Home, which shows the login-failed toast.
        signInResult(host, home);
        assertEquals(home.getString(R.string.login_failed), Wallet.toast());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity());

        // Another user cashes out to the same PayPal account: the confirmation must match first.
        Wallet.withdraw(host, home, Wallet.PAYPAL, 0, "dan@example.com");
        AppHost.click(host.waitFor(WithdrawResultActivity.class, 5), ViewIds.imageView_close);
        // A second host and a new guest: gemsTab empties the statics again, so this is another
        // user on the same server.
        AppHost other = new AppHost();
        HomeActivity otherHome = Wallet.gemsTab(other);
        Wallet.creditGems(other, 100);
        withdraw = Wallet.fill(other, otherHome, Wallet.PAYPAL, 0, "dan@example.com");
        // The mismatched confirmation is caught on the device before any request is sent.
        Wallet.type(withdraw, "dan@example.com", "dan@example.org");
        assertEquals(withdraw.getString(R.string.meta_sdk_withdraw_input_account_not_match), Wallet.toast());
        Wallet.type(withdraw, "dan@example.com", "dan@example.com");
        AppHost.click(withdraw, ViewIds.textView_confirm_sure);
        other.idle(1);
        assertTrue(AppHost.texts(withdraw).contains(withdraw.getString(R.string.meta_sdk_withdraw_fail_account_used_by_other_user)));
        // The refused cash-out leaves the 100 credited gems untouched.
        assertEquals("100 ", Wallet.gems(otherHome));
    }

    @Test
    public void withdrawConfigFollowsTheCountry() {
        // The default locale is process-wide, so the device's locale is saved here and restored in
        // finally.
        Locale device = Locale.getDefault();
        try {
            Locale.setDefault(Locale.UK);
            AppHost host = new AppHost();
            HomeActivity home = Wallet.gemsTab(host);
            Wallet.creditGems(host, 100);
            Wallet.card(home, Wallet.PAYPAL, 0).performClick();
            assertTrue(AppHost.texts(host.waitFor(WithdrawActivity.class, 3)).contains("Cash out to PayPal (UK)"));

            // No withdraw config for Germany: a toast, no withdraw screen.
            Locale.setDefault(Locale.GERMANY);
            // A new host and a fresh guest make the app read its withdraw config again under the
            // German locale.
            host = new AppHost();
            home = Wallet.gemsTab(host);
            Wallet.creditGems(host, 100);
            Wallet.card(home, Wallet.PAYPAL, 0).performClick();
            assertEquals(home.getString(R.string.withdraw_no_config), Wallet.toast());
            assertNull(shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity());
        } finally {
            Locale.setDefault(device);
        }
    }

    /** Google's sign-in screen ends; its result goes back to the activity that started it. */
    static void signInResult(AppHost host, Activity caller) {
        // The extra idle lets the sign-in screen set its failure result before its code and intent
        // are read.
        Activity signIn = host.waitFor(SignInHubActivity.class, 3);
        host.idle(1);
        ShadowActivity shadow = shadowOf(signIn);
        shadowOf(caller).receiveResult(signIn.getIntent(), shadow.getResultCode(), shadow.getResultIntent());
        host.idle(1);
    }
}

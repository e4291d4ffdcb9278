/*
 * Drives the app against the test server through AppHost and Wallet: gems are credited, one PayPal
 * and two gift-card cash-outs are made, and then the records screen and the limit dialogs are
 * checked. The steps depend on each other in order. The records screen only shows what the earlier
 * cash-outs created, comment() reads the records RichOXManager holds after them, and the three
 * cash-outs made here are what bring up the limit dialogs at the end. rows() drops each row's time
 * so the list can be compared with fixed strings.
 */
package com.app.meta.sdk.richox.withdraw.ui.record;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.app.meta.sdk.ViewIds;
import com.app.meta.sdk.richox.withdraw.model.WithdrawRecord;
import com.app.meta.sdk.richox.withdraw.ui.result.WithdrawResultActivity;
import com.pritedor.record.reward.tracker.R;
import com.pritedor.step.money.water.sweat.now.tracker.AppHost;
import com.pritedor.step.money.water.sweat.now.tracker.activity.HomeActivity;
import com.pritedor.step.money.water.sweat.now.tracker.third.richox.RichOXManager;
import com.pritedor.step.money.water.sweat.now.tracker.withdraw.Wallet;
import com.pritedor.step.money.water.sweat.now.tracker.withdraw.widget.ExchangeLimitDialog;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The records screen, reached from a cash-out's result and from the gems tab: newest first, a
 * card's code and PIN copied, a redeem link opened; then the wallet's daily limit.
 */
@RunWith(RobolectricTestRunner.class)
public class WithdrawRecordTest {

    /**
     * Runs once for the class, before any test creates an AppHost.
     */
    @BeforeClass
    public static void servers() throws Exception {
        AppHost.startServer();
    }

    @Test
    public void recordsNewestFirstThenTheDailyLimit() {
        AppHost host = new AppHost();
        HomeActivity home = Wallet.gemsTab(host);
        // The gems have to be credited before any of the withdrawals below.
        Wallet.creditGems(host, 3100);

        // The PayPal result's "Check Status" opens the records.
        Wallet.withdraw(host, home, Wallet.PAYPAL, 0, "rita@example.com");
        Activity result = host.waitFor(WithdrawResultActivity.class, 5);
        AppHost.click(result, ViewIds.textView_action);
        Activity records = host.waitFor(WithdrawRecordActivity.class, 3);
        // At this point only the PayPal cash-out exists, so its waiting-verify status must be
        // among the screen's texts.
        assertTrue(AppHost.texts(records).contains(records.getString(R.string.meta_sdk_withdraw_record_status_waiting_verify)));
        records.finish();
        // Closing the result returns to home, where the next withdrawals are started.
        AppHost.click(result, ViewIds.imageView_close);
        // Gift cards 0 and 1 are added after the PayPal one, making three cash-outs today in all.
        for (int card : new int[]{0, 1}) {
            Wallet.withdraw(host, home, Wallet.GIFT_CARDS, card, "rita@example.com");
            AppHost.click(host.waitFor(WithdrawResultActivity.class, 5), ViewIds.imageView_close);
        }

        AppHost.click(home, R.id.withdraw_record);
        records = host.waitFor(WithdrawRecordActivity.class, 3);
        // The expected code and PIN come from the server's record for giftcard_1, not from
        // literals.
        WithdrawRecord.Comment amazon = comment("giftcard_1");
        // Read top to bottom, the rows are the later gift card with its Redeem link, then the
        // earlier one with its code and PIN, then the 0.1 PayPal cash-out, so the newest comes
        // first.
        assertEquals(Arrays.asList("1", "Redeem", "1", "Code: " + amazon.getCode(), "PIN: " + amazon.getPin(), "0.1", "Under review"),
                rows(records));
        RecyclerView list = records.findViewById(ViewIds.withdraw_record_list);
        // Child 1 is the giftcard_1 row; all three rows are laid out, so the child index matches
        // the list position.
        list.getChildAt(1).findViewById(ViewIds.layout_code).performClick();
        ClipboardManager clipboard = (ClipboardManager) records.getSystemService(Context.CLIPBOARD_SERVICE);
        // Only the code goes to the clipboard, without the PIN.
        assertEquals(amazon.getCode(), clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        // No browser on the device: the redeem link opens in the SDK's web page.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        list.getChildAt(0).findViewById(ViewIds.textView_redeem).performClick();
        Activity page = host.waitFor(WebViewActivity.class, 3);
        // The redeem link is the code field of the giftcard_gp_1 record, which child 0 shows.
        assertEquals(comment("giftcard_gp_1").getCode(), page.getIntent().getStringExtra(WebViewActivity.WEBVIEW_URL));
        // Turned off again so that later startActivity calls don't throw.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(false);
        page.finish();
        records.finish();

        // Three cash-outs today reach the daily limit; the $0.10 task allows one in all.
        Wallet.card(home, Wallet.GIFT_CARDS, 2).performClick();
        // Card 2 would be the fourth cash-out today.
        assertLimit(home, "You can exchange 3 times a day.");
        Wallet.card(home, Wallet.PAYPAL, 0).performClick();
        assertLimit(home, home.getString(R.string.amount_once_a_day));
    }

    /** The card of the task's record, as the server gave it. */
    static WithdrawRecord.Comment comment(String task) {
        // Scans the records RichOXManager holds, and the first one whose mission id matches wins.
        for (WithdrawRecord record : RichOXManager.getInstance().getWithdrawRecords().getValue()) {
            if (record.mMissionId.equals(task)) {
                return record.getComment();
            }
        }
        // The test fails with the task's name when the server gave no such record.
        throw new AssertionError("no record of " + task);
    }

    /** The rows' texts without their times. */
    static List<String> rows(Activity records) {
        List<String> texts = new ArrayList<>();
        for (String text : AppHost.texts(records)) {
            // Drops texts shaped like four digits, two digits, two digits, then a space and hh:mm;
            // other texts, such as 0.1, are kept.
            if (!text.matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d")) {
                texts.add(text);
            }
        }
        return texts;
    }

    static void assertLimit(HomeActivity home, String text) {
        // This is the dialog the last card click showed.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof ExchangeLimitDialog);
        // The limit text is searched among the home activity's views.
        assertTrue(AppHost.texts(home).contains(text));
        // Dismissed so that the next click's dialog becomes the latest one.
        dialog.dismiss();
    }
}

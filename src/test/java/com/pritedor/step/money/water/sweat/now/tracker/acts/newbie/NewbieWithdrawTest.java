package com.pritedor.step.money.water.sweat.now.tracker.acts.newbie;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;

import com.app.meta.sdk.ViewIds;
import com.app.meta.sdk.richox.withdraw.model.WithdrawRecord;
import com.app.meta.sdk.richox.withdraw.ui.WithdrawActivity;
import com.app.meta.sdk.ui.OfferWallUser;
import com.pritedor.record.reward.tracker.R;
import com.pritedor.step.money.water.sweat.now.tracker.AppHost;
import com.pritedor.step.money.water.sweat.now.tracker.activity.HomeActivity;
import com.pritedor.step.money.water.sweat.now.tracker.cache.AppChannel;
import com.pritedor.step.money.water.sweat.now.tracker.third.richox.RichOXManager;
import com.pritedor.step.money.water.sweat.now.tracker.third.richox.RichoxCallback;
import com.pritedor.step.money.water.sweat.now.tracker.withdraw.NewbieWithdrawResultActivity;
import com.pritedor.step.money.water.sweat.now.tracker.withdraw.Wallet;
import com.pritedor.step.money.water.sweat.now.tracker.withdraw.bean.WithdrawData;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The newbie withdraw. Its offer needs an Adjust attribution, which Adjust gets only from its own
 * servers: here a new user goes on to Home. The cash-outs the offer leads to run against the
 * server from the calls its card and dialog make.
 */
@RunWith(RobolectricTestRunner.class)
public class NewbieWithdrawTest {

    @BeforeClass
    public static void servers() throws Exception {
        AppHost.startServer();
    }

    @Test
    public void withoutAttributionTheNewUserGoesHome() {
        AppHost host = new AppHost();
        HomeActivity home = Wallet.gemsTab(host);
        for (Activity screen : host.screens) {
            assertFalse(screen instanceof NewbieWithdrawActivity);
        }
        assertFalse(NewbieRewardHelper.canShowOffer(home, "new"));
        assertFalse(home.findViewById(R.id.newbie_bonus).isShown());

        // Started as the login's route starts it, the screen leaves for Home at once.
        NewbieWithdrawActivity.start(home);
        Activity newbie = host.waitFor(NewbieWithdrawActivity.class, 3);
        assertTrue(newbie.isFinishing());
        host.waitFor(HomeActivity.class, 3);
    }

    @Test
    public void newbieCardAndDialogCashOuts() {
        AppHost host = new AppHost();
        Wallet.gemsTab(host);
        Context context = RuntimeEnvironment.getApplication();

        // The newbie card's claim: the withdraw screen for the "new" task, then the newbie result.
        NewerWithdrawManager.getInstance().claimNewbieWithdraw(context, "new");
        WithdrawActivity withdraw = host.waitFor(WithdrawActivity.class, 3);
        Wallet.type(withdraw, "eve@example.com", "eve@example.com");
        AppHost.click(withdraw, ViewIds.textView_confirm_sure);
        Activity result = host.waitFor(NewbieWithdrawResultActivity.class, 5);
        assertTrue(AppHost.texts(result).contains(result.getString(R.string.common_continue)));
        AppHost.click(result, ViewIds.textView_action);
        assertTrue(result.isFinishing());

        // The dialog's free cash-out: the free mission first, then PayPal; once only.
        WithdrawData free = NewerWithdrawManager.getInstance().getWithdrawData(context, "free");
        List<Object> answers = new ArrayList<>();
        RichoxCallback<Boolean> callback = new RichoxCallback<Boolean>() {
            @Override
            public void onSuccess(Boolean data) {
                answers.add(data);
            }

            @Override
            public void onFailed(int code, String msg) {
                answers.add(code);
            }
        };
        NewerWithdrawManager.getInstance().withdrawDirect(context, "eve@example.com", free, callback);
        OfferWallUser.until(host, 10, () -> answers.size() == 1);
        NewerWithdrawManager.getInstance().withdrawDirect(context, "eve@example.com", free, callback);
        OfferWallUser.until(host, 10, () -> answers.size() == 2);
        assertEquals(2, answers.size());
        assertEquals(Boolean.TRUE, answers.get(0));
        assertEquals(3304, answers.get(1));
        assertTrue(AppChannel.INSTANCE.isNewbieFreeTaskDone(context));
        // The records come back from the server after the cash-outs.
        List<String> both = Arrays.asList("withdrawnew_0_1", "withdrawfree_0_1");
        OfferWallUser.until(host, 10, () -> recordMissions().containsAll(both));
        assertTrue(recordMissions().toString(), recordMissions().containsAll(both));
    }

    static List<String> recordMissions() {
        List<String> tasks = new ArrayList<>();
        for (WithdrawRecord record : RichOXManager.getInstance().getWithdrawRecords().getValue()) {
            tasks.add(record.mMissionId);
        }
        return tasks;
    }
}

package com.pritedor.step.money.water.sweat.now.tracker.checkin;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pritedor.record.reward.tracker.R;
import com.pritedor.step.money.water.sweat.now.tracker.AppHost;
import com.pritedor.step.money.water.sweat.now.tracker.UserSteps;
import com.pritedor.step.money.water.sweat.now.tracker.activity.HomeActivity;
import com.pritedor.step.money.water.sweat.now.tracker.third.richox.RichOXManager;

import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * The coin tab as a new user reaches it (AppHost's start, then the Coins tab), and what the user
 * sees and taps on its check-in list.
 */
class CoinTab {

    final AppHost host = new AppHost();
    final HomeActivity home;

    CoinTab() {
        home = UserSteps.guestHome(host);
        host.idle(3);
        AppHost.click(home, R.id.menu_coin);
        host.idle(2);
    }

    /** The list's rows, top to bottom. */
    List<View> rows() {
        ViewGroup list = home.findViewById(R.id.check_in_daily_recycler);
        List<View> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            rows.add(list.getChildAt(i));
        }
        return rows;
    }

    /** The row showing the given view id, or whose title starts with the given text. */
    View row(int viewId, String title) {
        for (View row : rows()) {
            TextView t = row.findViewById(R.id.earn_coin_title);
            if (row.findViewById(viewId) != null && (title == null || t.getText().toString().startsWith(title))) {
                return row;
            }
        }
        throw new AssertionError("no row " + title + " in " + AppHost.texts(home));
    }

    static String title(View row) {
        return ((TextView) row.findViewById(R.id.earn_coin_title)).getText().toString();
    }

    static boolean shows(View row, int id) {
        return row.findViewById(id).isShown();
    }

    void tap(View row, int id, int seconds) {
        row.findViewById(id).performClick();
        host.idle(seconds);
    }

    static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** The coin balance, as the app has it from the server once it asks again. */
    double coins() {
        RichOXManager.getInstance().refreshAssets();
        host.idle(2);
        return RichOXManager.getInstance().getCoinAmount();
    }

    double tickets() {
        coins();
        return RichOXManager.getInstance().getTicketAmountValue();
    }

    /** The coins and tickets the reward dialog shown last gives (0: not shown); the user closes it. */
    static int[] closeRewardDialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        int[] reward = {amount(dialog, R.id.task_guide_reward_coin_amount_tv), amount(dialog, R.id.task_guide_reward_ticket_amount_tv)};
        if (dialog != null) {
            dialog.dismiss();
        }
        return reward;
    }

    static int amount(Dialog dialog, int id) {
        TextView view = dialog == null || !dialog.isShowing() ? null : dialog.findViewById(id);
        return view == null || !view.isShown() ? 0 : Integer.parseInt(view.getText().toString().replaceAll("[^0-9]", ""));
    }

    /** The texts the dialog shown last shows. */
    static List<String> dialogTexts() {
        List<String> texts = new ArrayList<>();
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            collect(dialog.getWindow().getDecorView(), texts);
        }
        return texts;
    }

    static void collect(View view, List<String> out) {
        if (view instanceof TextView && view.isShown()) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    /** The user waits the given seconds (real time: the app, its timers and the servers read the clock). */
    void passSeconds(int seconds) {
        for (int i = 0; i < seconds * 4; i++) {
            try {
                Thread.sleep(250);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
        }
    }

    /** The user leaves Home and comes back to it (its onResume refreshes the tasks). */
    void leaveAndReturn() {
        androidx.test.platform.app.InstrumentationRegistry.getInstrumentation().callActivityOnPause(home);
        androidx.test.platform.app.InstrumentationRegistry.getInstrumentation().callActivityOnResume(home);
        host.idle(2);
    }
}

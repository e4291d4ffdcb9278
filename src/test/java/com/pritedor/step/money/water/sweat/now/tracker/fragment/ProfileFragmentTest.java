/*
 * Walks a guest user through the profile tab in one test. It checks the header texts, copies the
 * user id to the clipboard, and opens each linked page. It then toggles the Temu card by
 * installing and removing the Temu package. A browser is registered first so the card's https link
 * resolves to an activity, and the click time the card stores is read back from the RichOX user
 * data. reopenTab switches away and back so the tab re-reads its state after each change.
 */
package com.pritedor.step.money.water.sweat.now.tracker.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;

import com.app.meta.sdk.richox.toolkits.ToolKits;
import com.app.meta.sdk.richox.toolkits.userdata.UserDataResponse;
import com.app.meta.sdk.richox.user.RichOXUserManager;
import com.bririlin.meta.helpcenter.HelpCenterActivity;
import com.pritedor.record.reward.tracker.R;
import com.pritedor.step.money.water.sweat.now.tracker.AppHost;
import com.pritedor.step.money.water.sweat.now.tracker.UserSteps;
import com.pritedor.step.money.water.sweat.now.tracker.activity.HomeActivity;
import com.pritedor.step.money.water.sweat.now.tracker.acts.medals.MedalsActivity;
import com.pritedor.step.money.water.sweat.now.tracker.acts.message.MessageActivity;
import com.pritedor.step.money.water.sweat.now.tracker.setting.SettingActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

/** The profile tab: the user, the copyable id, its pages, VIP, badges and the Temu card. */
@RunWith(RobolectricTestRunner.class)
public class ProfileFragmentTest {

    @BeforeClass
    public static void servers() throws Exception {
        AppHost.startServer();
    }

    @Test
    public void profileShowsTheUserItsPagesAndTheTemuCard() {
        Application app = RuntimeEnvironment.getApplication();
        // The phone has a browser.
        ComponentName browser = new ComponentName("org.example.browser", "org.example.browser.Main");
        // Registers a browser for https VIEW intents, so the card's link resolves to an activity
        // that can be started.
        IntentFilter web = new IntentFilter(Intent.ACTION_VIEW);
        web.addCategory(Intent.CATEGORY_DEFAULT);
        web.addDataScheme("https");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(browser);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(browser, web);

        AppHost host = new AppHost();
        HomeActivity home = UserSteps.guestHome(host);
        AppHost.click(home, R.id.menu_profile);
        host.idle(2);
        // The id shown on the tab and copied below is the one RichOX holds for this guest.
        String userId = RichOXUserManager.getInstance().getUserId(app);
        List<String> texts = AppHost.texts(home);
        assertTrue(texts.toString(), texts.get(0).startsWith("Player"));
        assertTrue(texts.toString(), texts.containsAll(java.util.Arrays.asList(userId, "Member", "My badges", "Welcome")));

        AppHost.click(home, R.id.avatar_user_id_panel);
        host.idle(1);
        ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(userId, clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals(app.getString(R.string.setting_copy_id_toast), ShadowToast.getTextOfLatestToast());

        // Buttons and pages are paired by index. getNextStartedActivity removes each intent as it
        // reads it, so each click is checked against the one activity it started.
        int[] buttons = {R.id.profile_setting, R.id.profile_message, R.id.profile_help, R.id.medals_more};
        Class<?>[] pages = {SettingActivity.class, MessageActivity.class, HelpCenterActivity.class, MedalsActivity.class};
        for (int i = 0; i < buttons.length; i++) {
            AppHost.click(home, buttons[i]);
            assertEquals(pages[i].getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        }

        // The Temu card: hidden while Temu is installed; a tap opens its link in the browser and
        // keeps the first click time in the RichOX user data, after which it is hidden.
        PackageInfo temu = new PackageInfo();
        temu.packageName = "com.einnovation.temu";
        // An installed Temu package hides the card; deleting the package and reopening the tab
        // shows it again.
        shadowOf(app.getPackageManager()).installPackage(temu);
        reopenTab(host, home);
        assertFalse(home.findViewById(R.id.welfare_temu).isShown());
        shadowOf(app.getPackageManager()).deletePackage(temu.packageName);
        reopenTab(host, home);
        assertTrue(home.findViewById(R.id.welfare_temu).isShown());

        AppHost.click(home, R.id.imageView);
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals("https://www.temu.com/", opened.getDataString());
        host.idle(2);
        // getUserData answers through a callback, so its response is captured here and read after
        // the looper idles.
        AtomicReference<UserDataResponse> stored = new AtomicReference<>();
        ToolKits.getInstance().getUserData(app, "temu_click_time", stored::set);
        host.idle(1);
        long clickTime = Long.parseLong(stored.get().getData().getValue());
        // The stored value is the tap time in epoch milliseconds, so it must lie within ten
        // seconds of now.
        assertTrue(System.currentTimeMillis() - clickTime < 10000);
        reopenTab(host, home);
        assertFalse(home.findViewById(R.id.welfare_temu).isShown());
    }

    /**
     * Leaving for the coin tab and coming back makes the profile tab refresh, which is how package
     * and click-time changes reach the card.
     */
    static void reopenTab(AppHost host, Activity home) {
        AppHost.click(home, R.id.menu_coin);
        AppHost.click(home, R.id.menu_profile);
        host.idle(1);
    }
}

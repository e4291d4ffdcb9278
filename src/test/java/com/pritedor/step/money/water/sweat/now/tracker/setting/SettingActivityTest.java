/*
 * Robolectric tests of SettingActivity for a guest who reached Home after a fresh install, against
 * the local server. The tests cover binding Google and the bound status shown, the list-style
 * switch and its effect on Home's offer list, and the rows that open other pages. openSettings is
 * the shared path from Home's profile tab to settings. offerList finds Home's offer RecyclerView
 * by walking the view tree.
 */
package com.pritedor.step.money.water.sweat.now.tracker.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.app.meta.sdk.ui.discover.DiscoverAdapter;
import com.pritedor.record.reward.tracker.R;
import com.pritedor.step.money.water.sweat.now.tracker.AppHost;
import com.pritedor.step.money.water.sweat.now.tracker.UserSteps;
import com.pritedor.step.money.water.sweat.now.tracker.activity.HomeActivity;
import com.pritedor.step.money.water.sweat.now.tracker.activity.PrivacyPolicyActivity;
import com.pritedor.step.money.water.sweat.now.tracker.activity.TermOfUseActivity;
import com.pritedor.step.money.water.sweat.now.tracker.user.AccountSteps;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Settings, opened from the profile tab of a guest's Home. */
@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {

    /**
     * Set anew in guestAtHome before every test, so each test has its own host and guest Home.
     */
    private AppHost host;
    private HomeActivity home;

    @BeforeClass
    public static void servers() throws Exception {
        AppHost.startServer();
    }

    @Before
    public void guestAtHome() {
        AccountSteps.newInstall();
        host = new AppHost();
        home = UserSteps.guestHome(host);
    }

    /**
     * Home must be showing; the idle between the clicks lets the profile tab lay out
     * profile_setting before it is clicked.
     */
    private SettingActivity openSettings() {
        AppHost.click(home, R.id.menu_profile);
        host.idle(1);
        AppHost.click(home, R.id.profile_setting);
        return host.waitFor(SettingActivity.class, 3);
    }

    /**
     * Depth-first search that returns the first RecyclerView whose adapter is a DiscoverAdapter,
     * or null when none is in the tree yet.
     */
    private static RecyclerView offerList(View view) {
        if (view instanceof RecyclerView && ((RecyclerView) view).getAdapter() instanceof DiscoverAdapter) {
            return (RecyclerView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                RecyclerView found = offerList(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** A guest binds Google (the answer Play services would give); settings then show the account. */
    @Test
    public void bindGoogle() {
        // A guest starts unbound, so the status shows the setting_bind_not label.
        SettingActivity settings = openSettings();
        assertEquals(settings.getString(R.string.setting_bind_not), ((TextView) settings.findViewById(R.id.bound_status)).getText().toString());
        AppHost.click(settings, R.id.bind_google_go);
        // A null account stands for a sign-in that returns no account; the app must toast
        // login_failed and stay unbound.
        AccountSteps.signInWithGoogle(host, settings, null);
        AccountSteps.toast(host, settings.getString(R.string.login_failed));

        AppHost.click(settings, R.id.bind_google_go);
        AccountSteps.signInWithGoogle(host, settings, "bind.user@gmail.com");
        AccountSteps.toast(host, settings.getString(R.string.bind_success));
        assertEquals(settings.getString(R.string.setting_bind_yes), ((TextView) settings.findViewById(R.id.bound_status)).getText().toString());

        // Settings are reopened so the screen is rebuilt from the stored binding: it now shows the
        // email itself instead of the "yes" label, and hides the bind row.
        settings.finish();
        settings = openSettings();
        assertEquals("bind.user@gmail.com", ((TextView) settings.findViewById(R.id.bound_status)).getText().toString());
        assertFalse(settings.findViewById(R.id.bind_google_go).isShown());
        assertTrue(settings.findViewById(R.id.bound_status).isShown());
    }

    /** The list style switch: the offer list on Home follows it. */
    @Test
    public void offerListFollowsTheStyle() {
        // Read from Home before settings change anything, so the position found is that of the
        // default big style.
        RecyclerView list = offerList(home.getWindow().getDecorView());
        int advertiser = 0;
        // Finds the first position whose view type is 2; the same position is checked again after
        // the switch.
        while (list.getAdapter().getItemViewType(advertiser) != 2) {
            advertiser++;
        }
        SettingActivity settings = openSettings();
        // The big style is selected by default; clicking the small panel must move the selection.
        assertTrue(settings.findViewById(R.id.list_big_select).isSelected());
        AppHost.click(settings, R.id.list_small_panel);
        assertTrue(settings.findViewById(R.id.list_small_select).isSelected());
        assertFalse(settings.findViewById(R.id.list_big_select).isSelected());
        // Leaves settings through the title panel, then opens Home's ticket tab where the offer
        // list is shown again.
        AppHost.click(settings, R.id.title_view_panel);
        AppHost.click(home, R.id.menu_ticket);
        RecyclerView.ViewHolder shown = null;
        // Up to ten idles for the list to lay out that position; shown stays null until it does.
        for (int i = 0; i < 10 && shown == null; i++) {
            host.idle(1);
            shown = offerList(home.getWindow().getDecorView()).findViewHolderForAdapterPosition(advertiser);
        }
        // The same item is now of view type 3, the small style's layout for it.
        assertEquals(3, shown.getItemViewType());
    }

    /** Privacy, terms and cancel open their pages. */
    @Test
    public void pagesOpen() {
        SettingActivity settings = openSettings();
        // entries and pages are parallel arrays: each click must open the page class at the same
        // index within three waits.
        int[] entries = {R.id.privacy_go, R.id.user_term_go, R.id.cancel_go};
        Class<?>[] pages = {PrivacyPolicyActivity.class, TermOfUseActivity.class, CancelActivity.class};
        for (int i = 0; i < entries.length; i++) {
            AppHost.click(settings, entries[i]);
            host.waitFor(pages[i].asSubclass(Activity.class), 3);
        }
    }
}

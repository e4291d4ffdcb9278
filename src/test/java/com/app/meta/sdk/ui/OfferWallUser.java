package com.app.meta.sdk.ui;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.usage.UsageEvents;
import android.app.usage.UsageStatsManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageInstaller;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.app.meta.sdk.api.offerwall.MetaAdvertiser;
import com.app.meta.sdk.api.user.playwell.PlayWellUserManager;
import com.app.meta.sdk.ui.discover.DiscoverFragment;
import com.pritedor.step.money.water.sweat.now.tracker.AppHost;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowUsageStatsManager.EventBuilder;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * What a user does around the offer wall, beside UserSteps: scroll to a list row and tap in it,
 * come back to a screen, and what the phone and the games do meanwhile (a store install, a game
 * played for a while, a game's goal reached).
 */
public final class OfferWallUser {

    private OfferWallUser() {
    }

    /** The first fragment of the type anywhere in the activity (nested ones included). */
    public static <T extends Fragment> T fragment(FragmentActivity activity, Class<T> type) {
        return find(activity.getSupportFragmentManager(), type);
    }

    private static <T extends Fragment> T find(FragmentManager manager, Class<T> type) {
        for (Fragment f : manager.getFragments()) {
            if (type.isInstance(f)) {
                return type.cast(f);
            }
            T inner = find(f.getChildFragmentManager(), type);
            if (inner != null) {
                return inner;
            }
        }
        return null;
    }

    /**
     * The activity's window as the system shows it on a device: visible (the host's windows stay
     * GONE), so views that wait for their window to be shown, e.g. impression probes, see it.
     */
    public static void windowShown(Activity activity) {
        View decor = activity.getWindow().getDecorView();
        Object attachInfo = ReflectionHelpers.getField(decor, "mAttachInfo");
        ReflectionHelpers.setField(attachInfo, "mWindowVisibility", View.VISIBLE);
        decor.dispatchWindowVisibilityChanged(View.VISIBLE);
    }

    /** Scrolls the list until the row at the position is laid out. */
    public static View row(AppHost host, RecyclerView list, int position) {
        list.scrollToPosition(position);
        host.idle(1);
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        if (holder == null) {
            throw new AssertionError("row " + position + " not shown");
        }
        return holder.itemView;
    }

    /** Scrolls the offer list to the game of this name and gives its row. */
    public static View gameRow(AppHost host, DiscoverFragment list, String name) {
        for (int i = 0; i < list.adapter.getItemCount(); i++) {
            Object item = list.adapter.getItem(i);
            if (item instanceof MetaAdvertiser && name.equals(((MetaAdvertiser) item).getName())) {
                return row(host, list.recyclerView, i);
            }
        }
        throw new AssertionError(name + " not listed");
    }

    /** Taps the shown text: the nearest view around it that takes clicks. */
    public static void tap(View root, String text) {
        View view = shown(root, text);
        if (view == null) {
            throw new AssertionError("no \"" + text + "\" shown");
        }
        while (!view.hasOnClickListeners() && view.getParent() instanceof View) {
            view = (View) view.getParent();
        }
        view.performClick();
    }

    /** The last shown TextView with this text under the root (buttons come after the content). */
    public static TextView shown(View root, String text) {
        TextView found = null;
        if (root.isShown() && root instanceof TextView && text.contentEquals(((TextView) root).getText())) {
            found = (TextView) root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                TextView inner = shown(((ViewGroup) root).getChildAt(i), text);
                found = inner != null ? inner : found;
            }
        }
        return found;
    }

    /** The user leaves the screen (for the store, a game) and comes back to it. */
    public static void leaveAndReturn(AppHost host, Activity activity) {
        ReflectionHelpers.callInstanceMethod(Activity.class, activity, "performPause");
        ReflectionHelpers.callInstanceMethod(Activity.class, activity, "performStop",
                ClassParameter.from(boolean.class, false), ClassParameter.from(String.class, "leave"));
        ReflectionHelpers.callInstanceMethod(Activity.class, activity, "performRestart",
                ClassParameter.from(boolean.class, true));
        ReflectionHelpers.callInstanceMethod(Activity.class, activity, "performResume",
                ClassParameter.from(boolean.class, false), ClassParameter.from(String.class, "back"));
        host.idle(1);
    }

    /** The store starts installing the package (an active install session at some progress). */
    public static void storeInstalling(String packageName, float progress) throws Exception {
        PackageInstaller installer = pm().getPackageInstaller();
        PackageInstaller.SessionParams params = new PackageInstaller.SessionParams(PackageInstaller.SessionParams.MODE_FULL_INSTALL);
        params.setAppPackageName(packageName);
        int session = installer.createSession(params);
        shadowOf(installer).setSessionActiveState(session, true);
        shadowOf(installer).setSessionProgress(session, progress);
    }

    /** The store installed the game (a launcher activity) and the system announced it. */
    public static void storeInstalled(String packageName) throws Exception {
        storeInstalled(packageName, System.currentTimeMillis());
    }

    /** The same, the package's first install at the given time (ms). */
    public static void storeInstalled(String packageName, long installedAt) throws Exception {
        PackageManager pm = pm();
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        info.firstInstallTime = installedAt;
        shadowOf(pm).installPackage(info);
        ComponentName main = new ComponentName(packageName, packageName + ".MainActivity");
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(pm).addActivityIfNotPresent(main);
        shadowOf(pm).addIntentFilterForActivity(main, launcher);
        pm.setInstallerPackageName(packageName, "com.android.vending");
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:" + packageName)));
    }

    /** The phone's usage stats: the game was in the foreground from start to end (ms). */
    public static void played(String packageName, long start, long end) {
        Context context = RuntimeEnvironment.getApplication();
        UsageStatsManager usage = (UsageStatsManager) context.getSystemService(Context.USAGE_STATS_SERVICE);
        String activity = packageName + ".MainActivity";
        shadowOf(usage).addEvent(EventBuilder.buildEvent().setPackage(packageName).setClass(activity)
                .setTimeStamp(start).setEventType(UsageEvents.Event.ACTIVITY_RESUMED).build());
        shadowOf(usage).addEvent(EventBuilder.buildEvent().setPackage(packageName).setClass(activity)
                .setTimeStamp(end).setEventType(UsageEvents.Event.ACTIVITY_PAUSED).build());
    }

    /**
     * The game's attribution tells the offer-wall server the user reached the offer's goal (what
     * a postback from the game's tracker does).
     */
    public static void goalReached(long advertiserId, long offerId) throws Exception {
        String user = PlayWellUserManager.getInstance().getAppMetaUId(RuntimeEnvironment.getApplication());
        HttpURLConnection get = (HttpURLConnection) new URL(AppHost.server.url() + "api/v1/track/postback?advertiser_id="
                + advertiserId + "&user_id=" + user + "&offer_id=" + offerId).openConnection();
        if (get.getResponseCode() != 200) {
            throw new AssertionError("postback answered " + get.getResponseCode());
        }
        get.disconnect();
    }

    /** Lets the app run until the condition holds (at most the given seconds of its clock). */
    public static void until(AppHost host, int seconds, BooleanSupplier condition) {
        for (int i = 0; i < seconds && !condition.getAsBoolean(); i++) {
            host.idle(1);
        }
        if (!condition.getAsBoolean()) {
            throw new AssertionError("not reached in " + seconds + " s");
        }
    }

    /** Real time passes (the SDK's throttles and timers read the wall clock). */
    public static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    private static PackageManager pm() {
        return RuntimeEnvironment.getApplication().getPackageManager();
    }
}

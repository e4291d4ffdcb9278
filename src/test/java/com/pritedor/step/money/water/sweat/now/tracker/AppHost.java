package com.pritedor.step.money.water.sweat.now.tracker;

import static org.robolectric.Shadows.shadowOf;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.pm.PackageInfo;
import android.os.Binder;
import android.os.Parcel;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pritedor.step.money.water.sweat.now.tracker.offerwall.OfferWallManager;
import com.pritedor.step.money.water.sweat.now.tracker.splash.SplashActivity;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import stubs.server.StubServer;

/**
 * Runs the app in Robolectric, its host, the way a device would: the stubs' servers on a loopback
 * port, the server setting pointed at them, the launcher started, and each activity the app starts
 * then created and shown. Background threads run in real time, so waiting interleaves short sleeps
 * with the main looper's simulated clock.
 */
public class AppHost {

    public static StubServer server;
    public final List<Activity> screens = new ArrayList<>();
    /** Print each screen as it is shown (the start command). */
    public boolean printScreens;

    public AppHost() {
        // Animations off, as a device's developer options set them: the looper's simulated clock
        // moves on with every drawn frame, so endless animation would keep idling from ending.
        ValueAnimator.setDurationScale(0f);
    }

    /** Before the Application is created (a test's @BeforeClass). */
    public static void startServer() throws Exception {
        if (server == null) {
            server = new StubServer().start();
        }
        System.setProperty(OfferWallManager.SERVER_URL_PROPERTY, server.url());
        System.setProperty(FirebaseRemoteConfig.VALUES_FILE_PROPERTY,
                new File("stubs/server/remote_config.json").getAbsolutePath());
        // On a device Retrofit answers on the main thread: it picks that platform from
        // java.vm.name ("Dalvik") when its Platform class loads, once per sandbox.
        String vm = System.getProperty("java.vm.name");
        System.setProperty("java.vm.name", "Dalvik");
        try {
            Class.forName("retrofit2.Platform");
        } finally {
            System.setProperty("java.vm.name", vm);
        }
    }

    /**
     * The device as a phone has it: its ANDROID_ID, and Google Play services' advertising-id service
     * (transaction 1: the id, 2: limit ad tracking, off). Then the launcher activity.
     */
    public Activity launch() {
        device(false);
        if (Boolean.getBoolean("host.log")) {
            org.robolectric.shadows.ShadowLog.stream = System.out;
            org.robolectric.shadows.ShadowLog.setLoggable("MetaSDK", android.util.Log.VERBOSE);
        }
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClassName(RuntimeEnvironment.getApplication(), SplashActivity.class.getName());
        return show(intent);
    }

    /**
     * A new device (its own ANDROID_ID, so the servers see a new user) with the Play services
     * advertising-id service; limited: the user limited ad tracking.
     */
    public static void device(final boolean limited) {
        Application app = RuntimeEnvironment.getApplication();
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID,
                Long.toHexString(new java.util.Random().nextLong()));
        for (String pkg : new String[]{"com.google.android.gms", "com.android.vending"}) {
            PackageInfo info = new PackageInfo();
            info.packageName = pkg;
            shadowOf(app.getPackageManager()).installPackage(info);
        }
        Binder adIdService = new Binder() {
            @Override
            protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) {
                data.enforceInterface("com.google.android.gms.ads.identifier.internal.IAdvertisingIdService");
                reply.writeNoException();
                if (code == 1) {
                    reply.writeString("6f1d2c3b-4a59-4e8d-9c7b-1a2b3c4d5e6f");
                } else {
                    reply.writeInt(limited ? 1 : 0);
                }
                return true;
            }
        };
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(
                new Intent("com.google.android.gms.ads.identifier.service.START").setPackage("com.google.android.gms"),
                new ComponentName("com.google.android.gms", "AdvertisingIdService"), adIdService);
    }

    /** Lets the app run for the given seconds of its clock. */
    public void idle(int seconds) {
        for (int i = 0; i < seconds * 4; i++) {
            try {
                Thread.sleep(60);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
        }
    }

    /** Runs until the app starts an activity of the given class (at most the given seconds) and shows it. */
    public <T extends Activity> T waitFor(Class<T> type, int seconds) {
        for (int i = 0; i < seconds; i++) {
            Intent next;
            while ((next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
                Activity shown = show(next);
                if (type.isInstance(shown)) {
                    return type.cast(shown);
                }
            }
            idle(1);
        }
        throw new AssertionError("no " + type.getSimpleName() + " started; screens: " + screens);
    }

    /** Creates and shows the started activity; an intent for another app is only noted (null). */
    public Activity show(Intent intent) {
        if (intent.getComponent() == null) {
            if (printScreens) {
                System.out.println("-> outside the app: " + intent.getAction());
            }
            return null;
        }
        try {
            @SuppressWarnings("unchecked")
            Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent).setup();
            Activity activity = controller.get();
            screens.add(activity);
            shadowOf(Looper.getMainLooper()).idle();
            if (printScreens) {
                StartApp.print(activity);
            }
            return activity;
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** The texts the user sees: the activity's shown TextViews, then those of a shown dialog. */
    public static List<String> texts(Activity activity) {
        List<String> out = new ArrayList<>();
        collect(activity.getWindow().getDecorView(), out);
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing() && dialog.getWindow() != null && owner(dialog) == activity) {
                out.add("[" + dialog.getClass().getSimpleName() + "]");
                collect(dialog.getWindow().getDecorView(), out);
            }
        }
        return out;
    }

    private static Activity owner(Dialog dialog) {
        android.content.Context context = dialog.getContext();
        while (context instanceof android.content.ContextWrapper && !(context instanceof Activity)) {
            context = ((android.content.ContextWrapper) context).getBaseContext();
        }
        return context instanceof Activity ? (Activity) context : null;
    }

    private static void collect(View view, List<String> out) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.add(((TextView) view).getText().toString().replace('\n', ' '));
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    public static void click(Activity activity, int id) {
        View view = activity.findViewById(id);
        if (view == null) {
            throw new AssertionError("no view " + id + " on " + activity);
        }
        view.performClick();
    }
}

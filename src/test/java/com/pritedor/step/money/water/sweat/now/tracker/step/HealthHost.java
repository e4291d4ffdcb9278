package com.pritedor.step.money.water.sweat.now.tracker.step;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;
import android.widget.TextView;

import com.app.meta.sdk.richox.toolkits.userdata.UserData;
import com.pritedor.record.reward.tracker.R;
import com.pritedor.step.money.water.sweat.now.tracker.AppHost;
import com.pritedor.step.money.water.sweat.now.tracker.UserSteps;
import com.pritedor.step.money.water.sweat.now.tracker.activity.HomeActivity;
import com.pritedor.step.money.water.sweat.now.tracker.third.richox.RichOXManager;
import com.pritedor.step.money.water.sweat.now.tracker.third.richox.RichoxCallback;
import com.robinhood.ticker.TickerView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;

import java.time.Duration;
import java.util.concurrent.atomic.AtomicReference;

/**
 * The phone of the health jobs: a step counter sensor the test walks with, the activity-recognition
 * permission granted or refused, and RunService bound the way Android binds it (Robolectric starts
 * no service on its own). Tests using it run in NewProcessRunner, a new app process per test.
 */
public class HealthHost {

    public final AppHost host = new AppHost();
    public final Application app = RuntimeEnvironment.getApplication();
    public final SensorManager sensors = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
    public final Sensor counter = ShadowSensor.newInstance(Sensor.TYPE_STEP_COUNTER);
    public RunService service;

    public HealthHost(boolean granted) {
        shadowOf(sensors).addSensor(counter);
        if (granted) {
            grant();
        } else {
            shadowOf(app).denyPermissions(Manifest.permission.ACTIVITY_RECOGNITION);
        }
    }

    /** The user allows activity recognition; the step service can then be bound. */
    public void grant() {
        shadowOf(app).grantPermissions(Manifest.permission.ACTIVITY_RECOGNITION);
        if (service == null) {
            service = Robolectric.buildService(RunService.class).create().get();
            shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(new Intent(app, RunService.class),
                    new ComponentName(app, RunService.class), service.onBind(null));
        }
    }

    /** A new user reaches Home (guest login) and opens the coin tab. */
    public HomeActivity coinTab() {
        final HomeActivity home = UserSteps.guestHome(host);
        AppHost.click(home, R.id.menu_coin);
        await(() -> home.findViewById(R.id.health_step_status_panel) != null);
        return home;
    }

    /** The step counter reports its total since boot. */
    public void walk(int total) {
        shadowOf(sensors).sendSensorEventToListeners(
                SensorEventBuilder.newBuilder().setSensor(counter).setValues(new float[]{total}).build());
        host.idle(1);
    }

    public interface Condition {
        boolean holds();
    }

    /** Runs the app until the condition holds, at most 30 s of its clock (servers answer in real time). */
    public void await(Condition condition) {
        for (int i = 0; i < 30 && !condition.holds(); i++) {
            host.idle(1);
        }
    }

    /** Runs the app until the view shows the text (at most 30 s), then returns what it shows. */
    public String await(final Activity activity, final int id, final String text) {
        await(() -> text.equals(text(activity, id)));
        return text(activity, id);
    }

    /** Runs the app until the coin tab shows the balance (at most 30 s), then returns what it shows. */
    public String awaitCoins(final HomeActivity home, final String balance) {
        await(() -> balance.equals(coins(home)));
        return coins(home);
    }

    /** Lets RunService's delayed save run. */
    public void save() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(RunService.SAVE_DELAY));
    }

    public <T extends Activity> T open(Activity from, int id, Class<T> type) {
        AppHost.click(from, id);
        T shown = host.waitFor(type, 15);
        host.idle(1);
        return shown;
    }

    public static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The coin balance the coin tab shows. */
    public static String coins(HomeActivity home) {
        return ((TickerView) home.findViewById(R.id.my_coin_amount)).getText().trim();
    }

    /** The value the RichOX server keeps for the user under key. */
    public String userData(String key) {
        final AtomicReference<String> value = new AtomicReference<>();
        RichOXManager.getInstance().getUserData(key, new RichoxCallback<UserData>() {
            @Override
            public void onSuccess(UserData data) {
                value.set(String.valueOf(data.getValue()));
            }

            @Override
            public void onFailed(int code, String message) {
                value.set("failed " + code);
            }
        });
        await(() -> value.get() != null);
        return value.get();
    }
}

package com.pritedor.step.money.water.sweat.now.tracker.step;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.widget.CheckBox;

import com.app.meta.sdk.ViewIds;
import com.app.meta.sdk.ui.login.LoginActivity;
import com.pritedor.record.reward.tracker.R;
import com.pritedor.step.money.water.sweat.now.tracker.AppHost;
import com.pritedor.step.money.water.sweat.now.tracker.activity.HomeActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSensor;

@RunWith(RobolectricTestRunner.class)
public class ScratchTest {
    @BeforeClass
    public static void servers() throws Exception {
        AppHost.startServer();
    }

    @Test
    public void explore() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACTIVITY_RECOGNITION);
        SensorManager sm = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
        shadowOf(sm).addSensor(ShadowSensor.newInstance(Sensor.TYPE_STEP_COUNTER));
        org.robolectric.android.controller.ServiceController<RunService> sc = org.robolectric.Robolectric.buildService(RunService.class).create();
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(new android.content.Intent(app, RunService.class),
                new android.content.ComponentName(app, RunService.class), sc.get().onBind(null));
        Sensor counter = sm.getDefaultSensor(Sensor.TYPE_STEP_COUNTER);
        AppHost host = new AppHost();
        host.launch();
        LoginActivity login = host.waitFor(LoginActivity.class, 10);
        ((CheckBox) login.findViewById(ViewIds.checkbox_privacy)).setChecked(true);
        AppHost.click(login, ViewIds.guest_login_area);
        HomeActivity home = host.waitFor(HomeActivity.class, 30);
        host.idle(3);
        AppHost.click(home, R.id.menu_coin);
        host.idle(3);
        shadowOf(sm).sendSensorEventToListeners(org.robolectric.shadows.SensorEventBuilder.newBuilder().setSensor(counter).setValues(new float[]{1000}).build());
        shadowOf(sm).sendSensorEventToListeners(org.robolectric.shadows.SensorEventBuilder.newBuilder().setSensor(counter).setValues(new float[]{1123}).build());
        host.idle(3);
        for (String t : AppHost.texts(home)) System.out.println("   " + t);
        System.out.println("coins " + ((com.robinhood.ticker.TickerView) home.findViewById(R.id.my_coin_amount)).getText());
        AppHost.click(home, R.id.health_step_status_panel);
        host.idle(3);
        for (String t : AppHost.texts(home)) System.out.println("   " + t);
        System.out.println("coins " + ((com.robinhood.ticker.TickerView) home.findViewById(R.id.my_coin_amount)).getText());
        AppHost.click(home, R.id.health_view_drink_status_panel);
        host.idle(4);
        for (String t : AppHost.texts(home)) System.out.println("   " + t);
        System.out.println("coins " + ((com.robinhood.ticker.TickerView) home.findViewById(R.id.my_coin_amount)).getText());
        AppHost.click(home, R.id.health_drink_detail);
        com.pritedor.step.money.water.sweat.now.tracker.drink.ReportDrinkActivity rd = host.waitFor(com.pritedor.step.money.water.sweat.now.tracker.drink.ReportDrinkActivity.class, 5);
        host.idle(2);
        for (String t : AppHost.texts(rd)) System.out.println("   " + t);
        AppHost.click(rd, R.id.drink_report_drink);
        host.idle(2);
        for (String t : AppHost.texts(rd)) System.out.println("   " + t);
        System.out.println(org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        AppHost.click(rd, R.id.report_cup_max_capacity);
        host.idle(1);
        for (String t : AppHost.texts(rd)) System.out.println("   " + t);
    }
}

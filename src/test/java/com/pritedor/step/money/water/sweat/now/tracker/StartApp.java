package com.pritedor.step.money.water.sweat.now.tracker;

import android.app.Activity;
import android.widget.CheckBox;

import com.app.meta.sdk.ViewIds;
import com.app.meta.sdk.ui.login.LoginActivity;
import com.pritedor.record.reward.tracker.R;
import com.pritedor.step.money.water.sweat.now.tracker.activity.HomeActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The README's start command: the app as a new user reaches it (Splash, the SDK login with a
 * guest login, the newbie survey closed, Home and its four tabs), each screen printed with its
 * visible texts.
 * Run with: mvn -q test -Dtest=StartApp   (-Dhost.log=true adds the app's log)
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @BeforeClass
    public static void servers() throws Exception {
        AppHost.startServer();
    }

    @Test
    public void start() {
        AppHost host = new AppHost();
        host.printScreens = true;
        host.launch();
        LoginActivity login = host.waitFor(LoginActivity.class, 10);
        ((CheckBox) login.findViewById(ViewIds.checkbox_privacy)).setChecked(true);
        System.out.println("-> tap Play as Guest");
        AppHost.click(login, ViewIds.guest_login_area);
        HomeActivity home = UserSteps.closeNewbieSurvey(host, host.waitFor(Activity.class, 30));
        host.idle(5);
        print(home);
        for (int tab : new int[]{R.id.menu_coin, R.id.menu_gems, R.id.menu_profile, R.id.menu_ticket}) {
            System.out.println("-> tap tab " + home.getResources().getResourceEntryName(tab));
            AppHost.click(home, tab);
            host.idle(3);
            print(home);
        }
    }

    static void print(Activity activity) {
        System.out.println("== " + activity.getClass().getName());
        for (String text : AppHost.texts(activity)) {
            System.out.println("   " + text);
        }
    }
}

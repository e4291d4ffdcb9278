package com.pritedor.step.money.water.sweat.now.tracker;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.CheckBox;

import com.app.meta.sdk.ViewIds;
import com.app.meta.sdk.ui.login.LoginActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The README's start command: the app as a new user reaches it, each screen printed.
 * Run with: mvn -q test -Dtest=StartApp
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
        print(host.launch());
        LoginActivity login = host.waitFor(LoginActivity.class, 10);
        print(login);
        ((CheckBox) login.findViewById(ViewIds.checkbox_privacy)).setChecked(true);
        AppHost.click(login, ViewIds.guest_login_area);
        for (int i = 0; i < 20; i++) {
            Intent next;
            while ((next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
                Activity shown = host.show(next);
                if (shown != null) {
                    print(shown);
                }
            }
            host.idle(1);
        }
    }

    static void print(Activity activity) {
        System.out.println("== " + activity.getClass().getName());
        for (String text : AppHost.texts(activity)) {
            System.out.println("   " + text);
        }
    }
}

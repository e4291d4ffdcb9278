package com.pritedor.step.money.water.sweat.now.tracker.user;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;

import com.app.meta.sdk.api.MetaSDK;
import com.app.meta.sdk.api.user.MetaUserManager;
import com.app.meta.sdk.api.user.playwell.PlayWellUserManager;
import com.app.meta.sdk.core.util.gaid.GaidUtil;
import com.app.meta.sdk.richox.user.RichOXUserManager;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.internal.SignInHubActivity;
import com.google.android.gms.common.api.Status;
import com.google.gson.JsonObject;
import com.pritedor.step.money.water.sweat.now.tracker.AppHost;
import com.pritedor.step.money.water.sweat.now.tracker.cache.CacheManager2;
import com.pritedor.step.money.water.sweat.now.tracker.splash.SplashActivity;
import com.pritedor.step.money.water.sweat.now.tracker.uitl.AppUpdateHelper;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.HashSet;
import java.util.function.BooleanSupplier;

/** Steps the account tests share. */
public final class AccountSteps {

    private AccountSteps() {
    }

    /**
     * A new install, as each test starts: the tests of a class share one process, so the app's
     * process-wide caches (preference handles, users in memory, the GAID) and the dialogs the
     * account flows hold in statics are emptied as a new process has them.
     */
    public static void newInstall() {
        Application app = RuntimeEnvironment.getApplication();
        CacheManager2.instance.clearCache(app);
        MetaSDK.getInstance().clearCache(app);
        PlayWellUserManager.getInstance().clearUser();
        RichOXUserManager.getInstance().clearUser();
        MetaUserManager.getInstance().clearUser();
        GaidUtil.gaid = null;
        LoginViewModel.errorDialog = null;
        LoginViewModel.exchangeDialog = null;
        com.app.meta.sdk.ui.login.LoginViewModel.errorDialog = null;
        com.app.meta.sdk.ui.login.LoginViewModel.changeBindDialog = null;
        com.app.meta.sdk.ui.login.LoginViewModel.changeBindRequesting = false;
        AppUpdateHelper.getInstance().dialog = null;
        LoginPopup.popupWindow = null;
    }

    /** The user opens the app again on the same device (its data and ids kept). */
    public static Activity reopen(AppHost host) {
        return host.show(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClassName(RuntimeEnvironment.getApplication(), SplashActivity.class.getName()));
    }

    /**
     * The Google sign-in the activity started: its screen runs (without Play services it answers
     * failure, 12500); with an e-mail, Play services' answer stands in for it: that account, its
     * ID token carrying the e-mail (unsigned: no Google key here).
     */
    public static void signInWithGoogle(AppHost host, Activity from, String email) {
        Activity hub = host.waitFor(SignInHubActivity.class, 5);
        Intent answer = shadowOf(hub).getResultIntent();
        if (email != null) {
            String claims = Base64.getUrlEncoder().withoutPadding()
                    .encodeToString(("{\"email\":\"" + email + "\"}").getBytes(StandardCharsets.UTF_8));
            GoogleSignInAccount account = GoogleSignInAccount.zaa("g" + email.hashCode(), "eyJhbGciOiJub25lIn0." + claims + ".",
                    email, email, null, null, null, Long.MAX_VALUE / 1000, "g", new HashSet<>());
            answer = new Intent().putExtra("googleSignInAccount", account).putExtra("googleSignInStatus", Status.RESULT_SUCCESS);
        }
        shadowOf(from).receiveResult(hub.getIntent(), email != null ? Activity.RESULT_OK : shadowOf(hub).getResultCode(), answer);
        host.idle(2);
    }

    /** Another device (its ShuMeng id) signs in with the Google account; the account is bound there. */
    public static JsonObject gmailOnOtherDevice(String smId, String email) {
        JsonObject body = new JsonObject();
        body.addProperty("sm_id", smId);
        body.addProperty("email", email);
        return AppHost.server.request("pw/v1/user/login/gmail", body, null).getAsJsonObject("data");
    }

    /** Runs the app until the condition holds (at most 20 s of its clock). */
    public static void await(AppHost host, String what, BooleanSupplier condition) {
        for (int i = 0; i < 20 && !condition.getAsBoolean(); i++) {
            host.idle(1);
        }
        assertTrue("not reached: " + what, condition.getAsBoolean());
    }

    /** The login popup, once it is shown. */
    public static void awaitPopup(AppHost host) {
        await(host, "login popup", () -> LoginPopup.getPopupWindow() != null && LoginPopup.getPopupWindow().isShowing());
    }

    /** The latest toast, once it says this. */
    public static void toast(AppHost host, String text) {
        await(host, "toast " + text, () -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** The shown dialog of that class, once it is shown. */
    public static <T extends Dialog> T dialog(AppHost host, Class<T> type) {
        await(host, type.getSimpleName() + " shown", () -> shown(type) != null);
        return shown(type);
    }

    private static <T extends Dialog> T shown(Class<T> type) {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (type.isInstance(dialog) && dialog.isShowing()) {
                return type.cast(dialog);
            }
        }
        return null;
    }

    /** Waits (the dialog's countdown runs in real time) until the button is enabled, then taps it. */
    public static void tapWhenEnabled(AppHost host, View button, int seconds) {
        for (int i = 0; i < seconds * 4 && !button.isEnabled(); i++) {
            host.idle(1);
        }
        assertTrue("button still disabled", button.isEnabled());
        button.performClick();
        host.idle(2);
    }
}

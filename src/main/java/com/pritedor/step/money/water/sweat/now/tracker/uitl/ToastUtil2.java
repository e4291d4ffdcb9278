/*
 * Shows short or long toasts through ToastHelper using the application context. A null context is
 * ignored, and any exception or Error is printed and swallowed.
 */
package com.pritedor.step.money.water.sweat.now.tracker.uitl;

import android.content.Context;
import android.widget.Toast;

import com.pritedor.step.money.water.sweat.now.tracker.widget.ToastHelper;

public class ToastUtil2 {

    public static void showToast(Context context, int resId) {
        if (null != context) {
            try {
                // resId must name a string resource; an unknown id throws, and the catch below
                // handles it.
                ToastHelper.getInstance().show(Toast.makeText(context.getApplicationContext(), resId, Toast.LENGTH_SHORT));
            } catch (final Exception | Error e) {
                e.printStackTrace();
            }
        }
    }

    public static void showToast(Context context, String string) {
        if (null != context) {
            try {
                ToastHelper.getInstance().show(Toast.makeText(context.getApplicationContext(), string, Toast.LENGTH_SHORT));
            } catch (final Exception | Error e) {
                e.printStackTrace();
            }
        }
    }

    public static void showLongToast(Context context, int resId) {
        if (null != context) {
            try {
                ToastHelper.getInstance().show(Toast.makeText(context.getApplicationContext(), resId, Toast.LENGTH_LONG));
            } catch (final Exception | Error e) {
                e.printStackTrace();
            }
        }
    }
}

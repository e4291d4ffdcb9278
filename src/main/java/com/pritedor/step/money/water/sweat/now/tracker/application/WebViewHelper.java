/*
 * Uses reflection on the platform's WebView classes to load the WebView provider ahead of first
 * use. loadWebViewProvider fetches the provider through getWebViewProvider, registers the WebView
 * asset path on the application, and then calls the provider's getStatics.
 */
package com.pritedor.step.money.water.sweat.now.tracker.application;

import android.app.Application;
import android.content.Context;

import com.google.gson.internal.UnsafeAllocator;

import java.lang.reflect.Method;

public class WebViewHelper {
    public static Object getWebViewProvider() {
        try {
            Class cls = Class.forName("android.webkit.WebViewFactory");
            Method method = cls.getDeclaredMethod("getProvider");
            method.setAccessible(true);
            // getProvider is static, so the receiver is null. Any failure is printed and turns
            // into a null result.
            return method.invoke(null); // null for static
        } catch (Throwable e) {
            e.printStackTrace();
            return null;
        }
    }

    public static boolean loadWebViewProvider(Application application) {
        Object provider = getWebViewProvider();
        // Without a provider, neither step below is tried.
        if (provider == null) {
            return false;
        }

        try {
            // Create a WebViewDelegate without its constructor and register the asset path.
            Class cls1 = Class.forName("android.webkit.WebViewDelegate");
            // Gson's UnsafeAllocator creates the delegate without running its constructor.
            Object delegate = UnsafeAllocator.create().newInstance(cls1);
            Method method = cls1.getMethod("addWebViewAssetPath", Context.class);
            method.invoke(delegate, application);
        } catch (Throwable e) {
            // A failure here is only printed; the getStatics step still runs.
            e.printStackTrace();
        }

        // The result is true only when getStatics is invoked without error. A failure falls
        // through to false.
        try {
            Class cls2 = provider.getClass();
            Method method2 = cls2.getMethod("getStatics");
            method2.setAccessible(true);
            method2.invoke(provider);
            return true;
        } catch (Throwable e) {
        }

        return false;
    }
}

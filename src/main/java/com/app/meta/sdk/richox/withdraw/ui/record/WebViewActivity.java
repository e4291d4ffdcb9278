/*
 * Shows one URL in an in-app WebView under a given title, and both arrive through Intent extras
 * set by start. onCreate inflates the layout, then initView binds the title bar, progress bar and
 * WebView and configures the WebView, then initData creates the Handler and loads the URL. A
 * progress bar tracks the page load, and Back first walks the page history before closing. On
 * destroy the WebView is hidden and destroyed after a delay through the Handler created in
 * initData.
 */
package com.app.meta.sdk.richox.withdraw.ui.record;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewConfiguration;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.app.meta.sdk.LayoutRes;
import com.app.meta.sdk.ViewIds;
import com.app.meta.sdk.ui.base.BaseActivity;
import com.app.meta.sdk.ui.widget.TitleView;

public class WebViewActivity extends BaseActivity {
    /**
     * Created in initData and used by releaseWebView to delay destroying the WebView.
     */
    public Handler handler;

    public TitleView titleView;

    public ProgressBar progressBar;

    public WebView webView;

    public String url;

    public static final String WEBVIEW_TITLE = "webview_title";
    public static final String WEBVIEW_URL = "webview_url";

    /**
     * The title and URL go in under WEBVIEW_TITLE and WEBVIEW_URL, the same keys that initView and
     * initData read back.
     */
    public static void start(Context context, String title, String url) {
        Intent intent = new Intent(context, WebViewActivity.class);
        intent.putExtra(WEBVIEW_TITLE, title);
        intent.putExtra(WEBVIEW_URL, url);
        context.startActivity(intent);
    }

    public void initData() {
        handler = new Handler();
        url = getIntent().getStringExtra(WEBVIEW_URL);
        // webView must already be bound by initView, so this depends on onCreate calling initView
        // first.
        loadUrl(url);
    }

    public final void initView() {
        titleView = findViewById(ViewIds.titleView);
        titleView.setTitle(getIntent().getStringExtra(WEBVIEW_TITLE));
        titleView.setBackListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        progressBar = findViewById(ViewIds.progressBar);
        webView = findViewById(ViewIds.webview);
        setupWebView();
    }

    /**
     * Built-in zoom controls are turned on and the view is hidden. Destruction is then put off by
     * the zoom-controls timeout and runs on the Handler, after which the field is set to null.
     */
    public final void releaseWebView() {
        if (webView != null) {
            webView.getSettings().setBuiltInZoomControls(true);
            webView.setVisibility(View.GONE);

            long time = ViewConfiguration.getZoomControlsTimeout();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Runs after the delay, and by then the activity has already finished
                    // onDestroy.
                    webView.destroy();
                    webView = null;
                }
            }, time);
        }
    }

    public final void loadUrl(String url) {
        webView.loadUrl(url);
    }

    @Override
    public void onBackPressed() {
        // Back first moves through the WebView's own history, and closes the activity only when
        // there is no earlier page.
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutRes.meta_sdk_activity_webview);
        // Order matters: initView binds webView, and initData's loadUrl and releaseWebView's
        // handler both need initView and initData to have run.
        initView();
        initData();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // releaseWebView relies on the handler set in initData.
        releaseWebView();
    }

    public final void setupWebView() {
        webView.setVerticalScrollBarEnabled(false);
        webView.setHorizontalScrollBarEnabled(false);
        WebSettings settings = webView.getSettings();
        // JavaScript and DOM storage are turned on, and the cache is bypassed so every visit
        // fetches fresh content.
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        webView.requestFocus();
        settings.setPluginState(WebSettings.PluginState.ON);
        settings.setAllowFileAccess(true);
        // Wide viewport together with overview mode scales pages made for wider screens down to
        // the screen width.
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onLoadResource(WebView view, String url) {
                super.onLoadResource(view, url);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                progressBar.setVisibility(View.GONE);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // Each new page shows the bar again at 10, the same floor that onProgressChanged
                // applies.
                progressBar.setVisibility(View.VISIBLE);
                progressBar.setProgress(10);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                // An error hides the bar as well, so it doesn't stay on screen when onPageFinished
                // isn't reached.
                progressBar.setVisibility(View.GONE);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return super.shouldOverrideUrlLoading(view, url);
            }
        });
        webView.setWebChromeClient(new WebChromeClient() {

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                // 页面加载进度，最小显示10
                int progress = newProgress;
                // Clamp: a reported progress of 3 is shown as 10, while 55 is shown unchanged.
                if (progress < 10) {
                    progress = 10;
                }
                progressBar.setProgress(progress);
            }


            @Override
            public void onShowCustomView(View view, CustomViewCallback callback) {
                super.onShowCustomView(view, callback);
            }

        });
    }


}

/*
 * Displays a web page whose URL and title come from the launching intent, with a progress bar
 * driven by WebView load events. onCreate sets up the views and configures the WebView before
 * initData loads the URL, and it reports a page view when a page_name extra is present. Back
 * presses walk the WebView history before closing the screen. onDestroy hides the WebView and
 * destroys it after a delay, using the handler created in initData.
 */
package com.pritedor.step.money.water.sweat.now.tracker.activity;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewConfiguration;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.pritedor.record.reward.tracker.R;
import com.pritedor.step.money.water.sweat.now.tracker.common.BaseActivity;
import com.pritedor.step.money.water.sweat.now.tracker.event.EventReporter;

public class WebViewActivity extends BaseActivity {

    public View backView;
    public TextView titleView;
    public WebView webView;
    public ProgressBar progressBar;
    public Handler handler;
    public String url;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_webview);
        initView();
        initData();
        // The page-view event is sent only for a non-empty page_name extra.
        String pageName = getIntent().getStringExtra("page_name");
        if (!TextUtils.isEmpty(pageName)) {
            EventReporter.reportEnterOtherPage(getApplicationContext(), pageName);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        releaseWebView();
    }

    @Override
    public void onBackPressed() {
        // Back first steps through web history; the activity closes only when none is left.
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    public void initData() {
        // Created here and used later by releaseWebView, so initData must have run before the
        // activity is destroyed.
        handler = new Handler();
        url = getIntent().getStringExtra("webview_url");
        loadPage(url);
    }

    public final void initView() {
        backView = findViewById(R.id.imageView_back);
        titleView = findViewById(R.id.textView_title);
        // The title comes from the webview_title extra.
        titleView.setText(getIntent().getStringExtra("webview_title"));
        backView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        progressBar = findViewById(R.id.progressBar);
        webView = findViewById(R.id.webview);
        setupWebView();
    }

    public final void releaseWebView() {
        if (webView != null) {
            // The WebView is hidden at once. Zoom controls are turned on, and destroy is postponed
            // by the system zoom-controls timeout, so teardown happens only after any zoom
            // controls would have been dismissed.
            webView.getSettings().setBuiltInZoomControls(true);
            webView.setVisibility(View.GONE);
            long timeout = ViewConfiguration.getZoomControlsTimeout();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    webView.destroy();
                    webView = null;
                }
            }, timeout);
        }
    }

    public final void setupWebView() {
        webView.setVerticalScrollBarEnabled(false);
        webView.setHorizontalScrollBarEnabled(false);
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true);
        webView.requestFocus();
        webSettings.setPluginState(android.webkit.WebSettings.PluginState.ON);
        webSettings.setAllowFileAccess(true);
        //支持 viewport 标签
        webSettings.setUseWideViewPort(true);
        //适配webview的大小
        webSettings.setLoadWithOverviewMode(true);

        // LOAD_NO_CACHE makes every load fetch from the network instead of the cache.
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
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
                // Each load restarts the bar at 10, the same floor that onProgressChanged keeps.
                progressBar.setVisibility(View.VISIBLE);
                progressBar.setProgress(10);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                // A load error hides the bar just as a finished page does.
                progressBar.setVisibility(View.GONE);
            }

            @SuppressWarnings("deprecation")
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return super.shouldOverrideUrlLoading(view, url);
            }
        });
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                // Low values are clamped, so 3 shows as 10 while 45 stays 45, and the bar never
                // falls below its starting point.
                if (newProgress < 10) {
                    newProgress = 10;
                }
                progressBar.setProgress(newProgress);
            }

            @Override
            public void onShowCustomView(View view, CustomViewCallback callback) {
                super.onShowCustomView(view, callback);
            }
        });
    }

    public final void loadPage(String url) {
        // Loads the URL read from the webview_url extra in initData.
        webView.loadUrl(url);
    }
}

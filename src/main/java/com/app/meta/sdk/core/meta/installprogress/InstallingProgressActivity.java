/*
 * Shows a page while the advertiser's app installs: a looping carousel of guide pages, and a
 * circular progress bar fed by polling. onCreate reads the advertiser and the Google Play flag
 * from the launching intent. It then builds the views and the carousel, and registers listeners on
 * the InstallProgressChecker singleton and on GPDownloadReceiver. onResume starts a 5-second
 * auto-scroll and a 1-second Timer calling checkInstallStatus, whose callbacks update the bar,
 * stop polling, or close the page. onPause stops only the auto-scroll, and onDestroy cancels the
 * Timer and clears both listeners. Analytics events mark the page opening and closing.
 */
package com.app.meta.sdk.core.meta.installprogress;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.app.meta.sdk.ColorRes;
import com.app.meta.sdk.DrawableIds;
import com.app.meta.sdk.LayoutRes;
import com.app.meta.sdk.StringRes;
import com.app.meta.sdk.ViewIds;
import com.app.meta.sdk.api.event.MetaEventManager;
import com.app.meta.sdk.api.offerwall.MetaAdvertiser;
import com.app.meta.sdk.api.offerwall.MetaOfferWallManager;
import com.app.meta.sdk.core.meta.install.GPDownloadReceiver;
import com.app.meta.sdk.core.meta.redirect.GooglePlayUtil;
import com.app.meta.sdk.core.util.AppUtil;
import com.app.meta.sdk.core.util.LogUtil;
import com.app.meta.sdk.ui.base.BaseActivity;
import com.app.meta.sdk.ui.widget.CircleRadiusProgressBar;

import java.util.Timer;
import java.util.TimerTask;

public class InstallingProgressActivity extends BaseActivity {

    public ViewPager2 viewPager;
    public ImageView backImageView;
    public InstallingPageAdapter pageAdapter;
    public ImageView googlePlayImageView;
    /**
     * Bound to the main looper, so the auto-scroll task always runs on the UI thread.
     */
    public Handler handler = new Handler(Looper.getMainLooper());
    public boolean autoScroll = true;
    public int currentPage;
    /**
     * Reposts itself every 5 seconds whether or not it advances, so autoScroll only pauses paging;
     * the loop ends only when onPause removes the callback.
     */
    public final Runnable autoScrollTask = new Runnable() {
        @Override
        public void run() {
            if (autoScroll) {
                currentPage = viewPager.getCurrentItem();
                currentPage++;
                viewPager.setCurrentItem(currentPage);
            }
            // 5秒后继续自动滚动
            handler.postDelayed(this, 5000);
        }
    };

    public CircleRadiusProgressBar progressBar;
    public TextView progressText;
    public boolean showGooglePlayEntry;
    public MetaAdvertiser advertiser;
    public Timer timer;
    public boolean installed;
    public GPDownloadReceiver.InstallListener downloadListener;

    /**
     * The close event fires on every finish with an advertiser: back press, completion and
     * failure. The early finish in onCreate has none, so it sends nothing.
     */
    @Override
    public void finish() {
        super.finish();
        if (advertiser != null) {
            MetaEventManager.sendEvent(this, "install_close_installing_page", null, null, advertiser.getRequestTrackingId());
        }
    }

    public final void initView() {
        backImageView = findViewById(ViewIds.meta_sdk_installing_page_imageView_back);
        backImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        googlePlayImageView = findViewById(ViewIds.imageView_googlePlay);
        // When the flag is false, the button keeps the layout's visibility and gets no click
        // handler.
        if (showGooglePlayEntry) {
            googlePlayImageView.setVisibility(View.VISIBLE);
            googlePlayImageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    GooglePlayUtil.openGooglePlayByPackageName(InstallingProgressActivity.this, advertiser.getPackageName());
                }
            });
        }

        progressBar = findViewById(ViewIds.meta_sdk_installing_page_progressBar);
        progressBar.setTrackColors(getColor(ColorRes.meta_sdk_installing_page_progress_bg_start_color),
                getColor(ColorRes.meta_sdk_installing_page_progress_bg_end_color));
        progressBar.setProgressColors(getColor(ColorRes.meta_sdk_installing_page_progress_start_color),
                getColor(ColorRes.meta_sdk_installing_page_progress_end_color));
        // A max of 100 matches the percentages from checkInstallStatus, which onProgress caps at
        // 100.
        progressBar.setMax(100);

        progressText = findViewById(ViewIds.meta_sdk_installing_page_textView_currentProgress);
    }

    /**
     * Cancelling drops every queued poll; resetting the field makes startProgressPolling create a
     * fresh Timer next time.
     */
    public final void cancelTimer() {
        if (this.timer != null) {
            this.timer.cancel();
            this.timer = null;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutRes.meta_sdk_activity_installing_page);

        advertiser = (MetaAdvertiser) getIntent().getSerializableExtra("advertiser");
        showGooglePlayEntry = getIntent().getBooleanExtra("show_google_play_enter", false);
        // Finishing inside onCreate sends the activity straight to onDestroy without onResume, so
        // the advertiser uses there never see null.
        if (advertiser == null) {
            finish();
            return;
        }

        initView();
        setupViewPager();
        registerInstallListener();
        //Analytics
        MetaEventManager.sendEvent(this, "install_open_installing_page", null, null, advertiser.getRequestTrackingId());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        installed = false;
        // The polling Timer is cancelled, and both the checker's listener and the receiver's
        // static listener are cleared, so late callbacks stop reaching this destroyed activity.
        cancelTimer();
        InstallProgressChecker.getInstance().clearListener();
        GPDownloadReceiver.setListener(null);
    }

    @Override
    public void onPause() {
        super.onPause();
        // 移除自动滚动回调
        handler.removeCallbacks(autoScrollTask);
    }

    @Override
    public void onResume() {
        super.onResume();
        // installed is set by onComplete on the polling thread; the AppUtil.hasInstalled check is
        // the other way this closes the page.
        if (installed || AppUtil.hasInstalled(this, advertiser.getPackageName())) {
            // 说明已经安装完成
            finish();
        }
        // 设置自动滚动定时器
        handler.postDelayed(autoScrollTask, 5000);
        // onPause does not cancel the Timer, so each resume adds another 1-second poll to it
        // unless onComplete or onDestroy cancelled it in between.
        startProgressPolling();
    }

    /**
     * Wires both status sources. The checker listener turns polled states into UI updates, a stop,
     * or a finish. The download listener closes the page when the receiver reports an installed
     * package.
     */
    public final void registerInstallListener() {
        InstallProgressListener listener = new InstallProgressListener() {
            @Override
            public void onProgress(int percent) {
                int progress = percent;
                LogUtil.d("InstallingProgressActivity", "current progress: " + percent);
                if (progress >= 100) {
                    progress = 100;
                }
                int finalProgress = progress;
                // Callbacks arrive on the Timer thread that runs checkInstallStatus, so view
                // updates are posted to the UI thread; finalProgress is an effectively final copy
                // the Runnable can capture.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        progressBar.setProgress(finalProgress);
                        progressText.setText(getResources().getString(StringRes.meta_sdk_installing_page_load_progress, finalProgress));
                    }
                });
            }

            @Override
            public void onComplete() {
                LogUtil.d("InstallingProgressActivity", "onComplete");
                // Polling stops here, but the page stays open; it closes on the next onResume or
                // through the download listener.
                installed = true;
                cancelTimer(); // 取消计时器，避免接着轮询
            }

            @Override
            public void onFailed(int code, String message) {
                // Only code 1, an exception in checkInstallStatus, closes the page. Code 2, sent
                // when neither an install nor a session is found, is ignored, so polling
                // continues.
                LogUtil.d("InstallingProgressActivity", "onFailed, message: " + message);
                // finish() for failed
                if (code == 1) {
                    finish();
                }
            }
        };

        downloadListener = new GPDownloadReceiver.InstallListener() {
            @Override
            public void onAppInstalled(String packageName) {
                // Every reported install closes the page, but only the advertiser's own package
                // launches the advertiser first.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (packageName.equals(advertiser.getPackageName())) {
                            LogUtil.d("InstallingProgressActivity", "Target app is installed");
                            MetaOfferWallManager.getInstance().startAdvertiser(InstallingProgressActivity.this, advertiser, advertiser.getStartOfferExcludeInstall());
                        }
                        finish();
                    }
                });
            }
        };
        GPDownloadReceiver.setListener(downloadListener);

        InstallProgressChecker.getInstance().setListener(listener);
    }

    /**
     * Seven entries wrap five guide pages with copies: index 0 repeats index 5 and index 6 repeats
     * index 1, and paging starts at 1. When scrolling settles on a copy, the pager jumps without
     * animation to the real page. With 7 items, settling on 6 jumps to 1 and settling on 0 jumps
     * to 5, so auto-scroll and swipes never reach an end.
     */
    public final void setupViewPager() {
        viewPager = findViewById(ViewIds.meta_sdk_installing_page_viewPager);
        // 获取内部的RecyclerView
        View childView = viewPager.getChildAt(0);
        if (childView instanceof RecyclerView) {
            // 关闭过度滚动效果
            childView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        }
        // 设置适配器
        pageAdapter = new InstallingPageAdapter(this);
        viewPager.setAdapter(pageAdapter);
        currentPage = 1;
        viewPager.setCurrentItem(currentPage);
        // 监听页面变化，实现循环滚动
        viewPager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageScrollStateChanged(int state) {
                if (state == ViewPager2.SCROLL_STATE_DRAGGING) {
                    // 用户开始拖动，立即停止自动滚动
                    autoScroll = false;
                } else if (state == ViewPager2.SCROLL_STATE_IDLE) {
                    // 用户停止滚动，恢复自动滚动
                    autoScroll = true;
                    // 检查是否需要循环滚动
                    if (currentPage == 0) {
                        // 滚动到最后一个页面
                        viewPager.setCurrentItem(pageAdapter.getItemCount() - 2, false);
                    } else if (currentPage == pageAdapter.getItemCount() - 1) {
                        // 滚动到第一个页面
                        viewPager.setCurrentItem(1, false);
                    }
                }
            }

            @Override
            public void onPageSelected(int position) {
                // Also fires for the non-animated wrap jumps, so currentPage follows the pager's
                // position for the idle check.
                currentPage = position;
            }
        });
    }

    /**
     * The task runs on the Timer thread, so the checker's listener callbacks run there too.
     * advertiser is non-null here because onCreate's early finish skips onResume.
     */
    public final void startProgressPolling() {
        if (timer == null) {
            timer = new Timer();
        }
        // 创建一个新的 TimerTask，用于轮询安装进度
        TimerTask timerTask = new TimerTask() {
            @Override
            public void run() {
                // 获取 InstallProgressChecker 单例实例并检查安装状态
                InstallProgressChecker.getInstance().checkInstallStatus(InstallingProgressActivity.this, advertiser.getPackageName());
            }
        };
        // 安排定时任务，首次延迟1秒，之后每隔1秒执行一次
        timer.schedule(timerTask, 1000, 1000);
    }

    // ViewPager适配器
    public static class InstallingPageAdapter extends RecyclerView.Adapter<InstallingPageAdapter.PageViewHolder> {

        /**
         * Parallel to iconResIds. getItemCount uses this array's length, so both arrays must keep
         * the same length and order, including the wrap-around copies.
         */
        public final String[] descriptions;
        public final int[] iconResIds;

        public InstallingPageAdapter(Context context) {
            this.iconResIds = new int[]{
                    DrawableIds.meta_sdk_installing_page_5,
                    DrawableIds.meta_sdk_installing_page_1,
                    DrawableIds.meta_sdk_installing_page_2,
                    DrawableIds.meta_sdk_installing_page_3,
                    DrawableIds.meta_sdk_installing_page_4,
                    DrawableIds.meta_sdk_installing_page_5,
                    DrawableIds.meta_sdk_installing_page_1
            };
            // Three of the guide strings are formatted with the app's name.
            descriptions = new String[]{
                    context.getString(StringRes.meta_sdk_installing_page_guide_desc5),
                    context.getString(StringRes.meta_sdk_installing_page_guide_desc1, context.getString(StringRes.app_name)),
                    context.getString(StringRes.meta_sdk_installing_page_guide_desc2, context.getString(StringRes.app_name)),
                    context.getString(StringRes.meta_sdk_installing_page_guide_desc3, context.getString(StringRes.app_name)),
                    context.getString(StringRes.meta_sdk_installing_page_guide_desc4),
                    context.getString(StringRes.meta_sdk_installing_page_guide_desc5),
                    context.getString(StringRes.meta_sdk_installing_page_guide_desc1, context.getString(StringRes.app_name))
            };
        }

        @Override
        public PageViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(LayoutRes.meta_sdk_viewholder_installing_page, parent, false);
            return new PageViewHolder(view);
        }

        @Override
        public void onBindViewHolder(PageViewHolder holder, int position) {
            // The same position indexes both arrays, so an entry's text and icon always come from
            // the same slot.
            holder.bind(descriptions[position], iconResIds[position]);
        }

        @Override
        public int getItemCount() {
            return descriptions.length;
        }

        public static class PageViewHolder extends RecyclerView.ViewHolder {
            public final TextView descText;
            public final ImageView iconView;

            public PageViewHolder(View itemView) {
                super(itemView);
                descText = itemView.findViewById(ViewIds.textView_desc);
                iconView = itemView.findViewById(ViewIds.imageView_icon);
            }

            /**
             * Any failure while binding is printed and swallowed, leaving the holder's views as
             * they were.
             */
            public void bind(String description, int iconResId) {
                try {
                    descText.setText(description);
                    iconView.setImageResource(iconResId);
                } catch (Exception | Error e) {
                    e.printStackTrace();
                }
            }
        }
    }
}

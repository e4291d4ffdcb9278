/*
 * Auto-scrolling carousel of recommendation items built on ViewPager2, with a row of dot
 * indicators below it. setRecommendInfo loads the items and rebuilds the dots. Each page change
 * moves the selected dot and restarts a 5-second timer that advances one page and wraps to the
 * first. The timer is started when the view is attached and cancelled when it is detached, so it
 * does not keep running for a view that is off screen.
 */
package com.pritedor.step.money.water.sweat.now.tracker.acts.recommend_old;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewpager2.widget.MarginPageTransformer;
import androidx.viewpager2.widget.ViewPager2;

import com.pritedor.record.reward.tracker.R;
import com.pritedor.step.money.water.sweat.now.tracker.uitl.DensityUtil;
import com.pritedor.step.money.water.sweat.now.tracker.uitl.HandlerUtil;

import java.util.List;

public class RecommendView extends ConstraintLayout {
    public Context context;
    public RecommendAdapter adapter;
    public ViewPager2 viewPager;
    public LinearLayout indicatorLayout;
    /**
     * The same list that is given to the adapter. The auto-scroll uses its size to know when to
     * wrap.
     */
    public List<RecommendItem> items;
    /**
     * Index of the currently highlighted dot, so the next page change can reset it.
     */
    public int currentPosition = 0;

    public RecommendView(Context context) {
        super(context);
        initView(context);
    }

    public RecommendView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public RecommendView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    public RecommendView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView(context);
    }


    /**
     * Advances one page. It does not reschedule itself; the next run is posted by the page-change
     * callback.
     */
    public Runnable autoScrollRunnable = new Runnable() {
        @Override
        public void run() {
            if (viewPager == null) return ;
            if (items == null || items.size() == 0) return;
            int newPosition = viewPager.getCurrentItem() + 1;

            // Wraps to the start. For example, with 3 items the move from index 2 gives 3, which
            // resets to 0.
            if (newPosition >= items.size()) {
                newPosition = 0;
            }

            viewPager.setCurrentItem(newPosition);
        }
    };

    /**
     * Clears the old dots first so repeated calls do not stack them. Dot 0 starts selected, to
     * match the setCurrentItem(0) in setRecommendInfo.
     */
    public final void createIndicators(Context context, int count) {
        indicatorLayout.removeAllViews();
        for (int i = 0; i < count; i++) {
            ImageView indicator = new ImageView(context);
            if (i == 0) {
                indicator.setBackgroundResource(R.drawable.recommend_dot_selected);
            } else {
                indicator.setBackgroundResource(R.drawable.recommend_dot_unselected);
            }

            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            // An 8dp gap after each dot, converted to pixels for this screen.
            params.setMarginEnd(DensityUtil.dp2px(context, 8f));
            indicator.setLayoutParams(params);
            indicatorLayout.addView(indicator);
        }
    }

    public final void initView(Context context) {
        this.context = context;
        // Inflates straight into this ConstraintLayout, attaching to it.
        LayoutInflater.from(context).inflate(R.layout.layout_recommend_view, this, true);
        viewPager = findViewById(R.id.recommend_view_page);

        // Adds a gap of recommend_view_margin pixels between adjacent pages.
        viewPager.setPageTransformer(new MarginPageTransformer((int) context.getResources().getDimension(R.dimen.recommend_view_margin)));

        indicatorLayout = findViewById(R.id.recommend_indicator);

        adapter = new RecommendAdapter(context);
        viewPager.setAdapter(adapter);

        viewPager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);
                indicatorLayout.getChildAt(position).setBackgroundResource(R.drawable.recommend_dot_selected);
                indicatorLayout.getChildAt(currentPosition).setBackgroundResource(R.drawable.recommend_dot_unselected);
                currentPosition = position;

                // restart the auto-scroll timer after every page change
                HandlerUtil.removeMainCallbacks(autoScrollRunnable);
                HandlerUtil.runOnMainDelayed(autoScrollRunnable, 5000L);
            }
        });

    }

    /**
     * A null list is ignored and the current items are kept. Callers pass the items from
     * RecommendViewModel's LiveData.
     */
    public void setRecommendInfo(List<RecommendItem> recommendInfo) {
        if (recommendInfo == null) return;
        items = recommendInfo;
        adapter.setItems(recommendInfo);

        viewPager.setCurrentItem(0);

        createIndicators(context, recommendInfo.size());
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Clears any earlier run before posting, so attaching again never queues two timers.
        HandlerUtil.removeMainCallbacks(autoScrollRunnable);
        HandlerUtil.runOnMainDelayed(autoScrollRunnable, 5000L);
    }

    @Override
    protected void onDetachedFromWindow() {
        HandlerUtil.removeMainCallbacks(autoScrollRunnable);
        super.onDetachedFromWindow();
    }
}

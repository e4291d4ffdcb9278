/*
 * Inflates layout_custom_progress into itself as a ConstraintLayout and keeps its LinearLayout
 * root, along with a row height and a gap size read from dimension resources. All four
 * constructors call initView, so the children and sizes are ready right after construction,
 * whether the view is built in code or from XML. onMeasure copies the measured width into a field
 * after each measure pass.
 */
package com.pritedor.step.money.water.sweat.now.tracker.daily.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.pritedor.record.reward.tracker.R;
import com.pritedor.step.money.water.sweat.now.tracker.uitl.LogUtil2;

import java.util.ArrayList;
import java.util.List;

public class HabitProgressView extends ConstraintLayout {

    /**
     * Set in initView by id lookup. It is null only if the inflated layout lacks
     * custom_progress_root.
     */
    public LinearLayout progressRoot;

    public List<ImageView> progressImages = new ArrayList<>();

    public int progress = 0;

    /**
     * Zero until the first measure pass. After that it holds the width from the latest onMeasure.
     */
    public int measuredWidth = 0;

    /**
     * Both values are in whole pixels, converted from dimension resources in initView.
     */
    public int progressHeight = 0;
    public int progressGap = 0;

    public HabitProgressView(Context context) {
        super(context);
        initView(context);
    }

    public HabitProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);

    }

    public HabitProgressView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);

    }

    public HabitProgressView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView(context);

    }

    public int maxProgress = 0;

    public int currentProgress = 0;

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        LogUtil2.log("HabitProgressView", "onMeasure");
        // Read after super.onMeasure, because getMeasuredWidth only holds the new value once the
        // parent has measured. It is refreshed on every pass.
        measuredWidth = getMeasuredWidth();

    }

    public Context context;

    public final void initView(Context context) {
        LogUtil2.log("HabitProgressView", "initView");
        this.context = context;
        // attachToRoot is true, so the inflated children go directly under this view and the
        // findViewById call below can find them.
        LayoutInflater.from(context).inflate(R.layout.layout_custom_progress, this, true);
        progressRoot = (LinearLayout) findViewById(R.id.custom_progress_root);

        // getDimension returns pixels as a float for the current density, and the int cast
        // truncates it. For example, 10.5px becomes 10.
        progressHeight =(int)  getResources().getDimension(R.dimen.habit_progress_height);
        progressGap =(int)  getResources().getDimension(R.dimen.habit_progress_gap);
    }




}

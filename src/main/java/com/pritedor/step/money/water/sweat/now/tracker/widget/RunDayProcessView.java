/*
 * Draws a circular progress ring: a full track circle and, on top of it, a pink arc whose length
 * follows the progress ratio from the twelve o'clock position. Size-dependent geometry is computed
 * in onSizeChanged, and drawing is skipped until that has happened.
 */
package com.pritedor.step.money.water.sweat.now.tracker.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.pritedor.step.money.water.sweat.now.tracker.uitl.DensityUtil;

public class RunDayProcessView extends View {
    public static final int TRACK_COLOR = Color.parseColor("#CCFFFFFF");
    public static final int PROGRESS_COLOR = Color.parseColor("#FE5CB9");

    public float progress = 0;
    public float maxProgress = 1;
    public int viewWidth = -1;
    public int viewHeight = -1;
    public Paint trackPaint;
    public Paint progressPaint;
    public RectF arcRect = null;
    public int strokeWidth;
    /**
     * Fraction of the full circle used as the track; at 1.0 the track is a complete 360 degree
     * ring.
     */
    public float sweepRatio = 1.0f;
    public float sweepAngle;
    /**
     * -90 degrees places the start of both arcs at the top of the circle, and arcs grow clockwise
     * from there.
     */
    public float startAngle = -90;
    public float progressSweep = 0;

    public RunDayProcessView(Context context) {
        this(context, null);
    }

    public RunDayProcessView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RunDayProcessView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaints();
    }

    public final void initPaints() {
        // Stroke width is 3 dp converted to pixels and is also used as the inset of the arc
        // bounds.
        strokeWidth = DensityUtil.dp2px(getContext(), 3f);
        trackPaint = new Paint();
        trackPaint.setColor(TRACK_COLOR);
        trackPaint.setAntiAlias(true);
        trackPaint.setStyle(Paint.Style.STROKE);
        trackPaint.setStrokeWidth(strokeWidth);
        trackPaint.setStrokeCap(Paint.Cap.ROUND);

        progressPaint = new Paint();
        progressPaint.setColor(PROGRESS_COLOR);
        progressPaint.setAntiAlias(true);
        progressPaint.setStyle(Paint.Style.STROKE);
        progressPaint.setStrokeWidth(strokeWidth);
        progressPaint.setStrokeCap(Paint.Cap.ROUND);
    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
        if (viewHeight == -1 || viewWidth == -1 || arcRect == null)
            return;

        canvas.drawArc(arcRect, startAngle, sweepAngle, false, trackPaint);
        // Drawn after the track so the progress arc covers it where they overlap.
        canvas.drawArc(arcRect, startAngle, progressSweep, false, progressPaint);
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        viewWidth = w;
        viewHeight = h;
        // square arc bounds derived from the width
        arcRect = new RectF(strokeWidth, strokeWidth, viewWidth - strokeWidth, viewWidth - strokeWidth);
        sweepAngle = 360 * sweepRatio;
        // With progress 0.25 and sweepAngle 360 this gives 0.25 * 360 / 1 = 90 degrees, running
        // from the top to the three o'clock position.
        progressSweep = progress * sweepAngle / maxProgress;
    }

    /**
     * Clamps the ratio into 0..1; if called before layout, sweepAngle is still 0 so the sweep is 0
     * until onSizeChanged recomputes it from the stored progress.
     */
    public void setProcess(float processRatio) {
        progress = Math.max(processRatio, 0);
        progress = Math.min(progress, 1);
        progressSweep = progress * sweepAngle / maxProgress;
        postInvalidateOnAnimation();
    }

    @Override
    public void setBackgroundColor(int color) {
        trackPaint.setColor(color);
        postInvalidateOnAnimation();
    }

    public void setProcessColor(int color) {
        progressPaint.setColor(color);
        postInvalidateOnAnimation();
    }
}

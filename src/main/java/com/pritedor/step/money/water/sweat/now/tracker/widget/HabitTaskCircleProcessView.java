/*
 * Draws a ring-shaped progress indicator: a full-circle track and a progress arc that starts at
 * the top and grows clockwise with the process fraction. Colors and the two stroke widths come
 * from XML attributes. Geometry is computed in onSizeChanged, and draw does nothing until that has
 * run. The setters change a paint or the progress sweep, then post a redraw for the next animation
 * frame.
 */
package com.pritedor.step.money.water.sweat.now.tracker.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.fitness.step.water.reminder.money.sweat.StyleableAttrs;
import com.pritedor.record.reward.tracker.R;

public class HabitTaskCircleProcessView extends View {

    public Paint trackPaint;
    public Paint progressPaint;

    public float process = 0f;
    public float maxProcess = 1f;
    public float sweepAngle;
    public int viewWidth = -1;
    public int viewHeight = -1;
    public int processColor = Color.parseColor("#25E4C2");
    public RectF arcRect = null;
    public float sweepFactor = 1f;
    public float startAngle = -90;
    public float progressSweep = 0;
    public int trackColor;
    public int progressStrokeWidth;
    public int trackStrokeWidth;
    public Context context;

    public HabitTaskCircleProcessView(Context context) {
        this(context, null);
    }

    public HabitTaskCircleProcessView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HabitTaskCircleProcessView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        this.context = context;
        TypedArray attributes = context.obtainStyledAttributes(attrs,
                StyleableAttrs.HabitTaskCircleProcessView);
        // getDimension returns pixels, and the fallback here is a raw 3 px, not 3 dp. The casts
        // drop any fraction.
        progressStrokeWidth = (int) attributes.getDimension(3, 3);
        trackStrokeWidth = (int) attributes.getDimension(1, 3);
        // Unset colors fall back to the habit_common_pink and habit_common_white resources,
        // replacing the inline processColor default.
        processColor = attributes.getColor(2,
                context.getResources().getColor(R.color.habit_common_pink));
        trackColor = attributes.getColor(0,
                context.getResources().getColor(R.color.habit_common_white));
        attributes.recycle();

        initPaints();
    }

    public final void initPaints() {

        trackPaint = new Paint();
        trackPaint.setColor(trackColor);
        trackPaint.setAntiAlias(true);
        trackPaint.setStyle(Paint.Style.STROKE);
        trackPaint.setStrokeWidth(trackStrokeWidth);
        trackPaint.setStrokeCap(Paint.Cap.ROUND);

        progressPaint = new Paint();
        progressPaint.setColor(processColor);
        progressPaint.setAntiAlias(true);
        progressPaint.setStyle(Paint.Style.STROKE);
        progressPaint.setStrokeWidth(progressStrokeWidth);
        progressPaint.setStrokeCap(Paint.Cap.ROUND);

    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
        // Both sizes stay -1 until onSizeChanged, so no arcs are drawn before the first layout.
        if (viewHeight == -1 || viewWidth == -1) {
            return;
        }

        if (arcRect == null) {
            return;
        }

        canvas.drawArc(arcRect, startAngle, sweepAngle, false, trackPaint);
        // Drawn after the track, so the progress arc paints over it along the same path.
        canvas.drawArc(arcRect, startAngle, progressSweep, false, progressPaint);
    }


    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        this.viewWidth = w;
        this.viewHeight = h;

        // The inset uses half the progress stroke, so a 6 px stroke insets 3 px. The box uses w
        // for both axes, so the ring is sized by the width.
        int strokeOffset = progressStrokeWidth / 2;
        arcRect = new RectF(strokeOffset + 0, strokeOffset, w - strokeOffset, w - strokeOffset);
        sweepAngle = 360 * sweepFactor;
        // sweepAngle is 0 until this runs, so the stored process is converted into a sweep again
        // here.
        progressSweep = sweepAngle * process / maxProcess;
    }

    @Override
    public void setBackgroundColor(int color) {
        trackPaint.setColor(color);
        postInvalidateOnAnimation();
    }

    /**
     * Clamped to 0..1. With the full 360 degree sweep, 0.5 draws a half ring from the top down to
     * the bottom.
     */
    public void setProcess(float process) {
        this.process = Math.max(process, 0);
        this.process = Math.min(this.process, 1);
        this.progressSweep = sweepAngle * this.process / maxProcess;
        postInvalidateOnAnimation();
    }

    public void setProcessColor(int color) {
        // Sets the paint directly, and draw never resets it, so the processColor field keeps its
        // constructor value.
        progressPaint.setColor(color);
        postInvalidateOnAnimation();
    }
}

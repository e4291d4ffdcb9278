/*
 * Draws a circular progress ring: a full-circle track with a progress arc over it that starts at
 * the top and runs clockwise. The arc is drawn in either one color or a sweep gradient. Geometry
 * is computed in onSizeChanged, and draw does nothing until that has run. setProcess updates the
 * progress sweep and posts a redraw. The stroke width and progress color come from XML attributes,
 * and both paints share that width and round caps.
 */
package com.pritedor.step.money.water.sweat.now.tracker.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.SweepGradient;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.View;

import com.fitness.step.water.reminder.money.sweat.StyleableAttrs;
import com.pritedor.record.reward.tracker.R;
import com.pritedor.step.money.water.sweat.now.tracker.uitl.DensityUtil;

public class HabitProgressIndicator extends View {

    public Paint trackPaint;
    public static final int DEFAULT_TRACK_COLOR = Color.parseColor("#CCFFFFFF");
    public Paint progressPaint;

    public float process = 0f;
    public float maxProcess = 1f;
    public float sweepAngle;
    public int viewWidth = -1;
    public int viewHeight = -1;
    public int processColor = Color.parseColor("#25E4C2");
    public RectF boundsRect = null;
    public RectF arcRect = null;
    public float sweepFactor = 1f;
    public float startAngle = -90;
    public float progressSweep = 0;
    public int strokeWidth;
    public Bitmap coinBitmap;
    public int[] gradientColors = null;
    public Context context;

    public HabitProgressIndicator(Context context) {
        this(context, null);
    }

    public HabitProgressIndicator(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HabitProgressIndicator(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        this.context = context;
        TypedArray attributes = context.obtainStyledAttributes(attrs,
                StyleableAttrs.RunStepProcessView);
        // The value from getDimension is already in pixels; when unset, the default is dp2px(3).
        float strokeSize = attributes.getDimension(1, DensityUtil.dp2px(getContext(), 3));
        // Truncated to whole pixels. The same width sets the arc inset in onSizeChanged.
        strokeWidth = (int) strokeSize;

        // When the first attribute is unset, the report_step_progress color resource is used,
        // replacing the field's inline default.
        processColor = attributes.getColor(0, context.getResources().getColor(R.color.report_step_progress));
        attributes.recycle();

        initPaints();
    }

    public final void initPaints() {

        trackPaint = new Paint();
        trackPaint.setColor(DEFAULT_TRACK_COLOR);
        trackPaint.setAntiAlias(true);
        trackPaint.setStyle(Paint.Style.STROKE);
        trackPaint.setStrokeWidth(strokeWidth);
        trackPaint.setStrokeCap(Paint.Cap.ROUND);

        progressPaint = new Paint();
        progressPaint.setColor(processColor);
        progressPaint.setAntiAlias(true);
        progressPaint.setStyle(Paint.Style.STROKE);
        progressPaint.setStrokeWidth(strokeWidth);
        progressPaint.setStrokeCap(Paint.Cap.ROUND);

        BitmapDrawable drawable = (BitmapDrawable) context.getResources().getDrawable(R.drawable.ic_f_coins);
        coinBitmap = drawable.getBitmap();
    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
        // Both sizes stay -1 until the first onSizeChanged, so before layout only the super draw
        // runs.
        if (viewHeight == -1 || viewWidth == -1) {
            return;
        }

        if (arcRect == null) {
            return;
        }

        canvas.drawArc(arcRect, startAngle, sweepAngle, false, trackPaint);

        // A non-null gradient array takes priority over processColor, and a null array falls back
        // to the plain color.
        if (null != gradientColors) {
            // Centred on (viewWidth/2, viewWidth/2), which is the arc's centre because the arc box
            // uses the width for both axes.
            SweepGradient mSweepGradient = new SweepGradient(viewWidth / 2, viewWidth / 2, gradientColors, null);
            // rotate so the gradient starts at the top, where the arc starts
            Matrix matrix = new Matrix();
            matrix.setRotate(-90.f, viewWidth / 2, viewWidth / 2);
            mSweepGradient.setLocalMatrix(matrix);
            progressPaint.setShader(mSweepGradient);
        } else {
            progressPaint.setColor(processColor);
        }
        canvas.drawArc(arcRect, startAngle, progressSweep, false, progressPaint);
        // A set shader overrides the paint color, so clearing it keeps a later switch back to a
        // plain color working.
        progressPaint.setShader(null);
    }
    

    public void setWidth(int width) {
        
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        this.viewWidth = w;
        this.viewHeight = h;

        int strokeOffset = strokeWidth / 2;
        boundsRect = new RectF(0, 0, w, h);
        // Inset by half the stroke so the stroke stays inside the view. The bottom edge also uses
        // w, so the ring is a circle sized by the width: w 100 with stroke 6 gives the box 3..97
        // on both axes.
        arcRect = new RectF(strokeOffset + 0, strokeOffset, w - strokeOffset, w - strokeOffset);
        sweepAngle = 360 * sweepFactor;
        // sweepAngle is 0 until the first size change, so a process set before layout is turned
        // into a sweep again here.
        progressSweep = sweepAngle * process / maxProcess;
    }

    @Override
    public void setBackgroundColor(int color) {
        trackPaint.setColor(color);
        postInvalidateOnAnimation();
    }

    /**
     * Clamps to 0..1 whatever maxProcess is. With sweepAngle 360, 0.25 becomes a 90 degree quarter
     * arc from the top.
     */
    public void setProcess(float process) {
        this.process = Math.max(process, 0);
        this.process = Math.min(this.process, 1);
        this.progressSweep = sweepAngle * this.process / maxProcess;
        postInvalidateOnAnimation();
    }

    public void setProcessColor(int color) {
        // Shows only while no gradient is set, because draw applies this color only in the
        // plain-color branch.
        this.processColor = color;
        postInvalidateOnAnimation();
    }

    public void setProgressGradientColor(int[] gradientColor) {
        this.gradientColors = gradientColor;
        postInvalidateOnAnimation();
    }
}

/*
 * Draws a circular step-progress ring with a light track and a progress arc that uses either a
 * solid color or a sweep gradient. The stroke width and solid color come from layout attributes in
 * the constructor, geometry is computed in onSizeChanged, and draw picks the gradient when one is
 * set, otherwise the solid color. Setters store new values and request a redraw on the next
 * animation frame.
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
import android.graphics.Shader;
import android.graphics.SweepGradient;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.View;

import com.fitness.step.water.reminder.money.sweat.StyleableAttrs;
import com.pritedor.record.reward.tracker.R;
import com.pritedor.step.money.water.sweat.now.tracker.uitl.DensityUtil;

public class RunStepProcessView extends View {

    public static final int DEFAULT_TRACK_COLOR = Color.parseColor("#F4F5FA");
    public float progress = 0;
    public float maxProgress = 1;
    public int viewWidth = -1;
    public int viewHeight = -1;
    public Paint trackPaint;
    public Paint progressPaint;
    public RectF boundsRect = null;
    public RectF arcRect = null;
    public int strokeWidth;
    public float sweepRatio = 1.0f;
    public float startAngle = -90;
    public int progressColor = Color.parseColor("#25E4C2");
    public float progressSweep = 0;
    public float sweepAngle;
    /**
     * When non-null, these colors take precedence over progressColor for the progress arc.
     */
    public int[] gradientColors = null;
    public Context context;
    public Bitmap coinBitmap;

    public RunStepProcessView(Context context) {
        this(context, null);
    }

    public RunStepProcessView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RunStepProcessView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        TypedArray typedArray = context.obtainStyledAttributes(attrs, StyleableAttrs.RunStepProcessView);
        // Attribute index 1 is the stroke width, defaulting to 3 dp; it is rounded to whole pixels
        // before use.
        float sw = typedArray.getDimension(1, DensityUtil.dp2px(getContext(), 3));
        strokeWidth = Math.round(sw);
        // Attribute index 0 is the progress color, defaulting to the color resource for step
        // progress.
        progressColor = typedArray.getColor(0, context.getResources().getColor(R.color.report_step_progress));
        // The typed array is recycled right after reading, as the framework requires.
        typedArray.recycle();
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
        progressPaint.setColor(progressColor);
        progressPaint.setAntiAlias(true);
        progressPaint.setStyle(Paint.Style.STROKE);
        progressPaint.setStrokeWidth(strokeWidth);
        progressPaint.setStrokeCap(Paint.Cap.ROUND);
        coinBitmap = ((BitmapDrawable) context.getResources().getDrawable(R.drawable.ic_f_coins)).getBitmap();
    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
        // Nothing is drawn until onSizeChanged has set the size and arc bounds.
        if (viewHeight == -1 || viewWidth == -1 || arcRect == null)
            return;
        canvas.drawArc(arcRect, startAngle, sweepAngle, false, trackPaint);

        if (gradientColors != null) {
            // A SweepGradient spreads the colors around the ring's center, taken as half the width
            // on both axes to match the square arc bounds.
            Shader shader = new SweepGradient(viewWidth / 2, viewWidth / 2, gradientColors, null);
            Matrix matrix = new Matrix();
            // The gradient starts at the three o'clock position, so it is turned by -90 degrees to
            // begin at the top, where the arc starts.
            matrix.setRotate(-90, viewWidth / 2, viewWidth / 2);
            shader.setLocalMatrix(matrix);
            progressPaint.setShader(shader);
        } else {
            // Setting the color here is what makes setProcessColor take effect, since that setter
            // only stores the value.
            progressPaint.setColor(progressColor);
        }
        canvas.drawArc(arcRect, startAngle, progressSweep, false, progressPaint);
        // The shader is cleared after each draw so the paint does not keep it if the gradient is
        // later removed.
        progressPaint.setShader(null);
    }

    public void setWidth(int width) {
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        viewWidth = w;
        viewHeight = h;
        // Insetting by half the stroke keeps the stroke, which is centered on the arc line, inside
        // the view; a 6 px stroke gives a 3 px inset.
        int rectOffset = strokeWidth / 2;
        boundsRect = new RectF(0, 0, viewWidth, viewHeight);
        // square arc bounds derived from the width
        arcRect = new RectF(rectOffset, rectOffset, viewWidth - rectOffset, viewWidth - rectOffset);
        sweepAngle = 360 * sweepRatio;
        // Recomputed here because setProcess may have run while sweepAngle was still 0.
        progressSweep = progress * sweepAngle / maxProgress;
    }

    /**
     * Input is clamped to 0..1, so 1.5 draws a full ring and a negative value draws no arc.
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
        // The paint is updated from this field in draw, unless a gradient is set.
        progressColor = color;
        postInvalidateOnAnimation();
    }

    public void setProgressGradientColor(int[] colors) {
        // Passing null switches back to the solid progress color on the next draw.
        gradientColors = colors;
        postInvalidateOnAnimation();
    }

}

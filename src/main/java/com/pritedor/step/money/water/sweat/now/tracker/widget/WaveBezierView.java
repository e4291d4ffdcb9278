package com.pritedor.step.money.water.sweat.now.tracker.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

import com.fitness.step.water.reminder.money.sweat.StyleableAttrs;
import com.pritedor.step.money.water.sweat.now.tracker.uitl.DensityUtil;

/**
 * Draws a round water gauge: two offset sine-like waves clipped to a circle, with a ring border
 * around them. The wave height follows progress, where 0 puts the waterline at the bottom and 1 at
 * the top, and a repeating animator shifts both waves sideways while the view is attached to a
 * window.
 */
public class WaveBezierView extends View {
    /**
     * Default size of 50 dp each way, kept when the parent does not give an exact size in
     * onMeasure.
     */
    public int viewWidth = DensityUtil.dp2px(getContext(), 50);
    public int viewHeight = DensityUtil.dp2px(getContext(), 50);
    /**
     * Ring stroke width in pixels; it also sets the gap between the wave circle and the ring.
     */
    public int strokeWidth = 6;
    /**
     * Current animator fraction from 0 to 1; it scrolls each wave by one view width per cycle.
     */
    public float wavePhase;
    public ValueAnimator waveAnimator;
    public Path wavePath;
    public Paint primaryPaint;
    public Paint secondaryPaint;
    public Paint borderPaint;
    public Paint textPaint;
    /**
     * Fill level as a fraction of the height; the waterline is drawn at (1 - progress) *
     * viewHeight.
     */
    public float progress = 0;
    public int primaryColor;
    public int secondaryColor;
    public String label = "等";
    public int textSize;

    public WaveBezierView(Context context) {
        this(context, null);
    }

    public WaveBezierView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WaveBezierView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttributes(context, attrs);
    }


    public final void initAttributes(Context context, AttributeSet attrs) {
        TypedArray a = context.obtainStyledAttributes(attrs, StyleableAttrs.WaveBezierView);
        // Attribute index 0 is the front wave color and index 1 the back wave and border color,
        // both defaulting to the same blue.
        primaryColor = a.getColor(0, Color.rgb(41, 163, 254));
        secondaryColor = a.getColor(1, Color.rgb(41, 163, 254));
        label = (String) a.getText(2);
        a.recycle();
        borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(strokeWidth);
        borderPaint.setColor(secondaryColor);
        borderPaint.setDither(true);

        primaryPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        primaryPaint.setStyle(Paint.Style.FILL);
        primaryPaint.setColor(primaryColor);
        primaryPaint.setDither(true);

        secondaryPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        secondaryPaint.setStyle(Paint.Style.FILL);
        secondaryPaint.setColor(secondaryColor);
        secondaryPaint.setDither(true);

        textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setColor(Color.WHITE);
        textPaint.setTypeface(Typeface.DEFAULT_BOLD);
        textSize = DensityUtil.dp2px(getContext(), 50);
        wavePath = new Path();
    }

    /**
     * The animator is built once and reused, so repeated attach and detach cycles restart the same
     * instance.
     */
    public void startWave() {
        if (waveAnimator == null) {
            waveAnimator = ValueAnimator.ofFloat(0f, 1f);
            // One linear cycle lasts 2000 ms and restarts from 0, giving a steady scroll.
            waveAnimator.setDuration(2000);
            waveAnimator.setRepeatCount(ValueAnimator.INFINITE);
            waveAnimator.setInterpolator(new LinearInterpolator());
            waveAnimator.setRepeatMode(ValueAnimator.RESTART);
            waveAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    wavePhase = (float) animation.getAnimatedValue();
                    // Each frame invalidates the view, so new progress values also show on the
                    // next frame while the animation runs.
                    invalidate();
                }
            });
        }

        waveAnimator.start();
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        startWave();
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (null != waveAnimator) {
            waveAnimator.cancel();
        }
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.save();
        wavePath = createFrontWavePath(wavePhase);
        // Clipping to the front wave keeps only the part of the circle below the waterline.
        canvas.clipPath(wavePath);
        // The fill radius is half the width minus the stroke plus 1 px, so the fill reaches
        // slightly under the inner edge of the ring.
        canvas.drawCircle(viewWidth / 2, viewHeight / 2, viewWidth / 2 - strokeWidth + 1, primaryPaint);
        // DST_OVER paints the wave path beneath what is already drawn; the xfermode is reset
        // afterwards so later draws blend normally.
        primaryPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OVER));
        canvas.drawPath(wavePath, primaryPaint);
        primaryPaint.setXfermode(null);
        canvas.restore();
        canvas.save();
        wavePath = createBackWavePath(wavePhase);
        canvas.clipPath(wavePath);
        canvas.drawCircle(viewWidth / 2, viewHeight / 2, viewWidth / 2 - strokeWidth + 1, secondaryPaint);
        secondaryPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OVER));
        canvas.drawPath(wavePath, secondaryPaint);
        secondaryPaint.setXfermode(null);
        canvas.restore();
        // Radius is half the width minus half the stroke, so the centered border stroke stays
        // inside the view.
        canvas.drawCircle(viewWidth / 2, viewHeight / 2, viewWidth / 2 - strokeWidth / 2, borderPaint);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);

        // Only exact sizes replace the 50 dp defaults; wrap_content keeps them.
        if (widthMode == MeasureSpec.EXACTLY) {
            viewWidth = widthSize;
        }

        if (heightMode == MeasureSpec.EXACTLY) {
            viewHeight = heightSize;
        }
        setMeasuredDimension(viewWidth, viewHeight);
        // Text size follows the width, so a 200 px view gets 100 px text.
        textSize = viewWidth / 2;
        textPaint.setTextSize(textSize);
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
    }

    /**
     * The back wave starts one view width to the left and scrolls right by phase: with width 200
     * and phase 0.5 it starts at x = -100. Four half-width curves span two widths, so the view
     * stays covered at every phase.
     */
    public final Path createBackWavePath(float phase) {
        Path path = new Path();
        int offsetX = (int) (-viewWidth + viewWidth * phase);
        path.moveTo(offsetX, ((1f - progress) * viewHeight));
        int quarterW = viewWidth / 4;
        // Curve height is a 1/18 of the view height, so a 180 px view gives control points 10 px
        // above or below the waterline.
        int hill = viewHeight / 18;
        path.rQuadTo(quarterW, hill, quarterW * 2, 0);
        path.rQuadTo(quarterW, -hill, quarterW * 2, 0);
        path.rQuadTo(quarterW, hill, quarterW * 2, 0);
        path.rQuadTo(quarterW, -hill, quarterW * 2, 0);
        // The two lines drop to the bottom edge and back so the closed path fills everything below
        // the wave.
        path.lineTo(offsetX + viewWidth * 2, viewHeight);
        path.lineTo(offsetX, viewHeight);
        path.close();
        return path;
    }

    /**
     * The front wave is shifted left by an extra eighth of the width and starts with an upward
     * hill, so its crests fall out of step with the back wave.
     */
    public final Path createFrontWavePath(float phase) {
        int quarterW = viewWidth / 4;
        int hillH = (viewHeight / 18);
        Path path = new Path();
        int offsetX = (int) (-viewWidth + (viewWidth * phase - quarterW / 2));
        path.moveTo(offsetX, ((1f - progress) * viewHeight));
        // Five half-width curves span two and a half widths, extending past the right edge after
        // the extra left shift.
        path.rQuadTo(quarterW, -hillH, quarterW * 2, 0);
        path.rQuadTo(quarterW, hillH, quarterW * 2, 0);
        path.rQuadTo(quarterW, -hillH, quarterW * 2, 0);
        path.rQuadTo(quarterW, hillH, quarterW * 2, 0);
        path.rQuadTo(quarterW, -hillH, quarterW * 2, 0);
        path.lineTo(offsetX + viewWidth * 2, viewHeight);
        path.lineTo(offsetX, viewHeight);
        path.close();
        return path;
    }

    /**
     * Any float is stored as is; values outside 0..1 place the waterline above or below the view.
     */
    public void setProgress(float progress) {
        this.progress = progress;
    }
}

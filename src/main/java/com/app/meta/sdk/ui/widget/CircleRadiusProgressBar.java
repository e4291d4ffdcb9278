package com.app.meta.sdk.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;

public class CircleRadiusProgressBar extends View {
    public float width;
    public float height;
    /**
     * max starts at 100, and setMax only accepts positive values, so the division in onDraw never
     * divides by zero.
     */
    public int max = 100;
    public int progress = 0;
    public int startColor;
    public int endColor;
    public int progressStartColor;
    public int progressEndColor;
    public final Paint trackPaint = new Paint();
    public final Paint progressPaint;

    public CircleRadiusProgressBar(Context context) {
        this(context, null);
    }

    public CircleRadiusProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);

        trackPaint.setAntiAlias(true);
        // Any background is cleared so only the drawn track shows.
        setBackgroundResource(0);
        progressPaint = new Paint();
        progressPaint.setAntiAlias(true);
    }

    @Override
    public void setBackgroundColor(int color) {
        // A plain background color becomes a one-color track gradient instead of a view
        // background.
        setTrackColors(color, color);
    }

    public void setTrackColors(int startColor, int endColor) {
        this.startColor = startColor;
        this.endColor = endColor;
        // 不手动清空的话 shader不会生效
        trackPaint.setShader(null);
        invalidate();
    }

    public void setProgressColor(int color) {
        setProgressColors(color, color);
    }

    public void setProgressColors(int startColor, int endColor) {
        this.progressStartColor = startColor;
        this.progressEndColor = endColor;
        // 不手动清空的话 shader不会生效
        progressPaint.setShader(null);
        invalidate();
    }

    public int getMax() {
        return max;
    }

    public void setMax(int max) {
        if (max > 0) {
            this.max = max;
            // Progress is clamped down to the new max. A non-positive max is ignored entirely.
            this.progress = Math.min(progress, max);
            progressPaint.setShader(null);
            invalidate();
        }
    }

    public int getProgress() {
        return progress;
    }

    /**
     * Set the progress bar progress. Will be clamped to [0..max]
     */
    public void setProgress(int progress) {
        // With max 100, a progress of -5 becomes 0 and 150 becomes 100.
        this.progress = Math.min(Math.max(progress, 0), max);
        progressPaint.setShader(null);
        invalidate();
    }

    @Override
    public void onMeasure(int widthMeasureSpec,
                             int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        width=getMeasuredWidth();
        height=getMeasuredHeight();
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        width = w;
        height = h;
        // Both gradients are built from the view's width, so a resize drops them to be rebuilt at
        // the new size.
        trackPaint.setShader(null);
        progressPaint.setShader(null);
        invalidate();
    }

    /**
     * Called each time the view redraws itself
     */
    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        try {
            // hr is half the height, the radius of both end caps.
            float hr = height / 2;
            // For example, width 300, progress 40 and max 100 give a fill width of 120.
            float progWidth = width * ((progress * 1.0f) / (max * 1.0f));
            if (trackPaint.getShader() == null) {
                LinearGradient shader = new LinearGradient(0, 0, width, 0, startColor, endColor, Shader.TileMode.CLAMP);
                trackPaint.setShader(shader);
            }
            canvas.drawRoundRect(0, 0, width, height, hr, hr, trackPaint);
            // The gradient spans 0..progWidth as it was when built. setProgressColors, setProgress
            // and setMax clear it.
            if (progressPaint.getShader() == null) {
                LinearGradient progressShader = new LinearGradient(0, 0, progWidth, 0, progressStartColor, progressEndColor, Shader.TileMode.CLAMP);
                progressPaint.setShader(progressShader);
            }
            // With width 300 and height 20 (hr 10), there are three cases. A fill of 5 lies inside
            // the left cap, so only part of that cap is drawn. A fill of 295 reaches into the
            // right cap, so the full left cap, the body up to 290 and part of the right cap are
            // drawn. A fill of 120 draws the full left cap and a body up to 120.
            if (progWidth <= hr) {
                drawStartCap(canvas, progWidth);
            } else if (progWidth >= width - hr) {
                drawStartCap(canvas, hr);
                canvas.drawRect(hr, 0, width - hr, height, progressPaint);
                drawEndCap(canvas, progWidth);
            } else {
                drawStartCap(canvas, hr);
                canvas.drawRect(hr, 0, progWidth, height, progressPaint);
            }
        } catch (Exception | Error e) {
            e.printStackTrace();
        }
    }

    /**
     * At each x from 0 to arcWidth, a vertically centred line of length 2·sqrt(hr² − (hr − x)²) is
     * drawn, tracing the left half of a circle centred at (hr, hr). With hr 10, x=0 gives length 0
     * and x=10 gives the full height of 20.
     */
    public final void drawStartCap(Canvas canvas, float arcWidth) {
        float hr = height / 2;
        for (float i = 0; i <= arcWidth; i+=0.1) {
            float circleHalfWidth = (float) Math.sqrt(Math.pow(hr, 2d) - Math.pow(hr-i, 2d));
            float clockwiseFixHeight = height - 2 * circleHalfWidth;
            float y1 = clockwiseFixHeight / 2;
            float y2 = y1 + 2*circleHalfWidth;
            canvas.drawLine(i, y1, i, y2, progressPaint);
        }
    }

    /**
     * This mirrors drawStartCap: starting at x = width − hr, the line begins at the full height
     * and shrinks toward zero as x nears width, stopping at arcWidth.
     */
    public final void drawEndCap(Canvas canvas, float arcWidth) {
        float hr = height / 2;
        float startPos = width - hr;
        for (float i = startPos; i <= arcWidth; i+=0.1) {
            float circleHalfWidth = (float) Math.sqrt(Math.pow(hr, 2d) - Math.pow(i-startPos, 2d));
            float clockwiseFixHeight = height - 2 * circleHalfWidth;
            float y1 = clockwiseFixHeight / 2;
            float y2 = y1 + 2 * circleHalfWidth;
            canvas.drawLine(i, y1, i, y2, progressPaint);
        }
    }
}

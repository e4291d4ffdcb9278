package com.pritedor.step.money.water.sweat.now.tracker.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;

public class CircleRadiusProgressBar extends View {

    public int max = 100;
    public int progress = 0;
    public int progressStartColor, progressEndColor;
    public int backgroundStartColor, backgroundEndColor;
    public float width;
    public float height;
    public final Paint backgroundPaint = new Paint();
    public final Paint progressPaint;

    public CircleRadiusProgressBar(Context context) {
        this(context, null);
    }

    public CircleRadiusProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);

        backgroundPaint.setAntiAlias(true);
        // Clears any background set from XML or a style, so only the drawn bar shows.
        setBackgroundResource(0);

        progressPaint = new Paint();
        progressPaint.setAntiAlias(true);
    }

    // fills the rounded left cap with vertical lines up to x = w
    public final void drawLeftSegment(Canvas canvas, float w) {
        float h;
        float r = height / 2;
        // Each line spans the chord of the circle centred at (r, r). With r = 10, x = 0 gives a
        // zero-length line at mid-height and x = 10 gives the full height from 0 to 20.
        for (float x = 0; x <= w; x += 0.1) {
            float y = (float) Math.sqrt(Math.pow(r, 2) - Math.pow(r - x, 2));
            h = (height - 2*y) / 2;
            canvas.drawLine(x, h, x, h + 2 * y, progressPaint);
        }
    }

    // fills the rounded right cap with vertical lines up to x = w
    public final void drawRightSegment(Canvas canvas, float w) {
        float h;
        float r = height / 2;
        float xOffset = width - r;
        // Starts at the right cap's circle centre, width - r, and runs to w. onDraw passes at most
        // width, because setProgress caps progress at max.
        for (float x = width - r; x <= w; x += 0.1) {
            float y = (float) Math.sqrt(Math.pow(r, 2) - Math.pow(x - xOffset, 2));
            h = (height - 2*y) / 2;
            canvas.drawLine(x, h, x, h + 2 * y, progressPaint);
        }
    }

    @Override
    public void setBackgroundColor(int color) {
        // Routes the View setter into the bar's gradient with both ends equal, so the View's own
        // background is not changed.
        setBackgroundColors(color, color);
    }

    public void setBackgroundColors(int startColor, int endColor) {
        backgroundStartColor = startColor;
        backgroundEndColor = endColor;
        // Dropping the shader makes the next onDraw rebuild the background gradient, so the new
        // colors appear on the next draw.
        backgroundPaint.setShader(null);
    }

    public void setProgressColor(int color) {
        setProgressColors(color, color);
    }

    /**
     * Nothing needs clearing here, because the progress gradient is rebuilt on every onDraw.
     */
    public void setProgressColors(int startColor, int endColor) {
        progressStartColor = startColor;
        progressEndColor = endColor;
    }

    public int getMax() {
        return max;
    }

    public int getProgress() {
        return progress;
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float radius = height / 2;
        // For example, width 200 with progress 30 of max 100 gives 60 px.
        float progressW = width * (progress * 1f / max);
        // The background gradient is created on the first draw after the colors or size change,
        // then kept.
        if (backgroundPaint.getShader() == null) {
            LinearGradient backgroundLinearGradient = new LinearGradient(0, 0, width, 0, backgroundStartColor, backgroundEndColor, Shader.TileMode.CLAMP);
            backgroundPaint.setShader(backgroundLinearGradient);
        }
        canvas.drawRoundRect(0, 0, width, height, radius, radius, backgroundPaint);

        // The gradient ends at progressW, so the end color always sits at the leading edge of the
        // fill.
        LinearGradient progressLinearGradient = new LinearGradient(0, 0, progressW, 0, progressStartColor, progressEndColor, Shader.TileMode.CLAMP);
        progressPaint.setShader(progressLinearGradient);
        // With height 20 (radius 10) and width 200, a fill of 6 draws only part of the left cap. A
        // fill of 195 draws the whole left cap, the rectangle 10..190 and the right cap up to 195.
        // A fill of 60 draws the left cap and the rectangle 10..60.
        if (progressW <= radius) {
            drawLeftSegment(canvas, progressW);
        } else if (progressW >= width - radius) {
            drawLeftSegment(canvas, radius);
            canvas.drawRect(radius, 0, width - radius, height, progressPaint);
            drawRightSegment(canvas, progressW);
        } else {
            drawLeftSegment(canvas, radius);
            canvas.drawRect(radius, 0, progressW, height, progressPaint);
        }
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        width = getMeasuredWidth();
        height = getMeasuredHeight();
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        width = w;
        height = h;
        // The cached background gradient ends at the old width, so a size change forces a rebuild.
        backgroundPaint.setShader(null);
        invalidate();
    }

    public void setMax(int max) {
        this.max = max;
    }

    public void setProgress(int progress) {
        // Clamps to 0..max, so 150 with max 100 becomes 100. setMax does not re-clamp a value
        // already stored.
        this.progress = Math.min(Math.max(progress, 0), max);
        invalidate();
    }
}

/*
 * Pill-shaped horizontal progress bar. The background is a rounded rectangle filled with a
 * horizontal gradient, and that gradient shader is cached until the colors or size change.
 * Progress fills from the left with its own gradient, rebuilt on every draw, and is drawn as
 * half-circle caps plus a middle rectangle. onMeasure and onSizeChanged record the size.
 * setProgress clamps the value and redraws, but the color and max setters don't call invalidate.
 */
package com.pritedor.step.money.water.sweat.now.tracker.offerwall.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;

public class CircleRadiusProgressBar extends View {
    public int bgEndColor;
    public int bgStartColor;
    public final Paint backgroundPaint;
    /**
     * Divisor for the filled width; defaults to 100.
     */
    public int max;
    public int progress;
    public int progressEndColor;
    public final Paint progressPaint;
    public int progressStartColor;
    public float viewHeight;
    public float viewWidth;

    public CircleRadiusProgressBar(Context context) {
        this(context, null);
    }

    public CircleRadiusProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.max = 100;
        this.progress = 0;
        Paint paint = new Paint();
        this.backgroundPaint = paint;
        paint.setAntiAlias(true);
        // Removes any view background so that only the pill drawn in onDraw is visible.
        setBackgroundResource(0);
        Paint paint2 = new Paint();
        this.progressPaint = paint2;
        paint2.setAntiAlias(true);
    }

    public void setBackgroundColors(int startColor, int endColor) {
        this.bgStartColor = startColor;
        this.bgEndColor = endColor;
        // Clearing the shader makes the next onDraw rebuild the background gradient; nothing is
        // redrawn until then.
        this.backgroundPaint.setShader(null);
    }

    /**
     * Read on every draw because the progress shader is rebuilt each time.
     */
    public void setProgressColors(int startColor, int endColor) {
        this.progressStartColor = startColor;
        this.progressEndColor = endColor;
    }

    public int getMax() {
        return this.max;
    }

    public int getProgress() {
        return this.progress;
    }

    @Override // android.view.View
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Half the height serves as both the corner radius and the cap radius.
        float fHeight = this.viewHeight / 2.0f;
        // For example, a width of 200 with progress 30 of 100 gives a filled width of 60.
        float fViewWidth = this.viewWidth * ((this.progress * 1.0f) / this.max);
        // Built on the first draw after the colors or size change, then reused on later draws.
        if (this.backgroundPaint.getShader() == null) {
            LinearGradient linearGradient = new LinearGradient(0.0f, 0.0f, this.viewWidth, 0.0f, this.bgStartColor, this.bgEndColor, Shader.TileMode.CLAMP);
            this.backgroundPaint.setShader(linearGradient);
        }
        canvas.drawRoundRect(0.0f, 0.0f, this.viewWidth, this.viewHeight, fHeight, fHeight, this.backgroundPaint);
        // The gradient spans only the filled width, so the full color range shows at every
        // progress value.
        Shader shaderProgressShader = new LinearGradient(0.0f, 0.0f, fViewWidth, 0.0f, this.progressStartColor, this.progressEndColor, Shader.TileMode.CLAMP);
        this.progressPaint.setShader(shaderProgressShader);
        // With height 20 (radius 10) and width 200: a filled width of 6 is within 10, so only a
        // partial left cap is drawn. A filled width of 192 reaches past 190, so the full left cap,
        // the middle up to 190 and a right cap cut at 192 are drawn. A filled width of 100 gets
        // the full left cap and a rectangle from 10 to 100.
        if (fViewWidth <= fHeight) {
            drawLeftCap(canvas, fViewWidth);
        } else if (fViewWidth >= this.viewWidth - fHeight) {
            drawLeftCap(canvas, fHeight);
            float fViewWidth2 = this.viewWidth;
            canvas.drawRect(fHeight, 0.0f, fViewWidth2 - fHeight, this.viewHeight, this.progressPaint);
            drawRightCap(canvas, fViewWidth);
        } else {
            drawLeftCap(canvas, fHeight);
            canvas.drawRect(fHeight, 0.0f, fViewWidth, this.viewHeight, this.progressPaint);
        }
    }

    // Draws the rounded left end as vertical lines of a half circle, step 0.1px.
    public final void drawLeftCap(Canvas canvas, float progressWidth) {
        float radius = this.viewHeight / 2.0f;
        double aLeft = 0.0d;
        while (true) {
            float aLeft2 = (float) aLeft;
            if (aLeft2 > progressWidth) {
                return;
            }
            float dx = aLeft2;
            // Chord height of the circle at x. With radius 10 and x 2, this is 2·sqrt(100−64) =
            // 12, so the line runs from y 4 to 16. This stays real only because callers pass at
            // most the radius.
            float dx2 = (float) (2.0d * Math.sqrt(Math.pow(radius, 2.0d) - Math.pow(radius - dx, 2.0d)));
            canvas.drawLine(dx, (this.viewHeight - dx2) / 2.0f, dx, ((this.viewHeight - dx2) / 2.0f) + dx2, this.progressPaint);
            aLeft = aLeft2 + 0.1d;
        }
    }

    // Draws the rounded right end as vertical lines of a half circle, step 0.1px.
    public final void drawRightCap(Canvas canvas, float progressWidth) {
        float radius = this.viewHeight / 2.0f;
        // The circle center sits one radius in from the right edge. Lines start there and shrink
        // toward the edge, stopping at progressWidth.
        float circleX = this.viewWidth - radius;
        double aLeft = circleX;
        while (true) {
            float aLeft2 = (float) aLeft;
            if (aLeft2 > progressWidth) {
                return;
            }
            float dx = aLeft2;
            float dx2 = (float) (2.0d * Math.sqrt(Math.pow(radius, 2.0d) - Math.pow(dx - circleX, 2.0d)));
            canvas.drawLine(dx, (this.viewHeight - dx2) / 2.0f, dx, ((this.viewHeight - dx2) / 2.0f) + dx2, this.progressPaint);
            aLeft = aLeft2 + 0.1d;
        }
    }

    @Override // android.view.View
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        this.viewWidth = getMeasuredWidth();
        // Records only the size; the cached gradient is reset in onSizeChanged.
        this.viewHeight = getMeasuredHeight();
    }

    @Override // android.view.View
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        this.viewWidth = w;
        this.viewHeight = h;
        // The background gradient spans the old width, so it must be rebuilt after a resize.
        this.backgroundPaint.setShader(null);
        invalidate();
    }

    @Override // android.view.View
    public void setBackgroundColor(int color) {
        // Redirects View's own setter so that a solid color fills the pill as a two-stop gradient
        // of one color.
        setBackgroundColors(color, color);
    }

    /**
     * Does not re-clamp the current progress or redraw.
     */
    public void setMax(int max) {
        this.max = max;
    }

    public void setProgress(int progress) {
        // Clamped to 0..max, so with max 100 an input of -5 becomes 0 and 150 becomes 100.
        this.progress = Math.min(Math.max(progress, 0), this.max);
        invalidate();
    }

    /**
     * Like setProgressColors, this takes effect on the next draw.
     */
    public void setProgressColor(int color) {
        setProgressColors(color, color);
    }
}

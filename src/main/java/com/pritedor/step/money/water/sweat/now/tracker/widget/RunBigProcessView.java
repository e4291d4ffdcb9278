/*
 * Draws a large progress ring with an opening at the bottom. It has a track arc covering
 * sweepRatio of the circle, a progress arc over it, and a pre-rendered dot bitmap at the end of
 * the progress. The dot bitmap is rendered once in initPaints. Arc bounds and dot position come
 * from onSizeChanged and are updated by setProcess, and draw does nothing until the first size
 * change. The three colors are static fields, so each constructed view overwrites them for every
 * instance.
 */
package com.pritedor.step.money.water.sweat.now.tracker.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.fitness.step.water.reminder.money.sweat.StyleableAttrs;
import com.pritedor.step.money.water.sweat.now.tracker.uitl.DensityUtil;

public class RunBigProcessView extends View {


    public Paint trackPaint;
    public static int trackColor = Color.parseColor("#297365");
    public Paint progressPaint;

    public float process = 0f;
    public Paint dotPaint;
    public float maxProcess = 1f;
    public float sweepAngle;
    public int viewWidth = -1;
    public int viewHeight = -1;
    public static int progressColor = Color.parseColor("#FFFFFF");
    public static int dotColor = Color.parseColor("#FF12C56F");
    public RectF arcRect = null;
    public float sweepRatio = 0.7f;
    public float startAngle;
    public float progressSweep = 0;
    public int strokeWidth;
    public Point dotPosition = new Point();

    public int radius;
    public int extraSize;
    public int bitmapSize;
    public Bitmap dotBitmap;

    public RunBigProcessView(Context context) {
        this(context, null);
    }

    public RunBigProcessView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RunBigProcessView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        TypedArray attributes = context.obtainStyledAttributes(attrs,
                StyleableAttrs.RunBigProcessView);
        trackColor = attributes.getColor(0, trackColor);
        progressColor = attributes.getColor(1, progressColor);
        // When attribute 2 is unset, the dot takes the progress color just read, not the previous
        // dot color.
        dotColor = attributes.getColor(2, progressColor);
        attributes.recycle();

        initPaints();
    }

    public final void initPaints() {

        // Strokes are 7 dp and the dot bitmap is 20 dp square.
        strokeWidth = DensityUtil.dp2px(getContext(), 7);
        extraSize = DensityUtil.dp2px(getContext(), 15);
        bitmapSize = DensityUtil.dp2px(getContext(), 20);

        trackPaint = new Paint();
        trackPaint.setColor(trackColor);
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

        dotPaint = new Paint();
        dotPaint.setAntiAlias(true);
        dotPaint.setStyle(Paint.Style.FILL);

        // shadow layers need software rendering
        setLayerType(LAYER_TYPE_SOFTWARE, null);
        dotBitmap = Bitmap.createBitmap(bitmapSize, bitmapSize,
                Bitmap.Config.ARGB_8888);
        Canvas dotCanvas = new Canvas(dotBitmap);
        dotPaint.setShadowLayer(DensityUtil.dp2px(getContext(), 2), 0,
                DensityUtil.dp2px(getContext(), 1), Color.parseColor("#FFB4FFAD"));

        dotPaint.setColor(dotColor);
        // The outer dot radius is half the bitmap minus 3 dp, so 10 - 3 = 7 dp. That leaves 3 dp
        // for the 2 dp blur plus the 1 dp downward shadow offset.
        dotCanvas.drawCircle(bitmapSize / 2, bitmapSize / 2, bitmapSize / 2 - DensityUtil.dp2px(getContext(),
                3), dotPaint);

        // A zero radius removes the shadow layer, so the white inner circle of radius 10 - 5 = 5
        // dp is drawn without one.
        dotPaint.setShadowLayer(0, 0, 3, 0xffffffff);
        dotPaint.setColor(Color.parseColor("#FFFFFF"));
        dotCanvas.drawCircle(bitmapSize / 2, bitmapSize / 2, bitmapSize / 2 - DensityUtil.dp2px(getContext()
                , 5), dotPaint);

    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
        if (viewHeight == -1 || viewWidth == -1) {
            return;
        }

        if (arcRect == null) {
            return;
        }

        canvas.drawArc(arcRect, startAngle, sweepAngle, false, trackPaint);
        canvas.drawArc(arcRect, startAngle, progressSweep, false, progressPaint);
        // dotPaint is white with no shadow by now. When drawing a bitmap, only its alpha and
        // filtering settings take effect.
        canvas.drawBitmap(dotBitmap, dotPosition.x, dotPosition.y, dotPaint);
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        this.viewWidth = w;
        this.viewHeight = h;

        // Inset by the full stroke width and using w for both axes, so the arc's centre is (w/2,
        // w/2).
        arcRect = new RectF(strokeWidth + 0, strokeWidth, w - strokeWidth, w - strokeWidth);
        // the gap of the arc is centered at the bottom
        startAngle = (90f + (1 - sweepRatio) * 360f / 2);
        // With sweepRatio 0.7 the arc covers 252 degrees starting at 144, leaving a 108 degree gap
        // below the centre.
        sweepAngle = 360 * sweepRatio;
        progressSweep = sweepAngle * process / maxProcess;

        // Equals the arc's radius when the view is square, because the arc box is w minus twice
        // the stroke wide.
        radius = (Math.min(w, h) - strokeWidth - strokeWidth) / 2;
        // Radians measured from straight down, turning clockwise on screen. Process 0 gives 54
        // degrees, so x = cx - r sin54 and y = cy + r cos54 place the dot at the arc's lower-left
        // start. Process 1 gives 306 degrees, the lower-right end.
        double angle = ((process / maxProcess * sweepAngle + (1 - sweepRatio) * 360f / 2) / 180f) * Math.PI;

        // Subtracting half the bitmap size centres the dot image on the point. The dot uses h/2
        // while the arc uses w/2, so the two line up when the view is square.
        dotPosition.x = (int) (w / 2 - radius * Math.sin(angle)) - dotBitmap.getWidth() / 2;
        dotPosition.y = (int) (h / 2 + radius * Math.cos(angle)) - dotBitmap.getHeight() / 2;
    }

    public void setProcess(float process) {
        // Clamped to 0..1 regardless of maxProcess.
        this.process = Math.max(process, 0f);
        this.process = Math.min(this.process, 1f);
        this.progressSweep = sweepAngle * this.process / maxProcess;

        // Before the first onSizeChanged the sizes are -1, which gives a negative radius and a dot
        // off the view. onSizeChanged then recomputes both from the stored process.
        radius = (Math.min(viewWidth, viewHeight) - strokeWidth - strokeWidth) / 2;
        double angle = ((this.process / maxProcess * sweepAngle + (1 - sweepRatio) * 360f / 2) / 180f) * Math.PI;

        dotPosition.x = (int) (viewWidth / 2 - radius * Math.sin(angle)) - dotBitmap.getWidth() / 2;
        dotPosition.y = (int) (viewHeight / 2 + radius * Math.cos(angle)) - dotBitmap.getHeight() / 2;

        postInvalidateOnAnimation();
    }
}

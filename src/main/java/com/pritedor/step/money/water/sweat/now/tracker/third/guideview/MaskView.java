/*
 * Paints one colour over the whole view, erases the target's padded rect as a rounded rect or a
 * circle, and places each child next to or over that rect. setTargetRect stores the raw bounds,
 * and getTargetRect rebuilds the padded rect on every call. Both onLayout and onDraw read it, so
 * the padding setters request a new layout, while the colour, corner and style setters only
 * redraw. Each child is measured up to the view's size and placed by its LayoutParams shape,
 * padding and dp offsets, plus one pixel offset shared by all components.
 */
package com.pritedor.step.money.water.sweat.now.tracker.third.guideview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.View;
import android.view.ViewGroup;

/**
 * Full-size overlay of one colour with the target cut out (unless overlayTarget is set). Its
 * children are the guide components, laid out against the target as their LayoutParams say.
 */
public class MaskView extends ViewGroup {

    /**
     * targetStyle is only compared with STYLE_CIRCLE, so any other value draws the rounded rect.
     */
    public static final int STYLE_ROUND_RECT = 0;
    public static final int STYLE_CIRCLE = 1;

    /**
     * Raw target bounds in this view's drawing coordinates, as last given to setTargetRect; while
     * it is empty nothing is cut out.
     */
    public final Rect rawTargetRect = new Rect();
    /**
     * Reused and overwritten by each getTargetRect call, so a caller that keeps the returned
     * object sees it change.
     */
    public final RectF targetRect = new RectF();
    public final Paint overlayPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final Paint eraserPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public int overlayColor = Color.BLACK;
    /**
     * Set on the paint after the colour, so it replaces the colour's own alpha: a half-transparent
     * overlayColor with alpha 255 paints opaque.
     */
    public int overlayAlpha = 255;
    /**
     * Radius in pixels for both corner axes of the rounded cut-out; the circle style ignores it.
     */
    public int targetCorner;
    public int targetPadding;
    public int targetPaddingLeft;
    public int targetPaddingTop;
    public int targetPaddingRight;
    public int targetPaddingBottom;
    public int targetStyle = STYLE_ROUND_RECT;
    public boolean overlayTarget;
    /**
     * Plain pixels added after the dp offsets of each child have been scaled.
     */
    public int componentOffsetX;
    public int componentOffsetY;

    public MaskView(Context context) {
        super(context);
        // A ViewGroup skips onDraw by default, and without this the overlay and cut-out would
        // never be painted.
        setWillNotDraw(false);
        // Focusable so that the back key reaches the key listener.
        setFocusable(true);
        setFocusableInTouchMode(true);
        // CLEAR turns every pixel the eraser touches fully transparent, which is how the hole is
        // made.
        eraserPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
    }

    public void setOverlayColor(int color) {
        this.overlayColor = color;
        invalidate();
    }

    public void setOverlayAlpha(int alpha) {
        this.overlayAlpha = alpha;
        invalidate();
    }

    public void setTargetCorner(int corner) {
        this.targetCorner = corner;
        invalidate();
    }

    /**
     * Padding of every side of the target; a non-zero side padding set below wins for its side.
     */
    public void setTargetPadding(int padding) {
        this.targetPadding = padding;
        // Child positions depend on the padded rect, so a padding change needs a new layout pass.
        requestLayout();
    }

    public void setTargetPaddingLeft(int padding) {
        this.targetPaddingLeft = padding;
        requestLayout();
    }

    public void setTargetPaddingTop(int padding) {
        this.targetPaddingTop = padding;
        requestLayout();
    }

    public void setTargetPaddingRight(int padding) {
        this.targetPaddingRight = padding;
        requestLayout();
    }

    public void setTargetPaddingBottom(int padding) {
        this.targetPaddingBottom = padding;
        requestLayout();
    }

    public void setTargetStyle(int style) {
        this.targetStyle = style;
        invalidate();
    }

    public void setOverlayTarget(boolean overlayTarget) {
        this.overlayTarget = overlayTarget;
        invalidate();
    }

    /**
     * Shifts every component by these pixels on top of its own offsets.
     */
    public void setComponentOffset(int x, int y) {
        this.componentOffsetX = x;
        this.componentOffsetY = y;
        requestLayout();
    }

    public void setTargetRect(Rect rect) {
        rawTargetRect.set(rect);
        // The rect moves the children (layout) and the hole (drawing), so both are requested.
        requestLayout();
        invalidate();
    }

    /**
     * The highlighted area: the target's rect grown by its paddings.
     */
    public RectF getTargetRect() {
        // A non-zero side padding replaces the shared one, and a side left at 0 falls back to it.
        // Example: raw (100,200,300,260), targetPadding 10, targetPaddingTop 4 gives
        // (90,196,310,270).
        targetRect.set(rawTargetRect.left - (targetPaddingLeft != 0 ? targetPaddingLeft : targetPadding),
                rawTargetRect.top - (targetPaddingTop != 0 ? targetPaddingTop : targetPadding),
                rawTargetRect.right + (targetPaddingRight != 0 ? targetPaddingRight : targetPadding),
                rawTargetRect.bottom + (targetPaddingBottom != 0 ? targetPaddingBottom : targetPadding));
        return targetRect;
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        requestFocus();
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The spec sizes are taken as given, whatever their mode, so the mask fills what the
        // parent offers.
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        setMeasuredDimension(width, height);
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() != GONE) {
                // AT_MOST lets each component be as large as the whole mask but no larger.
                measureChild(child, MeasureSpec.makeMeasureSpec(width, MeasureSpec.AT_MOST),
                        MeasureSpec.makeMeasureSpec(height, MeasureSpec.AT_MOST));
            }
        }
    }

    @Override
    public void onLayout(boolean changed, int l, int t, int r, int b) {
        RectF target = getTargetRect();
        // Converts the dp offsets in LayoutParams to pixels.
        float density = getResources().getDisplayMetrics().density;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            int w = child.getMeasuredWidth();
            int h = child.getMeasuredHeight();
            // A child without MaskView params is placed with the defaults: below the target,
            // centred, with no offset.
            LayoutParams lp = child.getLayoutParams() instanceof LayoutParams
                    ? (LayoutParams) child.getLayoutParams() : new LayoutParams(w, h);
            float x;
            float y;
            switch (lp.shape) {
                // The child's right edge touches the target's left edge; its vertical position
                // follows lp.padding.
                case GuideComponent.SHAPE_LEFT:
                    x = target.left - w;
                    y = alongSide(lp.padding, target.top, target.bottom, h);
                    break;
                case GuideComponent.SHAPE_TOP:
                    x = alongSide(lp.padding, target.left, target.right, w);
                    y = target.top - h;
                    break;
                case GuideComponent.SHAPE_RIGHT:
                    x = target.right;
                    y = alongSide(lp.padding, target.top, target.bottom, h);
                    break;
                case GuideComponent.SHAPE_BOTTOM:
                    x = alongSide(lp.padding, target.left, target.right, w);
                    y = target.bottom;
                    break;
                // Any other shape aligns the child over the target on both axes, so it overlaps
                // the hole.
                default:
                    x = alongSide(lp.padding, target.left, target.right, w);
                    y = alongSide(lp.padding, target.top, target.bottom, h);
                    break;
            }
            // Example: x 90, offsetX 8 dp at density 2 adds 16, and componentOffsetX 5 gives left
            // 111.
            int left = Math.round(x + lp.offsetX * density) + componentOffsetX;
            int top = Math.round(y + lp.offsetY * density) + componentOffsetY;
            child.layout(left, top, left + w, top + h);
        }
    }

    /**
     * Example with start 90, end 310 and size 100: PADDING_START gives 90, PADDING_END gives 210,
     * and any other value centres the child at (90+310-100)/2 = 150.
     */
    public final float alongSide(int padding, float start, float end, int size) {
        if (padding == GuideComponent.PADDING_START) {
            return start;
        }
        if (padding == GuideComponent.PADDING_END) {
            return end - size;
        }
        return (start + end - size) / 2f;
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // An offscreen layer keeps the CLEAR erase inside the overlay's own pixels. The layer is
        // then composited, so the content behind shows through the hole.
        int layer = canvas.saveLayer(0, 0, getWidth(), getHeight(), null);
        overlayPaint.setColor(overlayColor);
        overlayPaint.setAlpha(overlayAlpha);
        canvas.drawRect(0, 0, getWidth(), getHeight(), overlayPaint);
        if (!overlayTarget && !rawTargetRect.isEmpty()) {
            RectF target = getTargetRect();
            if (targetStyle == STYLE_CIRCLE) {
                // The radius is half the longer side: a 220×74 target gives radius 110.
                canvas.drawCircle(target.centerX(), target.centerY(),
                        Math.max(target.width(), target.height()) / 2f, eraserPaint);
            } else {
                canvas.drawRoundRect(target, targetCorner, targetCorner, eraserPaint);
            }
        }
        // Restoring the count composites the layer back onto the view's canvas.
        canvas.restoreToCount(layer);
    }

    @Override
    public LayoutParams generateDefaultLayoutParams() {
        return new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public boolean checkLayoutParams(ViewGroup.LayoutParams p) {
        // Foreign params are rejected here, so adding a child with them converts them through
        // generateLayoutParams.
        return p instanceof LayoutParams;
    }

    @Override
    public ViewGroup.LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
        // Only width and height carry over; shape, padding and offsets take their defaults.
        return new LayoutParams(p);
    }

    /**
     * Where a component goes: GuideComponent's shape and padding values, offsets in dp.
     */
    public static class LayoutParams extends ViewGroup.LayoutParams {
        /**
         * By default a component sits below the target, centred along its width.
         */
        public int shape = GuideComponent.SHAPE_BOTTOM;
        public int padding = GuideComponent.PADDING_CENTER;
        /**
         * In dp, scaled by the screen density in onLayout.
         */
        public int offsetX;
        public int offsetY;

        public LayoutParams(int width, int height) {
            super(width, height);
        }

        public LayoutParams(ViewGroup.LayoutParams source) {
            super(source);
        }
    }
}

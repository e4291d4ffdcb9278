/*
 * Draws text with an outline by painting the text once with a thick stroke and fill in the outline
 * color, then letting TextView draw the normal text on top. The outline color and width come from
 * layout attributes when present.
 */
package com.pritedor.step.money.water.sweat.now.tracker.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.widget.TextView;

import com.fitness.step.water.reminder.money.sweat.StyleableAttrs;

public class StrokeTextView extends TextView {

    public TextPaint strokePaint;
    public int strokeColor = Color.WHITE;
    /**
     * Stays 0 when the view is built without attributes, giving an outline no wider than the
     * glyphs.
     */
    public float strokeWidth = 0;

    public StrokeTextView(Context context) {
        super(context);
        readAttributes(context, null);
    }

    public StrokeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        readAttributes(context, attrs);
    }

    public StrokeTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        readAttributes(context, attrs);
    }

    public StrokeTextView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        readAttributes(context, attrs);
    }

    public final void readAttributes(Context context, AttributeSet attrs) {
        if (attrs != null) {
            TypedArray typedArray = getContext().obtainStyledAttributes(attrs, StyleableAttrs.StrokeTextView);
            // Attribute index 0 is the outline color and index 1 its width; when attributes are
            // given but the width is absent, it defaults to 2 px.
            strokeColor = typedArray.getColor(0, 0x00ffffff);
            strokeWidth = typedArray.getDimension(1, 2);
            typedArray.recycle();
        }
    }

    @Override
    public void onDraw(Canvas canvas) {
        // The outline paint is created once and reused on later draws.
        if (null == strokePaint) {
            strokePaint = new TextPaint();
        }

        Paint textPaint = getPaint();
        // Size, flags and typeface are copied from the TextView paint on every draw so the outline
        // follows any later text style changes.
        strokePaint.setTextSize(textPaint.getTextSize());
        strokePaint.setFlags(textPaint.getFlags());
        strokePaint.setTypeface(textPaint.getTypeface());
        strokePaint.setAlpha(textPaint.getAlpha());
        //边框
        strokePaint.setStyle(Paint.Style.FILL_AND_STROKE);
        strokePaint.setStrokeWidth(strokeWidth);
        strokePaint.setColor(strokeColor);
        String text = getText().toString();
        // Centers the outline horizontally by measured width at the TextView baseline; this places
        // it under the real text only for a single centered line.
        canvas.drawText(text, (getWidth() - strokePaint.measureText(text)) / 2, getBaseline(), strokePaint);
        // Runs after the outline so the normal text is drawn over its center.
        super.onDraw(canvas);
    }

}

/*
 * A text view that is always clickable and always gets a press animation from an animator
 * resource, with an optional ripple around its background. Every constructor funnels into
 * initAttributes, which reads one boolean attribute to decide whether the ripple is added.
 */
package com.pritedor.step.money.water.sweat.now.tracker.widget;

import android.animation.AnimatorInflater;
import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.RippleDrawable;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import com.fitness.step.water.reminder.money.sweat.StyleableAttrs;
import com.pritedor.record.reward.tracker.R;

public class ClickAbleTextView extends AppCompatTextView {

    public ClickAbleTextView(Context context) {
        this(context, null);
    }

    public ClickAbleTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }


    public ClickAbleTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttributes(context, attrs);
    }


    /**
     * The first RippleView attribute, default true, controls only the ripple. The state list
     * animator below is set either way.
     */
    public final void initAttributes(Context context, AttributeSet attrs) {
        setClickable(true);
        TypedArray attributes = context.obtainStyledAttributes(attrs, StyleableAttrs.RippleView);
        boolean enableAnimate = attributes.getBoolean(0, true);
        attributes.recycle();

        if (enableAnimate) {
            Drawable background = getBackground();
            // The existing background serves as both the ripple's content and its mask, so the
            // ripple is clipped to the background's shape.
            RippleDrawable rippleDrawable =
                    new RippleDrawable(ColorStateList.valueOf(Color.parseColor("#66ffffff")),
                            background, background);
            setBackground(rippleDrawable);
        }

        setStateListAnimator(AnimatorInflater.loadStateListAnimator(context,
                R.animator.ripple_aniamtor_of_click));
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }
}

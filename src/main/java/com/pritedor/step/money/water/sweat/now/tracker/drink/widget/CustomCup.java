package com.pritedor.step.money.water.sweat.now.tracker.drink.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.pritedor.step.money.water.sweat.now.tracker.widget.WaveBezierView;

/**
 * The water cup of the drink screens: WaveBezierView's wave-filled circle, filled to the day's
 * drink progress (setProgress, 0 to 1).
 */
public class CustomCup extends WaveBezierView {

    public CustomCup(Context context) {
        super(context);
    }

    public CustomCup(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomCup(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}

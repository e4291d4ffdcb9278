package com.fitness.step.water.reminder.money.sweat;

import com.pritedor.record.reward.tracker.R;

/**
 * The app's custom view attributes (R.styleable of the app). The views read them by index, in the
 * order the styleable declares them.
 */
public class StyleableAttrs {

    public static final int[] HabitTaskCircleProcessView = R.styleable.HabitTaskCircleProcessView;
    public static final int[] RippleView = R.styleable.RippleView;
    public static final int[] RunBigProcessView = R.styleable.RunBigProcessView;
    public static final int[] RunStepProcessView = R.styleable.RunStepProcessView;
    public static final int[] SettingMenuItem = R.styleable.SettingMenuItem;
    public static final int[] StrokeTextView = R.styleable.StrokeTextView;
    public static final int[] WaveBezierView = R.styleable.WaveBezierView;
}

/*
 * A floating notice that shows an advertiser name through showName. It hides itself toward the top
 * two seconds later unless tapped first, and a tap hides it at once.
 */
package com.app.meta.sdk.ui.floatwindow;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.app.meta.sdk.LayoutRes;
import com.app.meta.sdk.ViewIds;
import com.app.meta.sdk.api.permission.FloatWindowManager;

public class FloatStartTimingView extends ConstraintLayout {

    private View contentView;

    private TextView nameView;

    /**
     * Set on tap, so the delayed hide is skipped for a view that is already hidden.
     */
    private boolean clicked;

    public FloatStartTimingView(Context context) {
        super(context);
        initView(context, null);
    }

    public FloatStartTimingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context, attrs);
    }

    public FloatStartTimingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context, attrs);
    }

    public FloatStartTimingView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView(context, attrs);
    }

    private void initView(Context context, AttributeSet attrs) {
        inflate(context, LayoutRes.meta_sdk_float_start_timing, this);

        contentView = findViewById(ViewIds.layout_content);
        contentView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                clicked = true;
                FloatWindowManager.getInstance().hideToTop(getContext(), FloatStartTimingView.this);
            }
        });

        nameView = findViewById(ViewIds.textView_adv_name);
    }

    public void showName(String name) {
        nameView.setText(name);

        // Every showName call posts another two-second timer on the main looper. Earlier timers
        // are not removed, so each one fires and checks clicked.
        Handler handler = new Handler(Looper.getMainLooper());
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!clicked) {
                    FloatWindowManager.getInstance().hideToTop(getContext(), FloatStartTimingView.this);
                }
            }
        }, 2 * 1000);
    }

}

// Stand-in for LoadToast (net.steamcrafted:load-toast), which no registry serves: a plain
// rounded spinner and label at the top of the activity's window while something loads.
package net.steamcrafted.loadtoast;

import android.app.Activity;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

public class LoadToast {

    private final Context context;
    private final LinearLayout view;
    private final ProgressBar spinner;
    private final TextView label;
    private final GradientDrawable background = new GradientDrawable();
    private int borderColor;
    private int borderWidthPx;

    public LoadToast(Context context) {
        this.context = context;
        view = new LinearLayout(context);
        view.setGravity(Gravity.CENTER_VERTICAL);
        spinner = new ProgressBar(context);
        spinner.setIndeterminate(true);
        view.addView(spinner, new LinearLayout.LayoutParams(dp(20), dp(20)));
        label = new TextView(context);
        label.setPadding(dp(8), 0, 0, 0);
        view.addView(label);
        int pad = dp(12);
        view.setPadding(pad, pad / 2, pad, pad / 2);
        background.setCornerRadius(dp(20));
        view.setBackground(background);
    }

    public LoadToast setText(String text) {
        label.setText(text);
        return this;
    }

    public LoadToast setTextColor(int color) {
        label.setTextColor(color);
        return this;
    }

    public LoadToast setBackgroundColor(int color) {
        background.setColor(color);
        return this;
    }

    public LoadToast setBorderColor(int color) {
        borderColor = color;
        background.setStroke(borderWidthPx, borderColor);
        return this;
    }

    public LoadToast setBorderWidthDp(int width) {
        borderWidthPx = dp(width);
        background.setStroke(borderWidthPx, borderColor);
        return this;
    }

    public LoadToast setProgressColor(int color) {
        spinner.setIndeterminateTintList(ColorStateList.valueOf(color));
        return this;
    }

    public LoadToast setTranslationY(int y) {
        view.setTranslationY(y);
        return this;
    }

    public void show() {
        if (view.getParent() == null && context instanceof Activity) {
            ViewGroup decor = (ViewGroup) ((Activity) context).getWindow().getDecorView();
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT,
                    Gravity.TOP | Gravity.CENTER_HORIZONTAL);
            decor.addView(view, lp);
        }
        view.setVisibility(View.VISIBLE);
    }

    public void success() {
        // Hides at once, while the library first shows a success mark and then slides the toast
        // away.
        view.setVisibility(View.GONE);
    }

    private int dp(int value) {
        return Math.round(value * context.getResources().getDisplayMetrics().density);
    }
}

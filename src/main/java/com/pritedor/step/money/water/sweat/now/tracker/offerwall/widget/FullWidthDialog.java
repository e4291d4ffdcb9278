/*
 * Abstract base dialog that, after BaseDialog2's setup, removes the decor padding and window
 * background, sets the width to 80% of the screen, and blocks cancelling by back press or outside
 * touch. Subclasses call super.onCreate before setContentView, as TokenInvalidDialog does.
 */
package com.pritedor.step.money.water.sweat.now.tracker.offerwall.widget;

import android.content.Context;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;

import com.pritedor.step.money.water.sweat.now.tracker.uitl.ScreenUtil2;
import com.pritedor.step.money.water.sweat.now.tracker.widget.BaseDialog2;

public abstract class FullWidthDialog extends BaseDialog2 {
    public FullWidthDialog(Context context) {
        super(context);
    }

    @Override // com.pritedor.step.money.water.sweat.now.tracker.widget.BaseDialog2
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window window = getWindow();
        // Without padding and background, the content layout's own background sets the dialog's
        // look.
        window.getDecorView().setPadding(0, 0, 0, 0);
        window.setBackgroundDrawable(null);
        // Dialog takes 80% of the screen width.
        WindowManager.LayoutParams lp = window.getAttributes();
        // For example, a 1080 px wide screen gives 864 px; the cast truncates any fraction.
        lp.width = (int) (ScreenUtil2.getScreenWidth(getContext()) * 0.8d);
        window.setAttributes(lp);
        // The dialog can then only be closed from code.
        setCancelable(false);
        setCanceledOnTouchOutside(false);
    }
}

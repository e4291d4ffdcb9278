/*
 * Sets up a base dialog window with no decor padding, no window background and a width of 80
 * percent of the screen, and makes it non-cancelable by back press or outside touch. Subclasses
 * call this onCreate first and may then change cancelability.
 */
package com.pritedor.step.money.water.sweat.now.tracker.widget;

import android.content.Context;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;

import com.pritedor.step.money.water.sweat.now.tracker.uitl.ScreenUtil2;

public abstract class ScreenWidthDialog extends BaseDialog2 {

    public ScreenWidthDialog(Context context) {
        super(context);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window window = getDialogWindow();
        window.getDecorView().setPadding(0, 0, 0, 0);
        // Removing the window background leaves any visible background to the content layout.
        window.setBackgroundDrawable(null);
        WindowManager.LayoutParams attributes = window.getAttributes();
        // The width is truncated to an int, so a 1080 px wide screen gives a dialog 864 px wide.
        attributes.width = (int) (ScreenUtil2.getScreenWidth(getDialogContext()) * 0.8);
        window.setAttributes(attributes);

        setCancelableOnBack(false);
        setCancelableOnTouchOutside(false);
    }

}

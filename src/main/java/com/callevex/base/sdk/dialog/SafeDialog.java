/*
 * Dialog base that ignores show and dismiss unless its context is an activity that is neither
 * finishing nor destroyed. On creation it stretches to the full screen width and turns off
 * cancelling.
 */
package com.callevex.base.sdk.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;

public class SafeDialog extends Dialog {
	public Context context;

	public SafeDialog(@NonNull Context context) {
		super(context);
		this.context = context;
	}

	@Override
	public void dismiss() {
		if (!(this.context instanceof Activity) || ((Activity) this.context).isFinishing() || ((Activity) this.context).isDestroyed()) {
			return;
		}
		super.dismiss();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Window window = getWindow();
		window.getDecorView().setPadding(0, 0, 0, 0);
		// Removing the padding and background leaves the layout's own views to draw the dialog's
		// shape.
		window.setBackgroundDrawable(null);
		WindowManager.LayoutParams lp = window.getAttributes();
		lp.width = WindowManager.LayoutParams.MATCH_PARENT;
		window.setAttributes(lp);
		setCanceledOnTouchOutside(false);
		// Runs on first show, so a later setCancelable call is needed to allow back-press closing.
		setCancelable(false);
	}

	@Override
	public void show() {
		if (!(this.context instanceof Activity) || ((Activity) this.context).isFinishing() || ((Activity) this.context).isDestroyed()) {
			return;
		}
		super.show();
	}
}

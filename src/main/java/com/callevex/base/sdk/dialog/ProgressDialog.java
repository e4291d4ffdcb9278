/*
 * Loading dialog that shows a text tip and stays on screen for at least one second after it
 * appears. It closes only if its owning activity is still alive.
 */
package com.callevex.base.sdk.dialog;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.StringRes;

import com.app.meta.sdk.ViewIds;
import com.callevex.base.sdk.LayoutResources;
import com.callevex.base.sdk.util.Logger;

public class ProgressDialog extends SafeDialog {

	public String tip;
	public long showTime;
	public TextView tipView;
	public Context context2;

	public ProgressDialog(@NonNull Context context) {
		super(context);
		this.context2 = context;
	}


	public ProgressDialog setTip(@StringRes int tip) {
		try {
			// Updates the view directly once the dialog exists; before that, onCreate applies the
			// stored tip.
			this.tip = getContext().getString(tip);
			if (tipView != null) {
				tipView.setText(this.tip);
			}
		} catch (Exception | Error e) {
			e.printStackTrace();
		}
		return this;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(LayoutResources.playbase_dialog_progress);
		tipView = findViewById(ViewIds.textView_tip);
		tipView.setText(tip);
	}

	@Override
	public void show() {
		if (!(this.context2 instanceof Activity) || ((Activity) this.context2).isFinishing() || ((Activity) this.context2).isDestroyed()) {
			return ;
		}
		super.show();
		// Recorded only after a real show, so the minimum time is measured from when the dialog
		// appeared; a skipped show leaves the old value.
		showTime = System.currentTimeMillis();
	}

	public final void dismissSafely() {
		if (!(this.context2 instanceof Activity) || ((Activity) this.context2).isFinishing() || ((Activity) this.context2).isDestroyed()) {
			return;
		}
		super.dismiss();
	}

	// Keeps the dialog visible for at least one second before dismissing it
	@Override
	public void dismiss() {
		long duration = System.currentTimeMillis() - showTime;
		Logger.log("ProgressDialog", "show interval: " + duration);
		// e.g. dismissed 300 ms after show, the close is posted to the main looper 700 ms later,
		// while at 1500 ms it closes at once; with showTime still 0 the gap is huge and it closes
		// immediately.
		if (duration < 1000) {
			new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
				@Override
				public void run() {
					// The delayed close goes through dismissSafely, so it does nothing if the
					// activity finished during the wait.
					dismissNow(ProgressDialog.this);
				}
			}, 1000 - duration);
		} else {
			dismissSafely();
		}
	}

	public static void dismissNow(ProgressDialog dialog) {
		dialog.dismissSafely();
	}

}

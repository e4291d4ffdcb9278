/*
 * Base activity that logs each lifecycle callback under the subclass's simple name and owns one
 * reusable loading dialog, shown with showLoadingDialog and closed with hideLoadingDialog.
 */
package com.callevex.base.sdk.activity;

import android.os.Bundle;

import androidx.annotation.StringRes;
import androidx.appcompat.app.AppCompatActivity;

import com.callevex.base.sdk.dialog.ProgressDialog;
import com.callevex.base.sdk.util.Logger;

public class BaseActivity extends AppCompatActivity {

	public final String tag = this.getClass().getSimpleName();
	public ProgressDialog loadingDialog;

	/**
	 * Clears the field right after dismiss, so the next showLoadingDialog builds a fresh dialog
	 * even while this one is still waiting out its minimum display time.
	 */
	public void hideLoadingDialog() {
		if (loadingDialog != null && loadingDialog.isShowing()) {
			loadingDialog.dismiss();
			loadingDialog = null;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Logger.log(tag, "onCreate");
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		Logger.log(tag, "onDestroy");
		loadingDialog = null;
	}

	@Override
	public void onPause() {
		super.onPause();
		Logger.log(tag, "onPause");
	}

	@Override
	public void onResume() {
		super.onResume();
		Logger.log(tag, "onResume");
	}

	@Override
	public void onStop() {
		super.onStop();
		Logger.log(tag, "onStop");
	}

	public void showLoadingDialog(@StringRes int tip, boolean cancelable) {
		if (isFinishing()) {
			return;
		}
		if (loadingDialog == null) {
			loadingDialog = new ProgressDialog(this);
		}
		loadingDialog.setTip(tip);
		if (!loadingDialog.isShowing()) {
			loadingDialog.show();
		}
		// Set after show because the first show runs the dialog's onCreate, which forces
		// cancelable to false and would undo an earlier setting.
		loadingDialog.setCancelable(cancelable);
	}
}

package com.app.meta.sdk.ui.base;

import androidx.annotation.StringRes;

/**
 * The SDK's pages share the base activity of com.callevex.base.sdk (lifecycle logs and the
 * loading dialog). This adds the names the SDK's pages use: the TAG field and a loading dialog that
 * the back key cannot close.
 */
public class BaseActivity extends com.callevex.base.sdk.activity.BaseActivity {

    /**
     * The same simple class name as tag, so logs name the concrete page.
     */
    protected final String TAG = tag;

    public void showLoadingDialog(@StringRes int tip) {
        showLoadingDialog(tip, false);
    }
}

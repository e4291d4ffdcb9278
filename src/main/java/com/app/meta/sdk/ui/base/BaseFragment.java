/*
 * Base fragment that logs lifecycle callbacks, keeps a reusable progress dialog and tracks whether
 * the fragment is visible to the user. The visibility flag is set on resume and cleared on pause.
 * It also follows onHiddenChanged, so both lifecycle pauses and hide or show transactions update
 * it.
 */
package com.app.meta.sdk.ui.base;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.app.meta.sdk.core.util.LogUtil;
import com.app.meta.sdk.ui.dialog.ProgressDialog;

public class BaseFragment extends Fragment {

    /**
     * Taken from the runtime class, so subclasses log under their own simple name.
     */
    protected final String TAG = getClass().getSimpleName();
    protected Context mContext;
    public ProgressDialog loadingDialog;
    public boolean visibleToUser;

    public void showLoadingDialog(int tipRes) {
        showLoadingDialog(tipRes, false);
    }

    /**
     * The dialog is created on first use and reused until hidden, so a repeat call only updates
     * the tip and the cancelable flag without showing it again. Nothing happens if the activity is
     * gone or finishing, and any Exception or Error is printed rather than thrown.
     */
    public void showLoadingDialog(int tipRes, boolean backEnable) {
        try {
            Activity activity = getActivity();
            if (activity != null && !activity.isFinishing()) {
                if (loadingDialog == null) {
                    loadingDialog = new ProgressDialog(activity);
                }
                loadingDialog.setTipRes(tipRes);
                if (!loadingDialog.isShowing()) {
                    loadingDialog.show();
                }
                loadingDialog.setCancelable(backEnable);
            }
        } catch (Exception | Error e) {
            e.printStackTrace();
        }
    }

    public void hideLoadingDialog() {
        try {
            if (loadingDialog != null && loadingDialog.isShowing()) {
                loadingDialog.dismiss();
                // Dropping the reference makes the next show build a fresh dialog on the activity
                // current at that time.
                loadingDialog = null;
            }
        } catch (Exception | Error e) {
            e.printStackTrace();
        }
    }

    public boolean isVisibleForUser() {
        return visibleToUser;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        LogUtil.d(TAG, "onAttach");
        mContext = context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogUtil.d(TAG, "onCreate");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LogUtil.d(TAG, "onCreateView");
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LogUtil.d(TAG, "onDestroy");
        // The dialog is dismissed and the reference released here.
        hideLoadingDialog();
        loadingDialog = null;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        LogUtil.d(TAG, "onDestroyView");
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        LogUtil.d(TAG, "onHiddenChanged, visible: " + !hidden);
        // Set straight from the hidden state, whether or not the fragment is resumed.
        visibleToUser = !hidden;
    }

    @Override
    public void onPause() {
        super.onPause();
        LogUtil.d(TAG, "onPause");
        visibleToUser = false;
    }

    @Override
    public void onResume() {
        super.onResume();
        LogUtil.d(TAG, "onResume");
        visibleToUser = true;
    }
}

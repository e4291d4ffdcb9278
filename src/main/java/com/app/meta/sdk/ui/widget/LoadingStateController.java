package com.app.meta.sdk.ui.widget;

import android.view.View;

import androidx.core.widget.ContentLoadingProgressBar;

/**
 * Swaps a content view for a progress bar while work is running. The content becomes INVISIBLE
 * rather than GONE, so the progress bar can sit in its place without the layout moving.
 */
public class LoadingStateController {

    public final View contentView;
    public final ContentLoadingProgressBar progressBar;
    public boolean loading;

    public LoadingStateController(View contentView, ContentLoadingProgressBar progressBar) {
        this.contentView = contentView;
        this.progressBar = progressBar;
    }

    public boolean isLoading() {
        return loading;
    }

    public void showLoading() {
        loading = true;
        contentView.setVisibility(View.INVISIBLE);
        progressBar.show();
    }

    public void hideLoading() {
        loading = false;
        progressBar.hide();
        contentView.setVisibility(View.VISIBLE);
    }
}

package com.app.meta.sdk.ui.dialog.listener;

/**
 * Ignores every click, so callers override only the buttons their dialog shows.
 */
public class SimpleDialogListener implements DialogListener {

    @Override
    public void onCloseClick() {

    }

    @Override
    public void onLeftClick() {

    }

    @Override
    public void onRightClick() {

    }
}

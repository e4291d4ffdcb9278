package com.app.meta.sdk.ui.dialog.listener;

/**
 * Clicks of a dialog's close icon and its left and right buttons.
 */
public interface DialogListener {

    void onCloseClick();

    void onLeftClick();

    /**
     * Listeners of dialogs whose right button they don't handle may leave this out; the click is
     * then ignored.
     */
    default void onRightClick() {

    }
}

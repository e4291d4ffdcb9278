package com.callevex.base.sdk.dialog.listener;

/**
 * Clicks on the buttons of ImageTextDialog. The dialog does not dismiss itself on a click.
 */
public interface DialogClickListener {
    void onLeftClick();

    void onRightClick();

    void onCloseClick();
}

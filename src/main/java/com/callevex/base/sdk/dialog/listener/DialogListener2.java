package com.callevex.base.sdk.dialog.listener;

/**
 * For dialogs that show only the right button and the close button: a left click does nothing.
 */
public interface DialogListener2 extends DialogClickListener {
    @Override
    default void onLeftClick() {
    }
}

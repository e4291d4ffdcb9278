/*
 * Empty close and left-click callbacks, so a subclass needs to override only the ones it uses.
 */
package com.pritedor.step.money.water.sweat.now.tracker.user;

import com.app.meta.sdk.ui.dialog.listener.DialogListener;

public class DialogListenerAdapter implements DialogListener {
    @Override
    public void onCloseClick() {

    }

    @Override
    public void onLeftClick() {

    }
}

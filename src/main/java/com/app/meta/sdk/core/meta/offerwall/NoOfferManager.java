/*
 * Singleton that passes a "no offer" notice for an advertiser id to every registered listener, and
 * shows one confirmation dialog at a time on the UI thread. Listeners sit in a copy-on-write set,
 * so a callback can register or unregister during callbackNoOffer without breaking the loop. The
 * dialog field is shared state: it stops a second dialog from opening while one is showing, and it
 * is cleared when the confirm button is pressed.
 */
package com.app.meta.sdk.core.meta.offerwall;

import android.app.Activity;
import android.os.Looper;
import android.view.View;

import com.app.meta.sdk.StringRes;
import com.app.meta.sdk.ui.dialog.ConfirmDialog;
import com.app.meta.sdk.ui.dialog.listener.SimpleDialogListener;

import java.util.concurrent.CopyOnWriteArraySet;

public class NoOfferManager {
    /**
     * Adding the same listener twice keeps one entry, and each loop walks a snapshot of the set
     * taken when the loop starts.
     */
    public CopyOnWriteArraySet<NoOfferListener> listeners = new CopyOnWriteArraySet<>();

    public static NoOfferManager getInstance() {
        return INSTANCE;
    }

    public static final NoOfferManager INSTANCE = new NoOfferManager();

    /**
     * Listeners run one after another on the caller's thread, in the set's insertion order.
     */
    public void callbackNoOffer(long advertiserId) {
        for (NoOfferListener listener : listeners) {
            listener.onNoOffer(advertiserId);
        }
    }

    public interface NoOfferListener {
        void onNoOffer(long advertiserId);
    }

    public void registerListener(NoOfferListener listener) {
        if (listener != null) {
            listeners.add(listener);
        }
    }

    public void unRegisterListener(NoOfferListener listener) {
        if (listener != null) {
            listeners.remove(listener);
        }
    }

    /**
     * Only set to null by the confirm button, so a dialog closed any other way stays here until
     * the isShowing check replaces it.
     */
    public ConfirmDialog dialog;

    public void showNoOfferDialog(final Activity activity, final View.OnClickListener clickListener) {
        if (activity == null) {
            return;
        }
        final Runnable runnable = new Runnable() {
            @Override
            public void run() {
                // Prevents stacked dialogs when several no-offer events arrive close together.
                if (dialog != null && dialog.isShowing()) {
                    return;
                }
                dialog = new ConfirmDialog(activity).setTitleRes(StringRes.meta_sdk_adv_no_offer_dialog_title)
                        .setDescRes(StringRes.meta_sdk_adv_no_offer_dialog_desc)
                        .setRightRes(StringRes.meta_sdk_comm_sure)
                        .setListener(new SimpleDialogListener() {
                            @Override
                            public void onRightClick() {
                                dialog.dismiss();
                                dialog = null;
                                if (clickListener != null) {
                                    // The click listener receives a null View, so it must not use
                                    // its argument.
                                    clickListener.onClick(null);
                                }
                            }
                        });
                dialog.show();
            }
        };
        // Dialogs must be built and shown on the main thread, so other threads hand the work to
        // the activity's UI thread.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    runnable.run();
                }
            });
        }
    }
}

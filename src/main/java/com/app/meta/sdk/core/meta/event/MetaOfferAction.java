package com.app.meta.sdk.core.meta.event;

import com.app.meta.sdk.core.meta.duration.DurationOffer;
import com.app.meta.sdk.core.meta.install.InstallingOffer;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Tells registered listeners what the user did with an offer: an app got installed, or a duration
 * offer was played long enough. Listeners are called on the caller's thread, in the order they
 * registered.
 */
public class MetaOfferAction {

    public static final MetaOfferAction instance = new MetaOfferAction();

    public final CopyOnWriteArrayList<Listener> listeners = new CopyOnWriteArrayList<>();

    public static MetaOfferAction getInstance() {
        return instance;
    }

    /**
     * A listener already registered is not added twice.
     */
    public void registerListener(Listener listener) {
        if (listener != null) {
            listeners.addIfAbsent(listener);
        }
    }

    public void onInstalled(InstallingOffer installingOffer, String status, boolean addToTrackList) {
        for (Listener listener : listeners) {
            listener.onInstalled(installingOffer, status, addToTrackList);
        }
    }

    public void onFinishDuration(DurationOffer offer) {
        for (Listener listener : listeners) {
            listener.onFinishDuration(offer);
        }
    }

    public interface Listener {
        void onFinishDuration(DurationOffer offer);

        void onInstalled(InstallingOffer installingOffer, String status, boolean addToTrackList);
    }
}

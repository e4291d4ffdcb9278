package com.app.meta.sdk.ui;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkRequest;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.app.meta.sdk.core.util.LogUtil;
import com.app.meta.sdk.core.util.NetworkUtil;

/**
 * Publishes whether the device has a network connection, for the offer wall's network error
 * view. The value is read once in init and again whenever a network comes or goes.
 */
public class OfferWallViewModel extends ViewModel {

    public final MutableLiveData<Boolean> networkConnected = new MutableLiveData<>();
    public Context appContext;
    public ConnectivityManager connectivityManager;
    public ConnectivityManager.NetworkCallback networkCallback;

    public MutableLiveData<Boolean> getNetworkConnected() {
        return networkConnected;
    }

    /**
     * Only the first call registers the callback. The application context is kept, so the view
     * model never holds on to an activity.
     */
    public void init(Context context) {
        if (networkCallback != null) {
            return;
        }
        appContext = context.getApplicationContext();
        networkConnected.setValue(NetworkUtil.isNetworkConnected(appContext));

        connectivityManager = (ConnectivityManager) appContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager == null) {
            return;
        }
        networkCallback = new ConnectivityManager.NetworkCallback() {
            @Override
            public void onAvailable(Network network) {
                updateNetworkState();
            }

            @Override
            public void onLost(Network network) {
                updateNetworkState();
            }
        };
        NetworkRequest request = new NetworkRequest.Builder()
                .addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
                .build();
        try {
            connectivityManager.registerNetworkCallback(request, networkCallback);
        } catch (Exception | Error e) {
            e.printStackTrace();
        }
    }

    /**
     * The callbacks run on a connectivity thread, so the value is posted. onLost of one network
     * can come while another is still up; the state is read from the system rather than from the
     * callback.
     */
    public final void updateNetworkState() {
        boolean connected = NetworkUtil.isNetworkConnected(appContext);
        LogUtil.d("OfferWallViewModel", "network connected: " + connected);
        networkConnected.postValue(connected);
    }

    @Override
    protected void onCleared() {
        super.onCleared();
        if (connectivityManager != null && networkCallback != null) {
            try {
                connectivityManager.unregisterNetworkCallback(networkCallback);
            } catch (Exception | Error e) {
                e.printStackTrace();
            }
        }
    }
}

/*
 * Fetches the Google advertising ID and the limit-ad-tracking flag by binding directly to the
 * Google Play services identifier service and speaking its binder protocol by hand.
 * fetchAdvertisingInfo must run off the main thread because it blocks. It checks that the Play
 * Store package is installed and binds with an AdvertisingConnection. It then waits up to 11
 * seconds for the binder that onServiceConnected hands over through a one-slot queue, and wraps it
 * in AdvertisingInterface for two transactions. Once binding succeeds, the service is unbound in a
 * finally block whatever the outcome.
 */
package com.pritedor.step.money.water.sweat.now.tracker.uitl.gaid;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Looper;
import android.os.Parcel;
import android.os.RemoteException;

import java.io.IOException;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

public class AdvertisingIdFetcher {

    /**
     * Package checked for installation before binding; getPackageInfo throws NameNotFoundException
     * when it is missing, which ends the fetch.
     */
    public static String DEFAULT_VENDING_PACKAGE = "com.android.vending";

    public static AdvertisingIdInfo fetchAdvertisingInfo(Context context) throws Exception {
        String packageName = DEFAULT_VENDING_PACKAGE;
        // The wait in getBinder would otherwise block the UI thread for up to 11 seconds, so
        // main-thread calls are rejected up front.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            throw new IllegalStateException("Cannot be called from the main thread");
        }
        try {
            PackageManager pm = context.getPackageManager();
            // Only a thrown exception matters here; the returned package info is discarded.
            pm.getPackageInfo(packageName, 0);
        } catch (Exception e) {
            throw e;
        }


        AdvertisingConnection connection = new AdvertisingConnection();
        Intent intent = new Intent(
                "com.google.android.gms.ads.identifier.service.START");
        // Setting the package makes the bind intent explicit, which Android requires for
        // bindService.
        intent.setPackage("com.google.android.gms");
        boolean isBind = context.bindService(intent, connection, Context.BIND_AUTO_CREATE);
        if (!isBind) {
            throw new IOException("Google Play connection failed");
        }
        try {
            // Blocks until onServiceConnected delivers the binder or 11 seconds pass; a timeout
            // yields null, reported below as a connection failure.
            IBinder binder = connection.getBinder();
            if (binder == null) {
                throw new IOException("Google Play connection failed");
            }
            AdvertisingInterface adInterface = new AdvertisingInterface(binder);
            String id = adInterface.getId();
            boolean isLAT = adInterface.isLimitAdTrackingEnabled(true);
            return new AdvertisingIdInfo(id, isLAT);
        } catch (Exception e) {
            throw e;
        } finally {
            // Runs whether the transactions succeed or throw, so the binding does not outlive this
            // call.
            context.unbindService(connection);
        }
    }


    /**
     * Bridges the asynchronous service callback to the blocking caller: the callback puts the
     * binder into a capacity-1 queue and getBinder takes it out on the worker thread.
     */
    public static final class AdvertisingConnection implements ServiceConnection {
        public boolean connected = false;
        public final LinkedBlockingQueue<IBinder> binderQueue = new LinkedBlockingQueue<>(1);

        public AdvertisingConnection() {
        }

        /**
         * connected marks that the single allowed wait has begun; a second getBinder call on the
         * same connection throws IllegalStateException.
         */
        public IBinder getBinder() throws InterruptedException {
            if (this.connected) {
                throw new IllegalStateException();
            }
            this.connected = true;
            return binderQueue.poll(11, TimeUnit.SECONDS);
        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            try {
                // With capacity 1, put waits for space if a binder is already queued.
                this.binderQueue.put(service);
            } catch (InterruptedException ignored) {

            }
        }

        // Called when the service is unexpectedly disconnected.
        @Override
        public void onServiceDisconnected(ComponentName name) {
        }
    }

    /**
     * Hand-written client for the identifier service: each call writes the interface token, sends
     * a numbered transaction and reads the reply after checking for a remote exception.
     */
    public static final class AdvertisingInterface implements IInterface {
        private static final String ADVERTISING_ID_SERVICE_INTERFACE_TOKEN =
                "com.google.android.gms.ads.identifier.internal.IAdvertisingIdService";
        private static final String ADVERTISING_ID = "com.google.android.gms.ads.identifier.internal.IAdvertisingIdService";
        public IBinder binder;

        public AdvertisingInterface(IBinder pBinder) {
            binder = pBinder;
        }

        @Override
        public IBinder asBinder() {
            return binder;
        }

        public String getId() throws RemoteException {
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();
            String id;
            try {
                data.writeInterfaceToken(ADVERTISING_ID);
                // Transaction code 1 returns the ID as a string; flags 0 makes this a blocking
                // two-way call.
                binder.transact(1, data, reply, 0);
                // readException rethrows any exception the service wrote into the reply before the
                // payload is read.
                reply.readException();
                id = reply.readString();
            } finally {
                // Both parcels go back to the pool whether or not the transaction threw.
                reply.recycle();
                data.recycle();
            }
            return id;
        }

        public boolean isLimitAdTrackingEnabled(boolean paramBoolean) throws RemoteException {
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();
            boolean limitAdTracking;
            try {
                data.writeInterfaceToken(ADVERTISING_ID_SERVICE_INTERFACE_TOKEN);
                // The boolean argument travels as int 1 or 0; fetchAdvertisingInfo always passes
                // true.
                data.writeInt(paramBoolean ? 1 : 0);
                binder.transact(2, data, reply, 0);
                reply.readException();
                // Any nonzero int in the reply means limit ad tracking is on.
                limitAdTracking = 0 != reply.readInt();
            } finally {
                reply.recycle();
                data.recycle();
            }
            return limitAdTracking;
        }
    }

    /**
     * Advertising Info holding Google Advertising ID and a limit ad tracking
     * boolean
     */
    public static final class AdvertisingIdInfo {
        public final String id;
        public final boolean limitAdTracking;


        public AdvertisingIdInfo(String pId, boolean pLimitAdTrackingEnabled) {
            id = pId;
            limitAdTracking = pLimitAdTrackingEnabled;
        }

        /**
         * Returns Google Advertising ID
         */
        public String getId() {
            return id;
        }
    }

}

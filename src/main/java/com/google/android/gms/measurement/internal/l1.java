/*
 * Captures a service object, a shared AtomicReference and two strings so that a later run() can
 * pass them on as one deferred call.
 */
package com.google.android.gms.measurement.internal;

import java.util.concurrent.atomic.AtomicReference;

public final class l1 implements Runnable {

    public final zzia service;

    public final AtomicReference resultReference;

    public final String firstValue;

    public final String secondValue;

    // The first String argument is accepted but not used.
    public l1(zzia zzia, AtomicReference atomicReference, String str, String str2, String str3) {
        this.service = zzia;
        this.resultReference = atomicReference;
        this.firstValue = str2;
        this.secondValue = str3;
    }

    @Override
    public final void run() {
        // Null goes in the second argument slot, and the other three arguments are passed through
        // unchanged. The first constructor string is never stored, so it cannot reach this call.
        this.service.zzs.zzt().zzw(this.resultReference, null, this.firstValue, this.secondValue);
    }
}

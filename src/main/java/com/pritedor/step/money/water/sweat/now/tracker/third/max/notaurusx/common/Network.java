package com.pritedor.step.money.water.sweat.now.tracker.third.max.notaurusx.common;

/**
 * Ad networks a mediated ad can come from, as MaxNetworkHelper names them.
 */
public enum Network {
    ADMOB,
    FACEBOOK,
    DFP,
    APPLOVIN,
    APPLOVIN_EXCHANGE,
    UNITY,
    IRON_SOURCE,
    VUNGLE,
    MAIO,
    CHARTBOOST,
    MOPUB,
    INMOBI,
    TAPJOY,
    FYBER,
    ADCOLONY,
    PANGLE,
    NEND,
    MINTEGRAL,
    UNKNOWN
}

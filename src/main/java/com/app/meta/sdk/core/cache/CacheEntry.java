package com.app.meta.sdk.core.cache;

/**
 * A value kept in memory with the time it was stored, so that readers can tell its age.
 */
public class CacheEntry<T> {

    public T value;
    public long time;

    public T getValue() {
        return value;
    }

    /**
     * Stores the value and stamps the current time.
     */
    public void setValue(T value) {
        this.value = value;
        this.time = System.currentTimeMillis();
    }

    public long getTime() {
        return time;
    }
}

/*
 * Holds one process-wide on/off flag for data collection behind a lazily created singleton; it
 * starts on and changes only through enable and disable.
 */
package com.wellevia.dfga.sdk.app.manager.collect;

/**
 * Whether data is collected; on until disabled. While off nothing is reported.
 */
public final class DataCollectSwitch {

    private static DataCollectSwitch instance;
    /**
     * volatile so a change made on one thread is seen at once by the threads that report events.
     */
    private volatile boolean enabled = true;

    public static synchronized DataCollectSwitch getInstance() {
        if (instance == null) {
            instance = new DataCollectSwitch();
        }
        return instance;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void enable() {
        enabled = true;
    }

    public void disable() {
        enabled = false;
    }
}

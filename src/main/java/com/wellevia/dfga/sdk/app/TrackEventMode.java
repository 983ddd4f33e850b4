package com.wellevia.dfga.sdk.app;

/**
 * Which events the SDK reports by itself.
 */
public enum TrackEventMode {
    /** No automatic events. */
    None,
    /** Reports app start and app end (the default). */
    AppStartEnd
}

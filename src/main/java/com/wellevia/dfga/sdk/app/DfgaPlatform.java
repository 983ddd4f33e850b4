/*
 * Lazily creates the single DfgaApi, a DfgaPlatform2, under the class lock, so concurrent first
 * calls still share one instance.
 */
package com.wellevia.dfga.sdk.app;

/**
 * Entry point of the SDK: hands out the one platform instance.
 */
public final class DfgaPlatform {

    private static DfgaApi instance;

    private DfgaPlatform() {}

    public static synchronized DfgaApi getInstance() {
        if (instance == null) {
            instance = new DfgaPlatform2();
        }
        return instance;
    }
}

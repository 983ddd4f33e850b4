/*
 * Fixed SDK values, here the asset name of the MIIT identifier SDK's config.
 */
package com.wellevia.dfga.sdk.app.utils;

/**
 * Fixed values of the SDK.
 */
public final class Constant {

    /** Asset holding the MIIT identifier SDK's config. */
    public static final String MIIT_CONFIG = "supplierconfig.json";

    private Constant() {}
}

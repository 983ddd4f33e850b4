/*
 * Builds collector URLs by appending an endpoint path to a domain that setConfig chooses once.
 */
package com.wellevia.dfga.sdk.app.net;

import com.wellevia.dfga.sdk.app.DfgaConfig;
import com.wellevia.dfga.sdk.app.net.request.RequestType;

/**
 * The collector's address: the system property dfga.clientLogDomain when set, else the config's
 * clientLogDomain.
 */
public final class ApiUrlProvider {

    private static String domain;

    private ApiUrlProvider() {}

    public static void setConfig(DfgaConfig config) {
        // setConfig must run before getUrl; a set system property wins over the config, so domain
        // D with ABTEST gives D followed by /abtest/config.
        domain = System.getProperty("dfga.clientLogDomain", config.clientLogDomain);
    }

    public static String getUrl(RequestType type) {
        return domain + type.path;
    }
}

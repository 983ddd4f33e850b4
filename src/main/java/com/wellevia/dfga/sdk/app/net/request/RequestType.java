/*
 * Lists the collector endpoints; each path starts with a slash because ApiUrlProvider appends it
 * straight to the domain.
 */
package com.wellevia.dfga.sdk.app.net.request;

/**
 * The collector's endpoints.
 */
public enum RequestType {
    UPLOAD("/log/upload"),
    /** A/B config of one experiment. */
    ABTEST("/abtest/config"),
    /** A/B values of all the project's experiments. */
    ABTEST_V2("/abtest/v2");

    public final String path;

    RequestType(String path) {
        this.path = path;
    }
}

/*
 * Integer results of the event and property calls; 0 means accepted, and any other value names the
 * first check that failed, in EventSender's order.
 */
package com.wellevia.dfga.sdk.app.utils;

/**
 * Return codes of the event and property calls.
 */
public final class APIErrorCode {

    public static final int API_OK = 0;
    public static final int INVALID_PROJECT_NAME = 1;
    public static final int PROJECT_NOT_REGISTERED = 2;
    public static final int INVALID_EVENT_NAME = 3;
    public static final int INVALID_PROPERTY_KEY = 4;
    public static final int INVALID_PROPERTY_VALUE = 5;

    private APIErrorCode() {}
}

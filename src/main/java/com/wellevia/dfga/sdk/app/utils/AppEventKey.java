/*
 * String names of the events the SDK creates itself and the property keys they carry.
 */
package com.wellevia.dfga.sdk.app.utils;

/**
 * Names of the events the SDK reports by itself, and their keys.
 */
public final class AppEventKey {

    public static final String LOGIN_EVENT = "login";
    /**
     * The login event nests previous_login_id and third_login under login_info, which is the
     * layout EventsTest reads.
     */
    public static final String LOGIN_INFO_KEY = "login_info";
    public static final String PREVIOUS_LOGIN_ID_KEY = "previous_login_id";
    public static final String THIRD_LOGIN_KEY = "third_login";
    public static final String ABTEST_EVENT = "abtest_exposure";
    public static final String APP_START_EVENT = "app_start";
    public static final String APP_END_EVENT = "app_end";
    public static final String DURATION_KEY = "duration";

    private AppEventKey() {}
}

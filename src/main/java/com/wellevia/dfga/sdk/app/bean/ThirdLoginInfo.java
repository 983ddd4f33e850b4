/*
 * Pairs a third-party platform with that platform's user id; both final fields are fixed at
 * construction and neither is checked, so either can be null.
 */
package com.wellevia.dfga.sdk.app.bean;

/**
 * A user's account on a third-party platform, sent with the login event.
 */
public class ThirdLoginInfo {

    private final String platform;
    private final String userId;

    public ThirdLoginInfo(String platform, String userId) {
        this.platform = platform;
        this.userId = userId;
    }

    public String getPlatform() {
        return platform;
    }

    public String getUserId() {
        return userId;
    }
}

/*
 * Implementations that touch views must move to the main thread themselves.
 */
package com.wellevia.dfga.sdk.app.common;

/**
 * Outcome of a request; called on the request's background thread.
 */
public interface NetworkCallback {

    void onSuccess(String result);

    void onFailure(Throwable t);
}

/*
 * Names the two repeated SDK jobs: uploading trace events and refreshing the A/B config.
 */
package com.wellevia.dfga.sdk.app.service;

/**
 * The SDK's repeated tasks.
 */
public enum TaskType {
    UPLOAD_APP_TRACE_EVENT,
    ABTEST_REFRESH
}

/*
 * Tracks the app's foreground span through the activity lifecycle callbacks. The start and end
 * events go through EventReporter with type 2 under the config's project, and the end event
 * carries the elapsed milliseconds under DURATION_KEY.
 */
package com.wellevia.dfga.sdk.app.manager;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.os.SystemClock;

import com.wellevia.dfga.sdk.app.DfgaConfig;
import com.wellevia.dfga.sdk.app.TrackEventMode;
import com.wellevia.dfga.sdk.app.event.EventReporter;
import com.wellevia.dfga.sdk.app.utils.AppEventKey;

import java.util.HashMap;
import java.util.Map;

/**
 * Counts started activities: the first one started reports app start, the last one stopped
 * reports app end with its duration. Nothing is reported when the track mode is None.
 */
public class ActivityLifecycleTracker implements Application.ActivityLifecycleCallbacks {

    private final DfgaConfig config;
    /**
     * Counted in every mode, None included; moving from one activity to another never reaches
     * zero, because the new one starts before the old one stops, so no end and start pair is
     * reported.
     */
    private int started;
    /**
     * Taken from elapsedRealtime, which counts through sleep and ignores wall-clock changes; a
     * start at 5000 and an end at 65000 report a duration of 60000.
     */
    private long startTime;

    public ActivityLifecycleTracker(DfgaConfig config) {
        this.config = config;
    }

    @Override
    public void onActivityStarted(Activity activity) {
        // Post-increment compares the old count, so only the start that finds zero activities
        // running matches.
        if (started++ == 0 && config.trackEventMode != TrackEventMode.None) {
            startTime = SystemClock.elapsedRealtime();
            EventReporter.getInstance().report(config.projectName, AppEventKey.APP_START_EVENT,
                    new HashMap<String, Object>(), 2);
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {
        // Pre-decrement compares the new count, so only the stop that leaves no activity started
        // matches.
        if (--started == 0 && config.trackEventMode != TrackEventMode.None) {
            Map<String, Object> properties = new HashMap<>();
            properties.put(AppEventKey.DURATION_KEY, SystemClock.elapsedRealtime() - startTime);
            EventReporter.getInstance().report(config.projectName, AppEventKey.APP_END_EVENT,
                    properties, 2);
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {}

    @Override
    public void onActivityResumed(Activity activity) {}

    @Override
    public void onActivityPaused(Activity activity) {}

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {}

    @Override
    public void onActivityDestroyed(Activity activity) {}
}

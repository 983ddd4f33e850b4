/*
 * Keeps at most one repeating Runnable per TaskType, run through a Handler on the main thread.
 * Each run reposts itself, and cancel removes both the map entry and the pending post.
 * UPLOAD_APP_TRACE_EVENT uploads events, and any other type refreshes the A/B values.
 */
package com.wellevia.dfga.sdk.app.manager;

import android.os.Handler;
import android.os.Looper;

import com.wellevia.dfga.sdk.app.abtest.AbTestManager;
import com.wellevia.dfga.sdk.app.event.EventReporter;
import com.wellevia.dfga.sdk.app.service.TaskType;

import java.util.EnumMap;
import java.util.Map;

/**
 * Repeats the SDK's tasks on the main looper.
 */
public final class TimerScheduler {

    private static final Handler HANDLER = new Handler(Looper.getMainLooper());
    private static final Map<TaskType, Runnable> TASKS = new EnumMap<>(TaskType.class);

    private TimerScheduler() {}

    /**
     * Runs the task every periodMs, the first time after one period; replaces an earlier schedule.
     */
    public static synchronized void schedule(final TaskType type, final long periodMs) {
        // Cancelling first means a second schedule replaces the first instead of running alongside
        // it; the lock is reentrant, so this nested call works.
        cancel(type);
        Runnable task = new Runnable() {
            @Override
            public void run() {
                if (type == TaskType.UPLOAD_APP_TRACE_EVENT) {
                    EventReporter.getInstance().upload();
                } else {
                    AbTestManager.getInstance().refresh();
                }
                // Reposting after the work makes the period count from the end of each run, and
                // that work runs on the main thread.
                HANDLER.postDelayed(this, periodMs);
            }
        };
        TASKS.put(type, task);
        HANDLER.postDelayed(task, periodMs);
    }

    public static synchronized void cancel(TaskType type) {
        Runnable task = TASKS.remove(type);
        if (task != null) {
            // removeCallbacks drops the pending post, so the task does not run again.
            HANDLER.removeCallbacks(task);
        }
    }
}

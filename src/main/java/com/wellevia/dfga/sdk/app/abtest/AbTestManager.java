/*
 * Keeps the latest A/B v2 values of the main project as one JSON object and answers typed lookups
 * from it. forceRefresh posts the project, login id and device id to the ABTEST_V2 URL and, when
 * the answer parses to an object, swaps it in whole. While the timer is on, TimerScheduler calls
 * refresh once a minute, and refresh skips fetching while data collection is off. getConfigValue
 * reads only the current snapshot and never waits for a request, so before the first answer
 * arrives every lookup returns its default.
 */
package com.wellevia.dfga.sdk.app.abtest;

import android.content.Context;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.wellevia.dfga.sdk.app.common.NetworkCallback;
import com.wellevia.dfga.sdk.app.manager.AppInfoManager;
import com.wellevia.dfga.sdk.app.manager.TimerScheduler;
import com.wellevia.dfga.sdk.app.manager.UserSessionManager;
import com.wellevia.dfga.sdk.app.manager.collect.DataCollectSwitch;
import com.wellevia.dfga.sdk.app.net.ApiUrlProvider;
import com.wellevia.dfga.sdk.app.net.JsonParser;
import com.wellevia.dfga.sdk.app.net.NetworkRequester;
import com.wellevia.dfga.sdk.app.net.request.RequestType;
import com.wellevia.dfga.sdk.app.service.TaskType;
import com.wellevia.dfga.sdk.app.utils.ContextUtils;
import com.wellevia.dfga.sdk.app.utils.DeviceIdHelper;
import com.wellevia.dfga.sdk.app.utils.SdkLog;

import java.util.HashMap;
import java.util.Map;

/**
 * The A/B v2 values of the main project for the current user, fetched now and, while the timer is
 * activated, every period.
 */
public final class AbTestManager {

    /**
     * Since TimerScheduler delays the first run by one period, the first scheduled refresh also
     * comes a minute after scheduling.
     */
    private static final long PERIOD_MS = 60000L;
    private static AbTestManager instance;
    /**
     * Remembers activateTimer's choice so that start can decide whether to schedule; it starts
     * false, so start on its own fetches only once.
     */
    private boolean timerActivated;
    /**
     * Written on the request's background thread and read from any caller's thread; volatile makes
     * a newly fetched object visible, and this class only ever replaces it whole, so a reader's
     * copy never changes under it.
     */
    private volatile JsonObject values;

    public static synchronized AbTestManager getInstance() {
        if (instance == null) {
            instance = new AbTestManager();
        }
        return instance;
    }

    /**
     * Fetches right away even when the timer is off, then schedules repeats only if activateTimer
     * was called with true beforehand.
     */
    public void start(Context context) {
        forceRefresh(context);
        if (timerActivated) {
            TimerScheduler.schedule(TaskType.ABTEST_REFRESH, PERIOD_MS);
        }
    }

    /**
     * Cancels only the repeating task; a request already sent still lands and updates values.
     */
    public void stop(Context context) {
        TimerScheduler.cancel(TaskType.ABTEST_REFRESH);
    }

    /**
     * Enabling schedules without fetching, so the first refresh comes a minute later; scheduling
     * again replaces an earlier schedule rather than adding a second one.
     */
    public void activateTimer(Context context, boolean enable) {
        timerActivated = enable;
        if (enable) {
            TimerScheduler.schedule(TaskType.ABTEST_REFRESH, PERIOD_MS);
        } else {
            stop(context);
        }
    }

    /**
     * The timer's task: fetches only while data collection is on.
     */
    public void refresh() {
        // Unlike forceRefresh, this path respects the collection switch: the schedule keeps
        // running while collection is off and simply skips each turn.
        if (DataCollectSwitch.getInstance().isEnabled()) {
            forceRefresh(ContextUtils.getContext());
        }
    }

    public void forceRefresh(Context context) {
        // Always targets the main project; the login id is null when nobody is logged in to it.
        String projectName = AppInfoManager.getMainProjectName(context);
        Map<String, String> params = new HashMap<>();
        params.put("project", projectName);
        params.put("loginId", UserSessionManager.getInstance().getLoginId(projectName));
        params.put("deviceId", DeviceIdHelper.getDeviceId(context));
        NetworkRequester.request(context, ApiUrlProvider.getUrl(RequestType.ABTEST_V2), params,
                new NetworkCallback() {
                    @Override
                    public void onSuccess(String result) {
                        JsonObject fetched = JsonParser.fromJson(result, JsonObject.class);
                        // A null parse result keeps the previous values rather than clearing them,
                        // so lookups go on returning old data, not defaults.
                        if (fetched != null) {
                            values = fetched;
                        }
                    }

                    @Override
                    public void onFailure(Throwable t) {
                        // A failed request only logs, and values stay as they were.
                        SdkLog.error("AbTestManager#forceRefresh() " + t);
                    }
                });
    }

    /**
     * @return the last fetched value of the default's type (String, Integer, Long, Double or
     * Boolean), else the default
     */
    @SuppressWarnings("unchecked")
    public <T> T getConfigValue(Context context, String key, T defaultValue) {
        // Reads the field once so the whole lookup uses one snapshot even if a refresh lands
        // midway.
        JsonObject current = values;
        JsonElement element = current == null ? null : current.get(key);
        // A missing key, a JSON null, an array or an object all give the default.
        if (element == null || !element.isJsonPrimitive()) {
            return defaultValue;
        }
        JsonPrimitive p = element.getAsJsonPrimitive();
        try {
            // The default's class picks the conversion, and the JSON kind must match: default "x"
            // with "blue" gives "blue", but with 5 gives "x"; default 0 with 3 gives 3, while 3.5
            // or 3000000000 make intValueExact throw, so the default returns; default 0L with 1e3
            // gives 1000L; default false with "true" gives false, because a string is not a
            // boolean. Any other default type, including null, always gets the default.
            Object value = defaultValue instanceof String && p.isString() ? p.getAsString()
                    : defaultValue instanceof Boolean && p.isBoolean() ? (Object) p.getAsBoolean()
                    : !p.isNumber() ? null
                    : defaultValue instanceof Integer ? (Object) p.getAsBigDecimal().intValueExact()
                    : defaultValue instanceof Long ? (Object) p.getAsBigDecimal().longValueExact()
                    : defaultValue instanceof Double ? (Object) p.getAsDouble() : null;
            // The unchecked cast holds because each branch yields the same boxed class as the
            // default.
            return value == null ? defaultValue : (T) value;
        } catch (ArithmeticException e) {
            return defaultValue;
        }
    }
}

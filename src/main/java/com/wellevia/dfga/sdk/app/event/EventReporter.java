/*
 * Builds each event into a JSON record and appends it to the file cache, then either uploads at
 * once or leaves the record for the periodic upload. upload drains the cache into SQLite, sends
 * the oldest 100 rows as one newline-joined field, and deletes exactly those ids on success; after
 * a failure they stay and go out on a later attempt. While data collection is off, events are
 * dropped entirely rather than cached.
 */
package com.wellevia.dfga.sdk.app.event;

import android.content.Context;

import com.google.gson.Gson;
import com.wellevia.dfga.sdk.app.common.NetworkCallback;
import com.wellevia.dfga.sdk.app.db.LocalDbManager;
import com.wellevia.dfga.sdk.app.manager.AppInfoManager;
import com.wellevia.dfga.sdk.app.manager.DeviceInfoManager;
import com.wellevia.dfga.sdk.app.manager.EventCacheManager;
import com.wellevia.dfga.sdk.app.manager.UserSessionManager;
import com.wellevia.dfga.sdk.app.manager.collect.DataCollectSwitch;
import com.wellevia.dfga.sdk.app.net.ApiUrlProvider;
import com.wellevia.dfga.sdk.app.net.NetworkRequester;
import com.wellevia.dfga.sdk.app.net.request.RequestType;
import com.wellevia.dfga.sdk.app.utils.ContextUtils;
import com.wellevia.dfga.sdk.app.utils.SdkLog;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * Turns events into records for the cache, and uploads the stored ones to the collector.
 */
public final class EventReporter {

    /**
     * Rows per request; any further waiting rows go out on later upload calls, one batch at a
     * time.
     */
    private static final int UPLOAD_BATCH = 100;
    private static EventReporter instance;
    private final Gson gson = new Gson();

    public static synchronized EventReporter getInstance() {
        if (instance == null) {
            instance = new EventReporter();
        }
        return instance;
    }

    public void report(String projectName, String eventName, Map<String, Object> properties, int type) {
        // Option 0, so report never uploads by itself and leaves the event to the timer.
        reportWithOption(projectName, eventName, properties, type, 0);
    }

    /**
     * @param option 1 sends the event at once, else it waits for the upload task
     */
    public void reportWithOption(String projectName, String eventName, Map<String, Object> properties,
            int type, int option) {
        if (!DataCollectSwitch.getInstance().isEnabled()) {
            SdkLog.debug("EventReporter data collection is off, dropped: " + eventName);
            return;
        }
        Context context = ContextUtils.getContext();
        // Super properties come first, and the event's own properties then overwrite them on equal
        // keys: with super {lvl=1, os=a} and event {lvl=2}, the record holds {lvl=2, os=a}. The
        // copy leaves the stored super properties unchanged, and a null properties map throws at
        // putAll.
        Map<String, Object> allProperties = new HashMap<>(
                UserSessionManager.getInstance().getSuperProperties(projectName));
        allProperties.putAll(properties);
        Map<String, Object> record = new HashMap<>();
        record.put("project", projectName);
        record.put("event", eventName);
        record.put("type", type);
        // Wall-clock time at report, not at upload, so queued events keep their own time.
        record.put("time", System.currentTimeMillis());
        // The device id sits at the top level of the record and also inside device_info.
        Map<String, String> deviceInfo = DeviceInfoManager.getInstance().getDeviceInfo(context);
        record.put("device_id", deviceInfo.get("device_id"));
        record.put("login_id", UserSessionManager.getInstance().getLoginId(projectName));
        // The channel set for the project, else its config's download channel.
        record.put("channel", AppInfoManager.getChannelName(context, projectName));
        record.put("device_info", deviceInfo);
        record.put("properties", allProperties);
        String json = gson.toJson(record);
        SdkLog.debug("EventReporter#report() " + json);
        // Only the file cache is written here; the database first sees the record at the next
        // upload.
        EventCacheManager.getInstance().add(json);
        // Any option other than 1, not just 0, waits for the timer.
        if (option == 1) {
            upload();
        }
    }

    /**
     * Moves the cached events into the database and posts a batch of them to the collector; they
     * are deleted once it answers 2xx.
     */
    public void upload() {
        // Draining first means a record reported just before upload is sent in this batch when it
        // is among the oldest 100.
        EventCacheManager.getInstance().moveTo(LocalDbManager.getInstance());
        final Map<Long, String> events = LocalDbManager.getInstance().read(UPLOAD_BATCH);
        if (events.isEmpty()) {
            return;
        }
        // The records travel as a single parameter named events, one JSON record per line.
        NetworkRequester.request(ContextUtils.getContext(), ApiUrlProvider.getUrl(RequestType.UPLOAD),
                Collections.singletonMap("events", String.join("\n", events.values())),
                new NetworkCallback() {
                    @Override
                    public void onSuccess(String result) {
                        // Deletes only the ids that were sent, so rows added in the meantime stay
                        // for the next call.
                        LocalDbManager.getInstance().delete(events.keySet());
                        SdkLog.debug("EventReporter#upload() sent " + events.size());
                    }

                    @Override
                    public void onFailure(Throwable t) {
                        // The rows stay in the database, and nothing is retried until upload runs
                        // again.
                        SdkLog.error("EventReporter#upload() kept for later: " + t);
                    }
                });
    }
}

/*
 * Exercises event reporting end to end against the test collector: direct and registered events,
 * user properties, login state, channel name, super properties, validation codes, and the local
 * store's capacity and its behavior across a restart and an outage. Most tests read the events
 * returned by stored(), while the first and last tests also check delivery.
 */
package com.wellevia.dfga.sdk.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.google.gson.JsonObject;
import com.lantevik.CustomOverride;
import com.wellevia.dfga.sdk.app.bean.ThirdLoginInfo;
import com.wellevia.dfga.sdk.app.db.LocalDbManager;
import com.wellevia.dfga.sdk.app.utils.APIErrorCode;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class EventsTest extends SdkTestSupport {

    /**
     * Set by collecting() so that later calls in the same test reach the same activity.
     */
    private CustomOverride app;

    private CustomOverride collecting() {
        app = launch();
        app.EnableDataCollect();
        return app;
    }

    private static <V> Map<String, V> map(String key, V value) {
        // A mutable HashMap rather than a fixed singleton map, so that event() can add a second
        // entry.
        Map<String, V> map = new HashMap<>();
        map.put(key, value);
        return map;
    }

    private static Map<String, String> event(String name, String key, String value) {
        // The key entry names the event: event("level_up", "level", "3") gives {key=level_up,
        // level=3}, and only level is sent as a property.
        Map<String, String> map = map("key", name);
        map.put(key, value);
        return map;
    }

    private static String get(JsonObject event, String key) {
        // Returns null for an absent field, so tests can assert that a field such as login_id was
        // left out.
        return event.has(key) ? event.get(key).getAsString() : null;
    }

    @Test
    public void directEventReachesTheCollectorAndLeavesTheDatabase() throws Exception {
        collecting().UploadSDKEventDirect(event("level_up", "level", "3"));
        idle(10);
        // Waits until the event has arrived and the local database is empty, which shows that
        // sending removes what was stored.
        await(() -> !collector.events.isEmpty() && LocalDbManager.getInstance().read(10).isEmpty());
        JsonObject event = received().get(0);
        assertEquals("level_up", get(event, "event"));
        assertEquals("PWAssist", get(event, "project"));
        assertEquals("{\"level\":\"3\"}", event.get("properties").toString());
        // The top-level device_id must equal the one inside device_info, and the channel defaults
        // to wanmei.
        assertEquals(get(event, "device_id"), event.getAsJsonObject("device_info").get("device_id").getAsString());
        assertEquals("wanmei", get(event, "channel"));
        assertTrue(LocalDbManager.getInstance().read(10).isEmpty());
    }

    @Test
    public void registeredEventIsSentUntilUnregistered() {
        collecting().RegisterSDKEvent(event("quest", "step", "1"));
        app.UploadSDKEvent("quest");
        app.UploadSDKEvent("quest");
        // Two uploads while registered store two events with the registered properties; after
        // unregistering, the third upload stores nothing.
        app.UnRegisterSDKEvent("quest");
        app.UploadSDKEvent("quest");
        List<JsonObject> events = stored();
        assertEquals(2, events.size());
        assertEquals("{\"step\":\"1\"}", events.get(1).get("properties").toString());
    }

    @Test
    public void userPropertiesAreSetAndAdded() {
        collecting().UploadUserProperties(map("vip", "gold"));
        // addUserProperties takes numbers and returns 0, API_OK; the stored events are user_set
        // for vip, then user_add for coins.
        assertEquals(0, sdk().addUserProperties(map("coins", (Number) 5)));
        List<JsonObject> events = stored();
        assertEquals("user_set", get(events.get(0), "event"));
        assertEquals("{\"vip\":\"gold\"}", events.get(0).get("properties").toString());
        assertEquals("user_add", get(events.get(1), "event"));
        assertEquals(5, events.get(1).getAsJsonObject("properties").get("coins").getAsInt());
    }

    @Test
    public void loginIdFollowsLoginAndLogout() {
        collecting().UploadloginEvent("alice");
        // Logging in as bob with third-party info after alice stores an event of type 1. Its
        // login_info holds alice as the previous id and wx-7 as the third-party user id.
        sdk().login("PWAssist", "bob", new ThirdLoginInfo("wechat", "wx-7"));
        app.UploadSDKEventDirect(event("level_up", "level", "4"));
        app.UploadlogoutEvent("bob");
        app.UploadSDKEventDirect(event("level_up", "level", "5"));
        List<JsonObject> events = stored();
        assertEquals("login", get(events.get(0), "event"));
        JsonObject info = events.get(1).getAsJsonObject("properties").getAsJsonObject("login_info");
        assertEquals("alice", get(info, "previous_login_id"));
        assertEquals("wx-7", info.getAsJsonObject("third_login").get("userId").getAsString());
        assertEquals(1, events.get(1).get("type").getAsInt());
        // Events after the login carry login_id bob, and after logout the field is absent.
        assertEquals("bob", get(events.get(2), "login_id"));
        assertEquals(null, get(events.get(3), "login_id"));
    }

    @Test
    public void channelNameAppliesToLaterEvents() {
        collecting().UploadSDKEventDirect(event("a", "n", "1"));
        app.UploadChannelName("huawei");
        app.UploadSDKEventDirect(event("b", "n", "2"));
        List<JsonObject> events = stored();
        // The channel is read for each event, so the earlier event keeps wanmei and only later
        // ones get huawei.
        assertEquals("wanmei", get(events.get(0), "channel"));
        assertEquals("huawei", get(events.get(1), "channel"));
    }

    @Test
    public void superPropertiesJoinEveryEventUntilUnregistered() {
        collecting();
        sdk().registerSuperProperties(map("server", "eu1"));
        sdk().registerSuperPropertiesEx("PWAssist", map("season", (Object) 3));
        // An int array is not an accepted value, so this registration adds nothing: event a
        // carries only server and season, and after unregistering, b has no properties.
        sdk().registerSuperPropertiesEx("PWAssist", map("bad", (Object) new int[0]));
        sdk().uploadEvent("a", null);
        sdk().unregisterSuperProperties();
        sdk().uploadEvent("b", null);
        List<JsonObject> events = stored();
        assertEquals("{\"server\":\"eu1\",\"season\":3}", events.get(0).get("properties").toString());
        assertEquals("{}", events.get(1).get("properties").toString());
    }

    @Test
    public void eventRules() {
        collecting();
        // Each call breaks one rule and gets its own code, and none of them stores an event.
        assertEquals(APIErrorCode.INVALID_PROJECT_NAME, sdk().uploadEvent("", "a", null));
        assertEquals(APIErrorCode.PROJECT_NOT_REGISTERED, sdk().uploadEvent("Nope", "a", null));
        assertEquals(APIErrorCode.INVALID_EVENT_NAME, sdk().uploadEvent("PWAssist", null, null));
        assertEquals(APIErrorCode.INVALID_EVENT_NAME, sdk().uploadEvent("PWAssist", "9 lives", null));
        assertEquals(APIErrorCode.INVALID_PROPERTY_KEY, sdk().uploadEvent("PWAssist", "a", map("", "x")));
        assertEquals(APIErrorCode.INVALID_PROPERTY_VALUE,
                sdk().uploadEventEx("PWAssist", "a", map("k", (Object) new Object())));
        assertTrue(stored().isEmpty());
        // The four-argument uploadEventEx accepts a Boolean value and stores the given type, 7.
        assertEquals(0, sdk().uploadEventEx("PWAssist", "a", map("k", (Object) true), 7));
        assertEquals(7, stored().get(0).get("type").getAsInt());
    }

    @Test
    public void storageKeepsTheNewestAndSurvivesRestartAndOutage() throws Exception {
        // With capacity 3, inserting e1 to e5 drops the two oldest and keeps e3, e4 and e5;
        // deleting those empties the store for the later checks.
        LocalDbManager.getInstance().init(ctx, 3);
        for (int i = 1; i <= 5; i++) {
            LocalDbManager.getInstance().insert("e" + i);
        }
        assertEquals("[e3, e4, e5]", LocalDbManager.getInstance().read(10).values().toString());
        LocalDbManager.getInstance().delete(LocalDbManager.getInstance().read(10).keySet());

        collecting().UploadSDKEventDirect(event("before_restart", "n", "1"));
        // After the restart, the event stored before it is sent as part of the next launch.
        resetSdk();
        launch();
        drainRequests();
        assertEquals("before_restart", get(received().get(0), "event"));
        collector.stop();
        // While the collector is down, the event stays stored; once the collector is back on the
        // same port, the next upload delivers exactly that event.
        collecting().UploadSDKEventDirect(event("during_outage", "n", "2"));
        idle(10);
        drainRequests();
        assertEquals(1, stored().size());
        startCollector(collector.port());
        idle(10);
        await(() -> collector.events.size() == 1);
        assertEquals("during_outage", get(received().get(0), "event"));
        // e5 was deleted earlier, so it must never reach the collector.
        assertFalse(collector.events.contains("e5"));
    }
}

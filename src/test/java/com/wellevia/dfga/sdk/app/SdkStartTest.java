/*
 * Tests the SDK's start-up as seen from the CustomOverride activity and from direct DfgaApi calls.
 * It covers when init counts as finished, which project names are accepted, when the device UUID
 * is fetched, and what gets recorded. Steps that end later on the main looper are moved forward
 * with idle(1). Events are read back through stored(). A DfgaSDK log line containing "uuid:" is
 * counted as the sign that the device UUID was fetched.
 */
package com.wellevia.dfga.sdk.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.google.gson.JsonObject;
import com.lantevik.CustomOverride;
import com.wellevia.dfga.sdk.app.manager.AppInfoManager;
import com.wellevia.dfga.sdk.app.manager.ProjectManager;
import com.wellevia.dfga.sdk.app.utils.PreferenceStore;
import com.wellevia.dfga.sdk.app.utils.SdkLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SdkStartTest extends SdkTestSupport {

    /**
     * Builds a one-entry map whose "key" holds the event name;
     * enableDataCollectRunsTheDeviceIdStepOnce shows this name coming back as the stored event's
     * "event" field.
     */
    private static Map<String, String> event(String name) {
        Map<String, String> map = new HashMap<>();
        map.put("key", name);
        return map;
    }

    /**
     * Every config has debug mode on and the channel "store", which
     * subProjectKeepsItsOwnNameAndChannel reads back from a stored event.
     */
    private static DfgaConfig config(String projectName) {
        return new DfgaConfig.Builder().setProjectName(projectName).setDebugMode(true)
                .setAppDownloadChannel("store").build();
    }

    @Test
    public void launchRegistersTheProjectAndTurnsCollectionOff() {
        // Only create() runs at first, so the next assertion sees init before start and resume;
        // init counts as finished only after resume plus a second of looper time.
        ActivityController<CustomOverride> controller = Robolectric.buildActivity(CustomOverride.class).create();
        assertFalse(sdk().hasFinishedInit());
        controller.start().resume();
        idle(1);
        assertTrue(sdk().hasFinishedInit() && sdk().isInit());
        assertTrue(ProjectManager.getInstance().isRegistered("PWAssist"));
        // Collection is still off after launch, so this event is dropped and nothing is stored.
        controller.get().UploadSDKEventDirect(event("early"));
        assertTrue(stored().isEmpty());
    }

    @Test
    public void mainProjectNameRules() {
        // "Payment_SDK" is refused as the main project name: init does not finish, and a toast
        // names the rejected name.
        sdk().initAppInfo(ctx, config("Payment_SDK"));
        assertFalse(sdk().hasFinishedInit());
        assertTrue(ShadowToast.getTextOfLatestToast().toString().contains("Payment_SDK"));
        ProjectManager projects = ProjectManager.getInstance();
        // An empty or null name fails under either flag. With true, "paysdk" fails and "sdkgame"
        // passes. With false, "payment_sdk" passes.
        assertFalse(projects.checkProjectName(true, ""));
        assertFalse(projects.checkProjectName(false, null));
        assertFalse(projects.checkProjectName(true, "paysdk"));
        assertTrue(projects.checkProjectName(false, "payment_sdk"));
        assertTrue(projects.checkProjectName(true, "sdkgame"));
    }

    @Test
    public void enableDataCollectRunsTheDeviceIdStepOnce() {
        CustomOverride app = launch();
        // Launch alone fetches the UUID once. The two EnableDataCollect calls then add exactly one
        // more fetch, giving 2 in all.
        assertEquals(1, logged("DfgaSDK", "uuid:"));
        app.EnableDataCollect();
        idle(1);
        app.EnableDataCollect();
        idle(1);
        assertEquals(2, logged("DfgaSDK", "uuid:"));
        app.UploadSDKEventDirect(event("level_up"));
        // The first stored event is level_up, so neither enable call stored an event of its own
        // ahead of it.
        assertEquals("level_up", stored().get(0).get("event").getAsString());
    }

    @Test
    public void deviceInfoAfterInitOnly() {
        // Before init, device info is an empty map rather than null.
        assertTrue(sdk().getDeviceInfo().isEmpty());
        launch().UploadDeviceInfo();
        Map<String, String> info = sdk().getDeviceInfo();
        assertEquals(PreferenceStore.getInstance(ctx).getDeviceId(), info.get("device_id"));
        assertEquals("APP", info.get("access_type"));
        assertEquals("1.0", info.get("app_version"));
        // Besides the three fields checked, the map holds four more entries, seven in all.
        assertEquals(7, info.size());
    }

    @Test
    public void debugLinesFollowSetSdkDebugAndErrorsAlwaysShow() {
        CustomOverride app = launch();
        // Debug lines appear only while SetSDKDebug(true) is in effect, but error lines are logged
        // whatever the setting.
        app.SetSDKDebug(false);
        SdkLog.debug("line one");
        SdkLog.error("error one");
        app.SetSDKDebug(true);
        SdkLog.debug("line two");
        assertEquals(0, logged("DfgaSDK", "line one"));
        assertEquals(1, logged("DfgaSDK", "error one"));
        assertEquals(1, logged("DfgaSDK", "line two"));
    }

    @Test
    public void subProjectKeepsItsOwnNameAndChannel() {
        launch().EnableDataCollect();
        // A sub-project added after the main project has started with collection on. uploadEvent
        // returns 0 when it accepts the event.
        sdk().initSubAppInfo(ctx, config("payment_sdk"));
        assertEquals(0, sdk().uploadEvent("payment_sdk", "pay", new HashMap<String, String>()));
        JsonObject event = stored().get(0);
        assertEquals("payment_sdk", event.get("project").getAsString());
        assertEquals("store", event.get("channel").getAsString());
        // Adding the sub-project leaves the main project name as PWAssist.
        assertEquals("PWAssist", AppInfoManager.getMainProjectName(ctx));
    }

    @Test
    public void miitListenerIsCalledOnceWithTheUuid() {
        final List<String> uuids = new ArrayList<>();
        DfgaConfig config = new DfgaConfig.Builder().setProjectName("PWAssist")
                .setMiitSDKListener(uuids::add).build();
        sdk().initAppInfo(ctx, config);
        idle(1);
        // Disabling and then enabling again must not call the listener a second time. 36
        // characters is the length of a UUID in its usual hyphenated text form.
        sdk().disableDataCollect(ctx);
        sdk().enableDataCollect(ctx);
        idle(1);
        assertEquals(1, uuids.size());
        assertEquals(36, uuids.get(0).length());
    }

    @Test
    public void appStartAndEndFollowTheTrackMode() {
        DfgaConfig none = config("PWAssist");
        // The track mode is set on the built config's field directly. With None, an activity going
        // through setup and stop records nothing.
        none.trackEventMode = TrackEventMode.None;
        sdk().initAppInfo(ctx, none);
        Robolectric.buildActivity(Activity.class).setup().stop();
        assertTrue(stored().isEmpty());
        // After a sub-project with the default mode is added, the same activity cycle records
        // app_start, then app_end with a duration, and exactly these two events.
        sdk().initSubAppInfo(ctx, config("other"));
        Robolectric.buildActivity(Activity.class).setup().stop();
        List<JsonObject> events = stored();
        assertEquals("app_start", events.get(0).get("event").getAsString());
        assertEquals("app_end", events.get(1).get("event").getAsString());
        assertTrue(events.get(1).getAsJsonObject("properties").has("duration"));
        assertEquals(2, events.size());
    }

    @Test
    public void deviceStateDecidesWhenInitFinishes() throws Exception {
        // cached device id, UUID ready, finished before the looper runs, UUID fetched
        Object[][] cases = {{null, false, false, true}, {null, true, true, false},
                {"id-1", false, true, true}, {"id-1", true, true, false}};
        for (Object[] c : cases) {
            // Static reset keeps files and preferences, so each case also clears the "dfga_sdk"
            // preferences so one case's device id cannot carry into the next.
            resetSdk();
            ctx.getSharedPreferences("dfga_sdk", 0).edit().clear().commit();
            PreferenceStore.getInstance(ctx).setDeviceId((String) c[0]);
            PreferenceStore.getInstance(ctx).setDeviceUuidReady((Boolean) c[1]);
            // Log lines build up across the loop, so each case compares the count against the
            // value taken just before its init.
            long fetched = logged("DfgaSDK", "uuid:");
            sdk().initAppInfo(ctx, config("PWAssist"));
            // With no cached id and the UUID not ready, init is unfinished right after
            // initAppInfo, finishes within a second of looper time, and fetches the UUID. A cached
            // id makes init finish at once, but the UUID is still fetched unless it was already
            // marked ready.
            assertEquals(c[2], sdk().hasFinishedInit());
            idle(1);
            assertTrue(sdk().hasFinishedInit());
            assertEquals(c[3], logged("DfgaSDK", "uuid:") > fetched);
        }
        // The last case marked the UUID ready, and that flag is still set after its init.
        assertTrue(PreferenceStore.getInstance(ctx).isDeviceUuidReady(false));
    }
}

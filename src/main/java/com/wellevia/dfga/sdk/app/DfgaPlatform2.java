/*
 * Implements the SDK's platform entry points on top of the validating base. Initialization sets up
 * context, URLs, project registration, activity lifecycle tracking and one-time background upload
 * services. It then completes at once or after an asynchronous device UUID lookup, depending on
 * the data-collection switch and whether a device id is cached. Event, user-property and login
 * calls first pass the base's validation and, only when it returns API_OK, hand their data to
 * EventReporter. The initFinished flag, set only in finishInit, gates isInit, hasFinishedInit and
 * getDeviceInfo, and savedConfig lets enableDataCollect resume a deferred initialization.
 */
package com.wellevia.dfga.sdk.app;

import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.WebView;
import android.widget.Toast;

import com.wellevia.dfga.sdk.app.abtest.AbTestManager;
import com.wellevia.dfga.sdk.app.bean.ABTestConfig;
import com.wellevia.dfga.sdk.app.bean.ABTestConfigServer;
import com.wellevia.dfga.sdk.app.bean.ThirdLoginInfo;
import com.wellevia.dfga.sdk.app.common.MiitValidator;
import com.wellevia.dfga.sdk.app.common.NetworkCallback;
import com.wellevia.dfga.sdk.app.db.LocalDbManager;
import com.wellevia.dfga.sdk.app.event.EventReporter;
import com.wellevia.dfga.sdk.app.net.ApiUrlProvider;
import com.wellevia.dfga.sdk.app.net.JsonParser;
import com.wellevia.dfga.sdk.app.net.NetworkRequester;
import com.wellevia.dfga.sdk.app.net.request.RequestType;
import com.wellevia.dfga.sdk.app.manager.AbTestCache;
import com.wellevia.dfga.sdk.app.manager.ActivityLifecycleTracker;
import com.wellevia.dfga.sdk.app.manager.AppInfoManager;
import com.wellevia.dfga.sdk.app.manager.DeviceInfoManager;
import com.wellevia.dfga.sdk.app.manager.EventCacheManager;
import com.wellevia.dfga.sdk.app.manager.ProjectManager;
import com.wellevia.dfga.sdk.app.manager.TimerScheduler;
import com.wellevia.dfga.sdk.app.manager.UserSessionManager;
import com.wellevia.dfga.sdk.app.manager.collect.DataCollectSwitch;
import com.wellevia.dfga.sdk.app.manager.third.ThirdLoginManager;
import com.wellevia.dfga.sdk.app.service.TaskType;
import com.wellevia.dfga.sdk.app.utils.APIErrorCode;
import com.wellevia.dfga.sdk.app.utils.AppEventKey;
import com.wellevia.dfga.sdk.app.utils.AppStartupHelper;
import com.wellevia.dfga.sdk.app.utils.Constant;
import com.wellevia.dfga.sdk.app.utils.ContextUtils;
import com.wellevia.dfga.sdk.app.utils.DeviceIdHelper;
import com.wellevia.dfga.sdk.app.utils.EventParamConverter;
import com.wellevia.dfga.sdk.app.utils.EventSender;
import com.wellevia.dfga.sdk.app.utils.PreferenceStore;
import com.wellevia.dfga.sdk.app.utils.SdkLog;
import com.wellevia.dfga.sdk.app.utils.StringUtils;
import com.wellevia.dfga.sdk.app.utils.h5.WebViewBridge;
import com.wellevia.framework.base.ad.BaseframeworkAccessType;
import com.wellevia.framework.base.device.DeviceUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.Map.Entry;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Each overload without a project name resolves the main project through AppInfoManager and
 * delegates to the project-aware form, so the behaviour lives in the longer overloads. appContext
 * from the base stays null until initAppInfo or initSubAppInfo has run.
 */
final class DfgaPlatform2 extends DfgaPlatformBase {

    /**
     * Config from the last initAppInfo that passed the project check; it stays null if only
     * initSubAppInfo ran, and then enableDataCollect has nothing to resume.
     */
    private DfgaConfig savedConfig;

    /**
     * Guards startBackgroundServices so the event cache, database and upload timer are set up once
     * per instance, even when both init methods are called.
     */
    private AtomicBoolean traceStarted = new AtomicBoolean(false);

    /**
     * Set to true only by finishInit and never reset in this class, not even by
     * disableDataCollect.
     */
    private AtomicBoolean initFinished = new AtomicBoolean(false);

    /**
     * 设置调试标识
     */
    private void applyDebugMode(DfgaConfig dfgaConfig) {
        // A null config only logs and leaves the debug state as it was.
        if (dfgaConfig == null) {
            Log.e("DfgaPlatform", "DfgaConfig can not be null");
            return;
        }
        // Once debug is on, a config with debugMode false does not switch it off here; only
        // setDebug can turn it off.
        if (SdkLog.isDebug()) {
            return;
        }

        SdkLog.setDebug(dfgaConfig.debugMode);
    }

    /**
     * 初始化完毕
     */
    private void finishInit(final DfgaConfig dfgaConfig, String deviceUuid) {
        // Validation runs on every finishInit call, including repeats after enableDataCollect runs
        // startInit again.
        MiitValidator.getInstance()
                .validate(appContext, Constant.MIIT_CONFIG);
        if (dfgaConfig.miitSDKListener != null) {
            dfgaConfig.miitSDKListener
                    .onMiitSDKFinishValidation(deviceUuid);
            // Clearing the listener makes the UUID notification fire at most once per config
            // object, even if finishInit runs again.
            dfgaConfig.miitSDKListener = null;
        }
        initFinished.compareAndSet(false, true);
    }

    // 异步获取设备UUID
    private void fetchDeviceUuid(final DfgaConfig dfgaConfig, final boolean notifyFinish) {
        // The UUID arrives in a callback, so with notifyFinish true initialization stays
        // unfinished (isInit false) until onResult runs.
        DeviceUtils.getDeviceUUID(appContext, BaseframeworkAccessType.APP,
                new DeviceUtils.OnGetDeviceUUIDCallback() {
                    @Override
                    public void onResult(String uuid) {
                        SdkLog.debug("DfgaImpl#initAppInfo()  uuid:" + uuid);
                        if (notifyFinish) {
                            finishInit(dfgaConfig, uuid);
                        }

                        // Records whether a device id is now cached, so initWithDeviceState can
                        // decide on the next start whether another lookup is needed.
                        PreferenceStore.getInstance(appContext)
                                .setDeviceUuidReady(!StringUtils.isEmpty(DeviceIdHelper.getCachedDeviceId(appContext)));
                    }
                });
    }

    @Override
    public HashMap<String, String> getDeviceInfo() {
        // Before initialization finishes, callers get a new empty map instead of device info.
        return hasFinishedInit() ? DeviceInfoManager.getInstance()
                .getDeviceInfo(ContextUtils.getContext()) : new HashMap<String, String>();
    }

    @Override
    public boolean hasFinishedInit() {
        return initFinished.get();
    }

    @Override
    public void initAppInfo(Context context, final DfgaConfig dfgaConfig) {

        // The base stores the application context first, and every later step reads appContext.
        super.initAppInfo(context, dfgaConfig);

        applyDebugMode(dfgaConfig);

        SdkLog.debug("---DfgaPlatform---method: initAppInfo() args: " + dfgaConfig.toString());
        // If ProjectManager rejects the name, a toast is shown and nothing else is set up, so
        // savedConfig stays null and initFinished stays false.
        if (!ProjectManager.getInstance()
                .checkProjectName(true, dfgaConfig.projectName)) {
            SdkLog.error("---DfgaPlatform---Main task project can't end with SDK!");
            Toast.makeText(context, "主业务项目名不能带 sdk 后缀! " + dfgaConfig.projectName,
                    Toast.LENGTH_SHORT)
                    .show();
            return;
        }

        // app info
        ContextUtils.init(context);
        ApiUrlProvider.setConfig(dfgaConfig);
        AppInfoManager.init(appContext, dfgaConfig);
        ProjectManager.getInstance()
                .register(dfgaConfig);
        DeviceInfoManager.getInstance()
                .setAccessType(dfgaConfig.accessType);

        // register lifecycle
        ((Application) appContext.getApplicationContext()).registerActivityLifecycleCallbacks(
                new ActivityLifecycleTracker(dfgaConfig));
        // start upload and db size check
        startBackgroundServices(dfgaConfig);

        // Saved only after the project check passes, so enableDataCollect can later run startInit
        // with the same config.
        this.savedConfig = dfgaConfig;

        // 数据采集开启时获取设备信息，否则直接完成初始化
        if (DataCollectSwitch.getInstance()
                .isEnabled()) {
            startInit(dfgaConfig);
        }
        else {
            finishInit(dfgaConfig, "");
        }
    }

    /**
     * 子项目 init app 接口
     */
    @Override
    public void initSubAppInfo(Context context, final DfgaConfig dfgaConfig) {
        // Unlike initAppInfo, this path skips the project-name check, AppInfoManager.init and the
        // access type, and it does not store savedConfig, so a later enableDataCollect resumes
        // only a config saved by initAppInfo.
        super.initAppInfo(context, dfgaConfig);

        applyDebugMode(dfgaConfig);

        // app info
        ContextUtils.init(context);
        ApiUrlProvider.setConfig(dfgaConfig);
        ProjectManager.getInstance()
                .register(dfgaConfig);

        // register lifecycle
        ((Application) appContext.getApplicationContext()).registerActivityLifecycleCallbacks(
                new ActivityLifecycleTracker(dfgaConfig));
        // start upload and db size check
        startBackgroundServices(dfgaConfig);

        // 数据采集开启时获取设备信息，否则直接完成初始化
        if (DataCollectSwitch.getInstance()
                .isEnabled()) {
            startInit(dfgaConfig);
        }
        else {
            finishInit(dfgaConfig, "");
        }
    }

    @Override
    public boolean isInit() {
        // Reads the same flag as hasFinishedInit.
        return initFinished.get();
    }

    /**
     * Single entry point for both init methods and for enableDataCollect.
     */
    private void startInit(final DfgaConfig dfgaConfig) {
        initWithDeviceState(dfgaConfig);
    }

    /**
     * 根据设备初始化状态采取相应的处理
     */
    private void initWithDeviceState(final DfgaConfig dfgaConfig) {
        // There are three outcomes. With a cached id, init finishes now. Without one and with the
        // UUID not ready, it finishes in the UUID callback. Without one and with the UUID ready,
        // it finishes now.
        String deviceId = DeviceIdHelper.getCachedDeviceId(appContext);
        // deviceId 已存在
        if (!StringUtils.isEmpty(deviceId)) {
            // Finishes synchronously, then at most starts a background UUID fetch that will not
            // call finishInit again.
            finishInit(dfgaConfig, DeviceIdHelper.getDeviceId(appContext));

            // UUID 尚未获取时在后台获取
            if (!PreferenceStore.getInstance(appContext)
                    .isDeviceUuidReady(!StringUtils.isEmpty(deviceId))) {
                fetchDeviceUuid(dfgaConfig, false);
            }
        }
        // deviceId 不存在
        else {
            // UUID 尚未获取时获取后再完成初始化
            if (!PreferenceStore.getInstance(appContext)
                    .isDeviceUuidReady(!StringUtils.isEmpty(deviceId))) {
                // Only branch where initialization waits; isInit stays false until the UUID
                // callback runs finishInit.
                fetchDeviceUuid(dfgaConfig, true);
            }
            else {
                finishInit(dfgaConfig, DeviceIdHelper.getDeviceId(appContext));
            }
        }
    }

    /**
     * 开启异步任务：上传事件定时等
     */
    private void startBackgroundServices(DfgaConfig dfgaConfig) {
        // compareAndSet lets exactly one caller through, whether the calls come from initAppInfo,
        // initSubAppInfo or concurrent threads.
        if (traceStarted.compareAndSet(false, true)) {
            // Loads cached events, initializes the database with the config's dbSize and schedules
            // UPLOAD_APP_TRACE_EVENT with 10000L, all inside the guard so a second init does not
            // schedule a second task.
            EventCacheManager.getInstance()
                    .load(appContext);
            // 初始化LocalDbManager
            LocalDbManager.getInstance()
                    .init(appContext, dfgaConfig.dbSize);
            // 设置定时上传事件任务
            TimerScheduler.schedule(TaskType.UPLOAD_APP_TRACE_EVENT, 10000L);
            AppStartupHelper.init(appContext);
        }
    }

    @Override
    public void showWebview(WebView webView, boolean commited, boolean isForceJsInterface) {
        super.showWebview(webView, commited, isForceJsInterface);
        // Below API 17 the bridge is attached only when commited is true; from API 17 up it is
        // always attached.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1
                && !commited) {
            SdkLog.debug("For applications targeted to API level JELLY_BEAN or below, this feature NOT SUPPORTED");
            return;
        }
        WebViewBridge.attach(webView);
    }

    @Override
    public int uploadEvent(String eventName, Map<String, String> properties) {
        // Event type defaults to 2 when the caller gives none, here and in the other short
        // overloads.
        return uploadEvent(eventName, properties, 2);
    }

    @Override
    public int uploadEvent(String eventName, Map<String, String> properties, int type) {
        return uploadEvent(AppInfoManager.getMainProjectName(ContextUtils.getContext()), eventName, properties,
                type);
    }

    @Override
    public int uploadEvent(String projectName, String eventName, Map<String, String> properties) {
        return uploadEvent(projectName, eventName, properties, 2);
    }

    @Override
    public int uploadEventEx(String projectName, String eventName, Map<String, Object> properties) {
        return uploadEventEx(projectName, eventName, properties, 2);
    }

    @Override
    public int uploadEventEx(String projectName, String eventName, Map<String, Object> properties,
            int type) {
        // The base only validates; nothing is reported unless it returns API_OK, and the code is
        // returned to the caller either way.
        int retCode = super.uploadEventEx(projectName, eventName, properties);
        if (APIErrorCode.API_OK == retCode) {
            EventReporter.getInstance()
                    .report(projectName, eventName, properties, type);
        }
        return retCode;
    }

    /**
     * 上传事件
     *
     * @param eventType 上传事件类型
     */
    @Override
    public int uploadEvent(String projectName, String eventName, Map<String, String> properties,
            int eventType) {
        // String properties are converted to an Object map only after validation passes, since
        // EventReporter takes Object values.
        int retCode = super.uploadEvent(projectName, eventName, properties);
        if (APIErrorCode.API_OK == retCode) {
            EventReporter.getInstance()
                    .report(projectName, eventName,
                            EventParamConverter.stringToObjectMap(properties), eventType);
        }
        return retCode;
    }

    @Override
    public int setUserProperties(Map<String, String> properties) {
        return setUserProperties(AppInfoManager.getMainProjectName(ContextUtils.getContext()), properties);
    }

    @Override
    public int setUserProperties(String projectName, Map<String, String> properties) {
        // Reported as the event user_set with type 2, the same as setUserPropertiesEx.
        int retCode = super.setUserProperties(projectName, properties);
        if (APIErrorCode.API_OK == retCode) {
            EventReporter.getInstance()
                    .report(projectName, "user_set",
                            EventParamConverter.stringToObjectMap(properties), 2);
        }
        return retCode;
    }

    @Override
    public int setUserPropertiesEx(String projectName, Map<String, Object> properties) {
        int retCode = super.setUserPropertiesEx(projectName, properties);
        if (APIErrorCode.API_OK == retCode) {
            EventReporter.getInstance()
                    .report(projectName, "user_set", properties, 2);
        }
        return retCode;
    }

    @Override
    public int addUserProperties(Map<String, Number> properties) {
        return addUserProperties(AppInfoManager.getMainProjectName(ContextUtils.getContext()), properties);
    }

    @Override
    public int addUserProperties(String projectName, Map<String, Number> properties) {
        // The base validates a string form of the numbers, but the report carries the original
        // values converted to an Object map under user_add.
        int retCode = super.addUserProperties(projectName, properties);
        if (APIErrorCode.API_OK == retCode) {
            EventReporter.getInstance()
                    .report(projectName, "user_add",
                            EventParamConverter.numberToObjectMap(properties), 2);
        }
        return retCode;
    }

    @Override
    public void enableDataCollect(Context context) {
        // Only a change from disabled to enabled resumes initialization; if collection is already
        // on, A/B testing is still started.
        if (!DataCollectSwitch.getInstance()
                .isEnabled()) {
            DataCollectSwitch.getInstance()
                    .enable();
            // Null when initAppInfo never ran or failed its project check, and then only the
            // switch changes.
            if (savedConfig != null) {
                startInit(savedConfig);
            }
        }
        // AB测试相关
        AbTestManager.getInstance()
                .start(context);
    }

    @Override
    public void disableDataCollect(Context context) {
        // This method does not reset initFinished, so isInit stays true after collection is
        // disabled.
        DataCollectSwitch.getInstance()
                .disable();
        // AB测试相关
        AbTestManager.getInstance()
                .stop(context);
    }

    @Override
    public void setDebug(boolean isDebug) {
        // SdkLog is written only when the requested state differs.
        if (isDebug != SdkLog.isDebug()) {
            SdkLog.setDebug(isDebug);
        }
    }

    @Override
    public void setChannelName(String channelName) {
        setChannelName(AppInfoManager.getMainProjectName(ContextUtils.getContext()), channelName);
    }

    @Override
    public void setChannelName(final String projectName, String channelName) {
        super.setChannelName(projectName, channelName);
        // app info
        AppInfoManager.setChannelName(appContext, projectName, channelName);
    }

    @Override
    public void login(String userId) {
        // Single-argument login passes no third-party info, which clears it through
        // ThirdLoginManager.update.
        login(AppInfoManager.getMainProjectName(ContextUtils.getContext()), userId, null);
    }

    @Override
    public void login(String projectName, String userId, ThirdLoginInfo thirdLoginInfo) {
        super.login(projectName, userId, thirdLoginInfo);

        // 处理第三方用户Id
        ThirdLoginManager.getInstance()
                .update(projectName, userId, thirdLoginInfo);

        // 上传登录事件
        Map<String, Object> params = new HashMap<>();
        // Login info is read before UserSessionManager.onLogin runs, so the event carries what
        // getLoginInfo returns before the session is updated.
        params.put(AppEventKey.LOGIN_INFO_KEY,
                UserSessionManager.getInstance()
                        .getLoginInfo(projectName, userId));
        EventReporter.getInstance()
                .report(projectName, AppEventKey.LOGIN_EVENT, params,
                        1);

        UserSessionManager.getInstance()
                .onLogin(projectName, userId);

        // AB测试相关
        AbTestManager.getInstance()
                .stop(ContextUtils.getContext());
        // The A/B test manager is stopped and then started again after the identity change; logout
        // does the same.
        AbTestManager.getInstance()
                .start(ContextUtils.getContext());
    }

    @Override
    public void logout(String userId) {
        logout(AppInfoManager.getMainProjectName(ContextUtils.getContext()), userId);
    }

    @Override
    public void logout(String projectName, String userId) {
        super.logout(projectName, userId);

        // Session state is cleared before the third-party info for this user is set to null;
        // unlike login, no event is reported.
        UserSessionManager.getInstance()
                .onLogout(projectName, userId);
        ThirdLoginManager.getInstance()
                .update(projectName, userId, null);

        // AB测试相关
        AbTestManager.getInstance()
                .stop(ContextUtils.getContext());
        AbTestManager.getInstance()
                .start(ContextUtils.getContext());
    }

    @Override
    public void registerSuperProperties(Map<String, String> properties) {
        registerSuperProperties(AppInfoManager.getMainProjectName(ContextUtils.getContext()), properties);
    }

    @Override
    public void registerSuperProperties(String projectName, Map<String, String> properties) {
        // String-map super properties are stored without the validation that
        // registerSuperPropertiesEx applies.
        super.registerSuperProperties(projectName, properties);
        UserSessionManager.getInstance()
                .registerSuperProperties(projectName, properties);
    }

    @Override
    public void registerSuperPropertiesEx(String projectName, Map<String, Object> properties) {
        // Validated as if it were an event named register_properties; an invalid map is dropped
        // with no return code.
        int retCode = EventSender.validateEx(projectName, "register_properties",
                properties);
        if (APIErrorCode.API_OK == retCode) {
            UserSessionManager.getInstance()
                    .registerSuperPropertiesEx(projectName, properties);
        }
    }

    @Override
    public void unregisterSuperProperties() {
        unregisterSuperProperties(AppInfoManager.getMainProjectName(ContextUtils.getContext()));
    }

    @Override
    public void unregisterSuperProperties(String projectName) {
        UserSessionManager.getInstance()
                .unregisterSuperProperties(projectName);
    }

    @Override
    public void getABTestConfig(final Context context, final String projectName,
            final String experimentId, Map<String, Object> extendField,
            final DfgaCallback.IGetABTestConfigCallback iGetABTestConfigCallback) {

        // Invalid input returns without invoking the callback, so the caller gets no result.
        if (TextUtils.isEmpty(projectName)) {
            SdkLog.error("Invalid projectName");
            return;
        }

        if (extendField != null && !extendField.isEmpty()) {
            for (Entry<String, Object> entry : extendField.entrySet()) {
                Object value = entry.getValue();
                // Only String, Number and Boolean values are allowed, because each becomes a
                // request parameter through String.valueOf; a null value also fails the instanceof
                // tests and aborts the call.
                if (!(value instanceof String) && !(value instanceof Number) && !(value
                        instanceof Boolean)) {
                    SdkLog.error("extendField InvalidParamType");
                    return;
                }
            }
        }

        final String loginId = UserSessionManager.getInstance()
                .getLoginId(projectName);
        Map<String, String> params = new HashMap<>();
        if (extendField != null) {
            for (Entry<String, Object> entry : extendField.entrySet()) {
                // Extension keys go in first, so the four fixed keys below overwrite any that
                // clash; e.g. extendField {project:"x", level:3} sends project=projectName and
                // level="3".
                params.put(entry.getKey(), String.valueOf(entry.getValue()));
            }
        }
        params.put("project", projectName);
        params.put("experimentId", experimentId);
        params.put("loginId", loginId);
        params.put("deviceId",
                DeviceIdHelper.getDeviceId(context));
        NetworkRequester.request(context,
                ApiUrlProvider.getUrl(RequestType.ABTEST),
                params,
                new NetworkCallback() {

                    @Override
                    public void onSuccess(String result) {
                        SdkLog.debug("---DfgaPlatform---" + result);
                        // Null text (from onFailure) or empty text falls back to the cached config
                        // and marks it as not from the network.
                        if (TextUtils.isEmpty(result)) {
                            AbTestCache.load(context, projectName,
                                    experimentId,
                                    new AbTestCache.AbTestCallback<ABTestConfigServer>() {

                                        @Override
                                        public void onResult(
                                                ABTestConfigServer abTestConfigServer) {
                                            deliverABTestConfig(abTestConfigServer, false,
                                                    projectName, experimentId,
                                                    iGetABTestConfigCallback);
                                        }
                                    });
                        }
                        else {
                            // The raw response is cached before it is parsed, so the cache holds
                            // the text even if parsing yields no config.
                            AbTestCache.save(context, projectName, experimentId,
                                    result);
                            ABTestConfigServer abTestConfigServer = JsonParser.fromJson(
                                    result, ABTestConfigServer.class);

                            deliverABTestConfig(abTestConfigServer, true, projectName,
                                    experimentId, iGetABTestConfigCallback);
                        }
                    }

                    @Override
                    public void onFailure(Throwable t) {
                        // On failure the message is logged and the cached config is delivered, as
                        // for an empty response.
                        SdkLog.error(t.getMessage());
                        onSuccess(null);
                    }
                });
    }

    private void deliverABTestConfig(ABTestConfigServer abTestConfigServer,
            boolean isNetworkData, String projectName, String experimentId,
            final DfgaCallback.IGetABTestConfigCallback iGetABTestConfigCallback) {
        // The callback always receives an ABTestConfig; config data is filled only when the server
        // object and its inner config exist, otherwise it carries just the network flag.
        ABTestConfig abTestConfig = new ABTestConfig();
        abTestConfig.setNetworkData(isNetworkData);
        if (abTestConfigServer != null
                && abTestConfigServer.getAbTestConfig() != null) {
            SdkLog.error("---DfgaPlatform---" + abTestConfigServer.toString());
            ABTestConfig.ConfigData configData = new ABTestConfig.ConfigData();
            configData.setConfig(abTestConfigServer
                    .getAbTestConfig()
                    .getConfig());
            configData.setVersion(abTestConfigServer
                    .getAbTestConfig()
                    .getVersion());
            abTestConfig.setConfig(configData);

            Map<String, Object> extend = new HashMap<>();
            // The A/B event is reported only when config data was delivered, tagged with the
            // experiment id.
            extend.put("$experimentId", experimentId);
            EventReporter.getInstance()
                    .reportWithOption(projectName, AppEventKey.ABTEST_EVENT, extend, 1, 1);
        }

        iGetABTestConfigCallback.onResult(abTestConfig);
    }

    @Override
    public void activateABTestV2Timer(Context context, boolean enable) {
        AbTestManager.getInstance()
                .activateTimer(context, enable);
    }

    @Override
    public void forceRefreshABTestConfig(Context context) {
        AbTestManager.getInstance()
                .forceRefresh(context);
    }

    @Override
    public <T> T getABTestConfigV2(Context context, final String key, final T defaultValue) {
        // The V2 calls are served entirely by AbTestManager, separate from the request-based
        // getABTestConfig above.
        return AbTestManager.getInstance()
                .getConfigValue(context, key, defaultValue);
    }
}

/*
 * Declares everything the app can ask of the analytics SDK: initialising a main project or a
 * sub-project from a DfgaConfig, uploading events, setting or adding user properties, switching
 * data collection on and off, channel, login and logout, super properties, and A/B test lookups.
 * Most operations come in pairs, one without a project name and one that takes it explicitly. The
 * variants suffixed Ex accept Object-valued maps where the plain ones take String values, and
 * addUserProperties takes Number values. The upload and user-property calls return an int.
 */
package com.wellevia.dfga.sdk.app;

import android.content.Context;
import android.webkit.WebView;

import com.wellevia.dfga.sdk.app.bean.ThirdLoginInfo;

import java.util.HashMap;
import java.util.Map;

/**
 * The analytics SDK's public API.
 */
public interface DfgaApi {

    void initAppInfo(Context context, DfgaConfig dfgaConfig);

    void initSubAppInfo(Context context, DfgaConfig dfgaConfig);

    boolean hasFinishedInit();

    boolean isInit();

    HashMap<String, String> getDeviceInfo();

    void showWebview(WebView webView, boolean commited, boolean isForceJsInterface);

    int uploadEvent(String eventName, Map<String, String> properties);

    int uploadEvent(String eventName, Map<String, String> properties, int type);

    int uploadEvent(String projectName, String eventName, Map<String, String> properties);

    int uploadEvent(String projectName, String eventName, Map<String, String> properties, int eventType);

    int uploadEventEx(String projectName, String eventName, Map<String, Object> properties);

    int uploadEventEx(String projectName, String eventName, Map<String, Object> properties, int type);

    int setUserProperties(Map<String, String> properties);

    int setUserProperties(String projectName, Map<String, String> properties);

    int setUserPropertiesEx(String projectName, Map<String, Object> properties);

    int addUserProperties(Map<String, Number> properties);

    int addUserProperties(String projectName, Map<String, Number> properties);

    void enableDataCollect(Context context);

    void disableDataCollect(Context context);

    void setDebug(boolean isDebug);

    void setChannelName(String channelName);

    void setChannelName(String projectName, String channelName);

    void login(String userId);

    void login(String projectName, String userId, ThirdLoginInfo thirdLoginInfo);

    void logout(String userId);

    void logout(String projectName, String userId);

    void registerSuperProperties(Map<String, String> properties);

    void registerSuperProperties(String projectName, Map<String, String> properties);

    void registerSuperPropertiesEx(String projectName, Map<String, Object> properties);

    void unregisterSuperProperties();

    void unregisterSuperProperties(String projectName);

    /**
     * The result arrives through the callback rather than as a return value, and the ABTestConfig
     * it receives tells whether the experiment's config came from the server or from the cache.
     */
    void getABTestConfig(Context context, String projectName, String experimentId,
            Map<String, Object> extendField, DfgaCallback.IGetABTestConfigCallback callback);

    /**
     * Switches the periodic refresh of the v2 A/B values on or off; getABTestConfigV2 then reads
     * them with a default of the wanted type.
     */
    void activateABTestV2Timer(Context context, boolean enable);

    void forceRefreshABTestConfig(Context context);

    <T> T getABTestConfigV2(Context context, String key, T defaultValue);
}

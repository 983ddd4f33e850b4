/*
 * Supplies default platform behaviour: initAppInfo keeps the application context in appContext,
 * the event and user-property methods only validate through EventSender and return its code, and
 * the other hooks do nothing. DfgaPlatform2 calls these through super first and acts only when the
 * code is API_OK.
 */
package com.wellevia.dfga.sdk.app;

import android.content.Context;
import android.webkit.WebView;

import com.wellevia.dfga.sdk.app.bean.ThirdLoginInfo;
import com.wellevia.dfga.sdk.app.utils.EventParamConverter;
import com.wellevia.dfga.sdk.app.utils.EventSender;

import java.util.Map;

abstract class DfgaPlatformBase implements DfgaApi {

    protected Context appContext;

    /**
     * 初始化AppInfo
     */
    @Override
    public void initAppInfo(Context context, DfgaConfig dfgaConfig) {
        // The application context is kept instead of the passed one, so an Activity context is not
        // held.
        this.appContext = context.getApplicationContext();
    }

    /**
     * 校验增加的用户数值属性
     */
    @Override
    public int addUserProperties(String projectName, Map<String, Number> properties) {
        // Numbers are converted to strings so that the String-map validator also serves user_add.
        return EventSender.validate(projectName, "user_add",
                EventParamConverter.numberToStringMap(properties));
    }

    @Override
    public void showWebview(WebView webView, boolean commited, boolean isForceJsInterface) {

    }

    /**
     * 校验上传事件
     */
    @Override
    public int uploadEventEx(String projectName, String eventName, Map<String, Object> properties) {
        // Returns the validator's code without sending anything.
        return EventSender.validateEx(projectName, eventName, properties);
    }

    @Override
    public int uploadEvent(String projectName, String eventName, Map<String, String> properties) {
        return EventSender.validate(projectName, eventName, properties);
    }

    /**
     * 校验用户属性
     */
    @Override
    public int setUserPropertiesEx(String projectName, Map<String, Object> properties) {
        return EventSender.validateEx(projectName, "user_set", properties);
    }

    /**
     * 校验用户属性
     */
    @Override
    public int setUserProperties(String projectName, Map<String, String> properties) {
        return EventSender.validate(projectName, "user_set", properties);
    }

    @Override
    public void setChannelName(String projectName, String channelName) {
    }

    /**
     * 用户登录
     */
    @Override
    public void login(String projectName, String userId, ThirdLoginInfo thirdLoginInfo) {
    }

    /**
     * 用户登出
     */
    @Override
    public void logout(String projectName, String userId) {
    }

    /**
     * 注册超级属性
     */
    @Override
    public void registerSuperProperties(String projectName, Map<String, String> properties) {
    }

    /**
     * 注册超级属性
     */
    @Override
    public void registerSuperPropertiesEx(String projectName, Map<String, Object> properties) {

    }
}

/*
 * Bridges a Unity game to the Dfga analytics SDK and to a few Android window and power services.
 * onCreate configures the SDK and then stops its data collection until EnableDataCollect turns it
 * back on. The public methods are called from the Unity side, and each SDK call first checks
 * hasFinishedInit; when initialization is not complete it only logs. Named events can be uploaded
 * at once, or parked in the SdkEventMan built by InitDfga and sent later by key. Results go back
 * to Unity as "key:value" strings through SendMessageToUnity, which needs SetPrefabMsgObj to have
 * named a receiving object first.
 */
package com.lantevik;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.PowerManager;
import android.provider.Settings;
import android.util.Log;
import android.view.WindowInsets;
import android.view.WindowInsetsController;
import android.view.WindowManager;

import com.unity3d.player.UnityPlayer;
import com.wellevia.dfga.sdk.app.DfgaConfig;
import com.wellevia.dfga.sdk.app.DfgaPlatform;
import com.wellevia.dfga.sdk.app.TrackEventMode;
import com.wellevia.dfga.sdk.app.scheme.SchemeUtils;

import java.util.Map;

public class CustomOverride extends com.lantevik.UnityPlayerActivity {

    /**
     * Name of the Unity object that receives messages. It is static, so it is shared by all
     * instances of this activity in the process. Until it is set, every SendMessageToUnity call is
     * dropped.
     */
    static String PREFAB_MSG_OBJ;
    private static final String SDKTAG = "--SDK--";

    /**
     * Holds the events parked by RegisterSDKEvent. It is null until InitDfga runs from onCreate,
     * so the event methods below rely on onCreate having run first.
     */
    private SdkEventMan m_SdkEventMan;

    @Override
    protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        // Runs after the superclass onCreate, so the SDK is configured again on each onCreate,
        // including when the activity is recreated.
        InitDfga();

        Log.d("OverrideActivity","sdk ver:"+Build.VERSION.SDK_INT);
        
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        Log.e(SDKTAG,"onNewIntent() handleSchemeUrl() uri:"+ intent.getData());
        // Hands the new intent and its scheme URI to the SDK's scheme handler, tagged with the
        // same label that this class uses in its logs.
        SchemeUtils.handleSchemeUrl(this,"OverrideActivity",intent);
    }

    /**
     * Builds the config with tracking mode None and debug mode on, initializes the platform with
     * it, and then disables data collection. Collection stays off until EnableDataCollect is
     * called after initialization has finished.
     */
    public void InitDfga()
    {
        m_SdkEventMan = new SdkEventMan();

        DfgaConfig.Builder sdkconfig = new DfgaConfig.Builder();

        sdkconfig.setTrackEventMode(TrackEventMode.None)
                .setDebugMode(true)
                .setProjectName("PWAssist")
                .setAppDownloadChannel("wanmei")
                .setClientLogDomain("https://clog.analytics.example");
                
        // 调用初始化函数
        DfgaConfig config = sdkconfig.build();
        DfgaPlatform.getInstance().initAppInfo(this, config);

        // 设置运行中不再收集数据
        DfgaPlatform.getInstance().disableDataCollect(this);

        Log.d(SDKTAG,"InitDfga");
    }

    public void UploadDeviceInfo()
    {
        // Every SDK method below follows this guard. If initialization has not finished, the
        // request is only logged as false; it is not queued or retried, so the caller has to call
        // again later.
        boolean hasFinishedInit = DfgaPlatform.getInstance().hasFinishedInit();
        if (hasFinishedInit){
            // The device info returned here is not kept or passed on; only the call itself is
            // made.
            DfgaPlatform.getInstance().getDeviceInfo();

            Log.d(SDKTAG,"UploadDeviceInfo");
        }
        else{
            // 初始化未完成
            Log.d(SDKTAG,"hasFinishedInit: "+hasFinishedInit);
        }
    }

    public void EnableDataCollect()
    {
        boolean hasFinishedInit = DfgaPlatform.getInstance().hasFinishedInit();
        if (hasFinishedInit){
            // 恢复数据搜集
            DfgaPlatform.getInstance().enableDataCollect(this);
            Log.d(SDKTAG,"EnableDataCollect");
        }
        else{
            // 初始化未完成
            Log.d(SDKTAG,"hasFinishedInit: "+hasFinishedInit);
        }
    }

    public void UploadloginEvent(String accountName)
    {
        boolean hasFinishedInit = DfgaPlatform.getInstance().hasFinishedInit();
        if (hasFinishedInit){
            // 用户登录成功，记录用户名信息
            DfgaPlatform.getInstance().login(accountName);
            Log.d(SDKTAG,"UploadloginEvent: "+accountName);
        }
        else{
            // 初始化未完成
            Log.d(SDKTAG,"hasFinishedInit: "+hasFinishedInit);
        }
    }

    public void UploadlogoutEvent(String accountName)
    {
        boolean hasFinishedInit = DfgaPlatform.getInstance().hasFinishedInit();
        if (hasFinishedInit){
            // 用户登出，记录用户名信息
            DfgaPlatform.getInstance().logout(accountName);
            Log.d(SDKTAG,"UploadlogoutEvent: "+accountName);
        }
        else{
            // 初始化未完成
            Log.d(SDKTAG,"hasFinishedInit: "+hasFinishedInit);
        }
    }

    public void UploadChannelName(String channelName)
    {
        boolean hasFinishedInit = DfgaPlatform.getInstance().hasFinishedInit();
        if (hasFinishedInit){
            // 设置渠道
            DfgaPlatform.getInstance().setChannelName(channelName);
            Log.d(SDKTAG,"UploadChannelName: "+channelName);
        }
        else{
            // 初始化未完成
            Log.d(SDKTAG,"hasFinishedInit: "+hasFinishedInit);
        }
    }

    public void SetSDKDebug(boolean isDebug)
    {
        boolean hasFinishedInit = DfgaPlatform.getInstance().hasFinishedInit();
        if (hasFinishedInit){
            // 设置调试模式
            DfgaPlatform.getInstance().setDebug(isDebug);
            Log.d(SDKTAG,"SetSDKDebug: "+isDebug);
        }
        else{
            // 初始化未完成
            Log.d(SDKTAG,"hasFinishedInit: "+hasFinishedInit);
        }
    }

    public void UploadUserProperties(Map<String, String> general_properties)
    {
        boolean hasFinishedInit = DfgaPlatform.getInstance().hasFinishedInit();
        if (hasFinishedInit){

            // The return code is only logged. It is never passed back to the caller or to Unity.
            int retcode = DfgaPlatform.getInstance().setUserProperties("PWAssist",general_properties);
            Log.d(SDKTAG,"UploadUserProperties: " + general_properties.toString() +"result: "+ retcode);
        }
        else{
            // 初始化未完成
            Log.d(SDKTAG,"hasFinishedInit: "+hasFinishedInit);
        }
    }

    public void UploadSDKEventDirect(Map<String, String> general_properties)
    {
        // The "key" entry names the event and is removed from the caller's map before the init
        // check, so the map changes even when nothing is uploaded. For example, {key=level_up,
        // lvl=3} uploads event level_up with {lvl=3}.
        String eventKey = general_properties.get("key");
        general_properties.remove("key");

        boolean hasFinishedInit = DfgaPlatform.getInstance().hasFinishedInit();
        if (hasFinishedInit){

            int retcode = DfgaPlatform.getInstance().uploadEvent("PWAssist",eventKey,general_properties);
            Log.d(SDKTAG,"UploadSDKEventDirect: "+ eventKey + general_properties.toString()+"result: "+ retcode);
        }
        else{
            // 初始化未完成
            Log.d(SDKTAG,"hasFinishedInit: "+hasFinishedInit);
        }
    }

    public void RegisterSDKEvent(Map<String, String> general_properties)
    {
        // Extracts the key the same way as UploadSDKEventDirect. The remaining map is stored by
        // reference, so later changes by the caller show up when the event is sent. Registering a
        // key that already exists replaces the earlier event.
        String eventKey = general_properties.get("key");
        general_properties.remove("key");

        boolean hasFinishedInit = DfgaPlatform.getInstance().hasFinishedInit();
        if (hasFinishedInit){

            m_SdkEventMan.RegisterEvent(eventKey,general_properties);
            Log.d(SDKTAG,"RegisterSDKEvent: "+ eventKey + general_properties.toString());
        }
        else{
            // 初始化未完成
            Log.d(SDKTAG,"hasFinishedInit: "+hasFinishedInit);
        }
    }

    public void UnRegisterSDKEvent(String eventKey)
    {
        boolean hasFinishedInit = DfgaPlatform.getInstance().hasFinishedInit();
        if (hasFinishedInit){

            // Removing a key that was never registered does nothing.
            m_SdkEventMan.DestoryEvent(eventKey);
            Log.d(SDKTAG,"UnRegisterSDKEvent: " + eventKey);
        }
        else{
            // 初始化未完成
            Log.d(SDKTAG,"hasFinishedInit: "+hasFinishedInit);
        }
    }

    public void UploadSDKEvent(String eventKey)
    {
        // An unknown key gives null, and the method returns without logging. A stored event can be
        // sent any number of times, because uploading does not remove it.
        SdkEventMan.Event sdkEvent =  m_SdkEventMan.GetEvent(eventKey);
        if(sdkEvent != null){
            boolean hasFinishedInit = DfgaPlatform.getInstance().hasFinishedInit();
            if (hasFinishedInit){

                DfgaPlatform.getInstance().uploadEvent("PWAssist",sdkEvent.getEventKey(),sdkEvent.getEventInfo());
                Log.d(SDKTAG,"UploadSDKEvent: "+ eventKey + sdkEvent.toString());
            }
            else{
                // 初始化未完成
                Log.d(SDKTAG,"hasFinishedInit: "+hasFinishedInit);
            }
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
    }

    public void ShowStatusBar() {
        final Activity activity = this;
        // runOnUiThread runs the window change directly if this is already the UI thread;
        // otherwise it queues the change for the UI thread.
        activity.runOnUiThread(new Runnable() {
            public void run() {

                // On API 30 and later, the insets controller shows the status bar, and the bar is
                // made transparent. If the controller is null nothing changes, and the color is
                // set only on the non-null path.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                    WindowInsetsController controller = activity.getWindow().getInsetsController();
                    if (controller != null) {
                        controller.show(WindowInsets.Type.statusBars());
                        getWindow().setStatusBarColor(Color.TRANSPARENT);
                    }
                } else {
                    // setFlags changes only the bits in the mask. Here the mask equals the value,
                    // so FORCE_NOT_FULLSCREEN is set and every other flag, FULLSCREEN included,
                    // keeps its current state.
                    activity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN,
                            WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
                }
                Log.d("OverrideActivity","ShowStatusBar");
            }
        });
    }

    public void HideStatusBar() {
        final Activity activity = this;
        activity.runOnUiThread(new Runnable() {
            public void run() {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                    WindowInsetsController controller = activity.getWindow().getInsetsController();
                    if (controller != null) {
                        controller.hide(WindowInsets.Type.statusBars());
                    }

                } else {
                    // Because the mask covers both flags, FULLSCREEN is set and
                    // FORCE_NOT_FULLSCREEN is cleared. This undoes what ShowStatusBar set on older
                    // versions.
                    activity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                            WindowManager.LayoutParams.FLAG_FULLSCREEN | WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
                }
                Log.d("OverrideActivity","HideStatusBar");
            }
        });
    }

    public void OpenWebView(String str)
    {
        // The string goes into the "url" extra unchecked, and WebViewActivity loads it as given.
        Intent intent = new Intent(this, WebViewActivity.class);
        intent.putExtra("url", str);
        startActivity(intent);
    }

    /**
     * Reports the result to Unity instead of returning it, as "BatteryOptimizations:true" or
     * "BatteryOptimizations:false". Below API 23 it always reports true, and if the power service
     * is null nothing is sent.
     */
    public void IsIgnoringBatteryOptimizations()
    {
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){

            PowerManager powerManager = (PowerManager)getSystemService(POWER_SERVICE);
            if (null != powerManager) {
                // 这个condition 用来检测应用是否在省电模式选择了"无限制"选项
                boolean isIgnoring = powerManager.isIgnoringBatteryOptimizations(getPackageName());
                SendMessageToUnity("BatteryOptimizations",isIgnoring ? "true" : "false");
                Log.d("OverrideActivity","IsIgnoringBatteryOptimizations isIgnoring"+isIgnoring);
            }
        }
        else{
            SendMessageToUnity("BatteryOptimizations","true");
            Log.d("OverrideActivity","IsIgnoringBatteryOptimizations true");
        }
    }

    public void RequestIgnoreBatteryOptimizations()
    {
        // Below API 23 nothing happens. Any exception from building or starting the settings
        // intent is printed and swallowed, and Unity gets no reply either way, so
        // IsIgnoringBatteryOptimizations has to be called again to learn the outcome.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            try {
                Log.d("OverrideActivity","RequestIgnoreBatteryOptimizations");
                Intent intent = new Intent(
                        Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS);
                intent.setData(Uri.parse("package:" + this.getPackageName()));
                startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void SendMessageToUnity(String key,String value)
    {
        // For example, key BatteryOptimizations and value false give "BatteryOptimizations:false",
        // which is sent to the AndroidToUnityMessage method of the named object.
        final String msg = key+":"+value;
        Log.d("OverrideActivity","SendMessageToUnity: "+msg);
        // With no object name set, the message is logged but not delivered.
        if(PREFAB_MSG_OBJ != null && !PREFAB_MSG_OBJ.isEmpty())
            UnityPlayer.UnitySendMessage(PREFAB_MSG_OBJ, "AndroidToUnityMessage",msg);

    }

    /**
     * Sets the static receiver name for all instances. Passing null or an empty string turns
     * delivery off.
     */
    public void SetPrefabMsgObj(String objName)
    {
        PREFAB_MSG_OBJ = objName;
    }


}

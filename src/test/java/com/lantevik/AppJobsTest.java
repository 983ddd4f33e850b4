/*
 * Runs CustomOverride under Robolectric and checks the jobs it does for the game: showing the
 * Unity view and starting the SDK, toggling the status bar, opening a WebView page, reporting and
 * prompting for battery optimization, and sending messages to a named game object. launch, sdk,
 * idle and logged are helpers inherited from SdkTestSupport.
 */
package com.lantevik;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.PowerManager;
import android.provider.Settings;
import android.view.ViewGroup;
import android.view.WindowInsets;
import android.webkit.WebView;

import com.unity3d.player.UnityPlayer;
import com.wellevia.dfga.sdk.app.SdkTestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AppJobsTest extends SdkTestSupport {

    @Test
    public void launchShowsTheGameViewAndFinishesSdkInit() {
        CustomOverride app = launch();
        ViewGroup content = app.findViewById(android.R.id.content);
        assertTrue(content.getChildAt(0) instanceof UnityPlayer);
        assertTrue(sdk().hasFinishedInit());
    }

    @Test
    public void statusBarIsShownAndHidden() {
        CustomOverride app = launch();
        app.HideStatusBar();
        idle(1);
        assertFalse(app.getWindow().getDecorView().getRootWindowInsets().isVisible(WindowInsets.Type.statusBars()));
        app.ShowStatusBar();
        idle(1);
        assertTrue(app.getWindow().getDecorView().getRootWindowInsets().isVisible(WindowInsets.Type.statusBars()));
    }

    @Test
    public void webViewLoadsTheUrlAndCloses() {
        CustomOverride app = launch();
        app.OpenWebView("https://example.org/news");
        Intent intent = shadowOf(app).getNextStartedActivity();
        // The intent that OpenWebView started is used to build WebViewActivity, so this checks
        // that the URL travels in the intent and that the page loads it with JavaScript on.
        WebViewActivity page = Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
        WebView webView = page.findViewById(R.id.webView);
        assertEquals("https://example.org/news", shadowOf(webView).getLastLoadedUrl());
        assertTrue(webView.getSettings().getJavaScriptEnabled());
        // Clicking R.id.button must finish the page.
        page.findViewById(R.id.button).performClick();
        assertTrue(page.isFinishing());
    }

    @Test
    public void batteryOptimizationStateIsSentToTheGame() {
        CustomOverride app = launch();
        app.SetPrefabMsgObj("GameRoot");
        // The first call runs in the default state, not ignoring; the shadow then marks the
        // package as ignoring, so each state must reach GameRoot exactly once.
        app.IsIgnoringBatteryOptimizations();
        shadowOf(app.getSystemService(PowerManager.class)).setIgnoringBatteryOptimizations(app.getPackageName(), true);
        app.IsIgnoringBatteryOptimizations();
        assertEquals(1, logged("Unity", "GameRoot.AndroidToUnityMessage(BatteryOptimizations:false)"));
        assertEquals(1, logged("Unity", "GameRoot.AndroidToUnityMessage(BatteryOptimizations:true)"));
    }

    @Test
    public void batteryOptimizationPromptIsStarted() {
        CustomOverride app = launch();
        app.RequestIgnoreBatteryOptimizations();
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS, intent.getAction());
        assertEquals("package:com.brimemex.pwassist", intent.getDataString());
    }

    @Test
    public void messagesReachTheNamedObjectOnly() {
        CustomOverride app = launch();
        // Null and empty object names must send nothing, so only the third message, level:5,
        // reaches UnitySendMessage and exactly one such line is logged.
        app.SetPrefabMsgObj(null);
        app.SendMessageToUnity("level", "3");
        app.SetPrefabMsgObj("");
        app.SendMessageToUnity("level", "4");
        app.SetPrefabMsgObj("GameRoot");
        app.SendMessageToUnity("level", "5");
        assertEquals(1, logged("Unity", "UnitySendMessage"));
        assertEquals(1, logged("Unity", "GameRoot.AndroidToUnityMessage(level:5)"));
    }
}

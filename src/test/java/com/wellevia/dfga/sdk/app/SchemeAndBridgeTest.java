package com.wellevia.dfga.sdk.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;
import android.widget.TextView;

import com.brimemex.pwassist.R;
import com.lantevik.CustomOverride;
import com.wellevia.dfga.sdk.app.utils.APIErrorCode;
import com.wellevia.dfga.sdk.app.utils.SdkLog;
import com.wellevia.dfga.sdk.app.utils.h5.WebViewBridge;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class SchemeAndBridgeTest extends SdkTestSupport {

    @Test
    public void debugModeLinkOpensTheDialog() {
        ActivityController<CustomOverride> app = Robolectric.buildActivity(CustomOverride.class).setup();
        // Debug is turned off first, so only the Open button can make SdkLog.isDebug() true at the
        // second check.
        app.get().SetSDKDebug(false);
        app.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("dfga://debugmode")));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(((TextView) dialog.findViewById(R.id.debug_mode_dialog_title)).getText().length() > 0);
        // One assertFalse covers both effects of Cancel: it fails if the dialog is still showing
        // or if debug got switched on.
        dialog.findViewById(R.id.debug_mode_cancel).performClick();
        assertFalse(dialog.isShowing() || SdkLog.isDebug());

        app.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("dfga://debugmode")));
        dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.debug_mode_open).performClick();
        assertTrue(!dialog.isShowing() && SdkLog.isDebug());

        // An intent with no data and a dfga link other than debugmode must open no new dialog, so
        // the latest dialog is still the one from the second link.
        app.newIntent(new Intent());
        app.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("dfga://other")));
        assertEquals(dialog, ShadowDialog.getLatestDialog());
        // Only these two intents may log "not an SDK link", which gives the count of 2.
        assertEquals(2, logged("OverrideActivity", "not an SDK link"));
    }

    @Test
    public void pageUploadsEventsThroughTheBridge() {
        // Collection is off right after launch (see SdkStartTest), so without this call the
        // bridge's event would not be stored.
        Robolectric.buildActivity(CustomOverride.class).setup().get().EnableDataCollect();
        WebView webView = new WebView(ctx);
        sdk().showWebview(webView, true, false);
        assertTrue(webView.getSettings().getJavaScriptEnabled());
        // Robolectric's shadow keeps each object passed to addJavascriptInterface under its name,
        // so the test can call the bridge straight from Java.
        WebViewBridge.Bridge bridge = (WebViewBridge.Bridge) shadowOf(webView).getJavascriptInterface("DfgaBridge");
        assertEquals(0, bridge.uploadEvent("PWAssist", "h5_open", "{\"page\":\"home\",\"n\":2}"));
        assertEquals(APIErrorCode.INVALID_PROPERTY_VALUE, bridge.uploadEvent("PWAssist", "h5_open", "{page"));
        assertEquals(APIErrorCode.INVALID_EVENT_NAME, bridge.uploadEvent("PWAssist", "h5 open", "{}"));
        // Neither rejected call (bad JSON, event name with a space) is stored, so only the first
        // event is.
        assertEquals(1, stored().size());
        // The stored object puts "n" before "page", the reverse of the page's order, and turns 2
        // into 2.0, so the assertion compares this exact text.
        assertEquals("{\"n\":2.0,\"page\":\"home\"}", stored().get(0).get("properties").toString());
    }
}

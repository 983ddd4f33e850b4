/*
 * Gives WebView pages a JavaScript object through which they report events via
 * DfgaPlatform.uploadEventEx. attach turns JavaScript on and installs a Bridge under NAME. The
 * page then passes its properties as JSON text, which is parsed before the platform call.
 */
package com.wellevia.dfga.sdk.app.utils.h5;

import android.annotation.SuppressLint;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.wellevia.dfga.sdk.app.DfgaPlatform;
import com.wellevia.dfga.sdk.app.net.JsonParser;
import com.wellevia.dfga.sdk.app.utils.APIErrorCode;

import java.util.Map;

/**
 * Lets a page's JavaScript upload events: window.DfgaBridge.uploadEvent(project, event, json).
 */
public final class WebViewBridge {

    public static final String NAME = "DfgaBridge";

    private WebViewBridge() {}

    @SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface"})
    public static void attach(WebView webView) {
        webView.getSettings().setJavaScriptEnabled(true);
        webView.addJavascriptInterface(new Bridge(), NAME);
    }

    public static class Bridge {

        /**
         * @return the code of uploadEventEx; malformed JSON gives INVALID_PROPERTY_VALUE
         */
        @JavascriptInterface
        @SuppressWarnings("unchecked")
        public int uploadEvent(String projectName, String eventName, String propertiesJson) {
            // Parsing into a raw Map makes Gson turn JSON numbers into Double and nested objects
            // into maps; a top-level array, the text null or an empty string all leave properties
            // null.
            Map<String, Object> properties = JsonParser.fromJson(propertiesJson, Map.class);
            if (properties == null) {
                return APIErrorCode.INVALID_PROPERTY_VALUE;
            }
            return DfgaPlatform.getInstance().uploadEventEx(projectName, eventName, properties);
        }
    }
}

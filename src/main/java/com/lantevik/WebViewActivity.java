package com.lantevik;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;

/**
 * Shows a web page in a WebView with JavaScript enabled. The page is the URL that the launching
 * activity passed in the "url" extra, and the activity closes itself when its close button is
 * tapped.
 */
public class WebViewActivity extends Activity {

    private WebView m_WebView;
    private String m_Url;
    private Button m_BtnClose;

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.webviewlayout);

        m_WebView = findViewById(R.id.webView);
        // 启用JavaScript
        m_WebView.getSettings().setJavaScriptEnabled(true);

        // 初始化关闭按钮 关闭按钮的ID是button
        m_BtnClose = findViewById(R.id.button);
        m_BtnClose.setOnClickListener(new View.OnClickListener(){
            public void onClick(View v) {
                // finish ends this activity, and the activity that started it comes back to the
                // front.
                finish();
            }
        });

        Intent intent = getIntent();
        // The URL is read only here in onCreate, so each activity instance chooses its page once.
        m_Url = intent.getStringExtra("url");
        m_WebView.loadUrl(m_Url);
    }


}

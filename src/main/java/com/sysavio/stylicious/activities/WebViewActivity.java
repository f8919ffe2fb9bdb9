/*
 * Builds a WebView in code as the whole content view, with no layout file, and loads into it the
 * address passed by the starting intent.
 */
package com.sysavio.stylicious.activities;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;

/** Shows the page of "extra_webview_url" under the title "extra_webview_title". */
public class WebViewActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(getIntent().getStringExtra("extra_webview_title"));
        WebView webView = new WebView(this);
        setContentView(webView);
        webView.loadUrl(getIntent().getStringExtra("extra_webview_url"));
    }
}

/*
 * Shows a page bundled in the app's assets in a WebView with JavaScript disabled. The page path
 * comes from the relative_content_url intent extra and is appended to the asset root.
 */
package com.zenretia.app.support.activities;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;

import com.zenretia.app.R;

public class SimpleWebViewActivity extends Activity {

    private static final String INTENT_RELATIVE_CONTENT_URL = "relative_content_url";
    private static final String ASSET_PATH = "file:///android_asset/";
    private WebView webView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.zenretia_web_view);
        webView = (WebView) findViewById(R.id.webView);
        webView.getSettings().setJavaScriptEnabled(false);

        String relativeContentUrl = getIntent().getStringExtra(INTENT_RELATIVE_CONTENT_URL);
        String url = ASSET_PATH + relativeContentUrl;
        webView.loadUrl(url);
    }
}

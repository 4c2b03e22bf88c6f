package com.zenretia.app.base.views;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

import com.zenretia.app.base.helpers.UrlHelper;

/**
 * Shows one graph sent by the server. The graph comes as HTML with its scripts (the statistics
 * charts) or as bare JavaScript (the analyzer graphs); bare script is wrapped in a script element.
 * Either way it runs in the body of a page whose relative URLs resolve against the app's base URL,
 * like the graphs of the trip details.
 */
public class BaseGraphWebView extends WebView {

    private String mGraphJavaScript;

    public BaseGraphWebView(Context context) {
        this(context, null);
    }

    public BaseGraphWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        getSettings().setJavaScriptEnabled(true);
    }

    /**
     * Takes effect with the next showData().
     */
    public void setGraphJavaScript(String graphJavaScript) {
        mGraphJavaScript = graphJavaScript;
    }

    public void showData() {
        String graph = mGraphJavaScript.trim().startsWith("<") ? mGraphJavaScript
                : "<script type='text/javascript'>" + mGraphJavaScript + "</script>";

        // A fixed scale and a zero body margin let the graph fill the view.
        String viewportData = "<meta name='viewport' content='width=device-width; initial-scale=1.0; maximum-scale=1.0;'>";
        String cssData = "<style type='text/css'>body{padding:0;margin:0;}</style>";
        String htmlData = "<html><head>" + viewportData + cssData + "</head><body>" + graph + "</body></html>";

        loadDataWithBaseURL(UrlHelper.getBaseUrl(), htmlData, "text/html", "UTF-8", null);
    }
}

/*
 * Loads an analysis graph into a web view. It calls the remote analysis method with the stored
 * credentials, the graph type and the filter. On success it hands the returned script to the base
 * view to display. A map result counts as an error, and every failure goes to the provider
 * listener with an error code. setType and setFilter should be called before load, because load
 * reads the fields at the time of the call.
 */
package com.zenretia.app.analyze.views;

import android.content.Context;
import android.util.AttributeSet;

import com.zenretia.app.ZenreTiaApplication;
import com.zenretia.app.analyze.interfaces.AnalyzeProviderListener;
import com.zenretia.app.base.views.BaseGraphWebView;
import com.zenretia.app.login.models.Connector;

import java.util.HashMap;
import java.util.Map;

public class GraphView extends BaseGraphWebView {

    private AnalyzeProviderListener mAnalyzeProviderListener;
    /**
     * Starts as an empty map so that load sends an empty filter if setFilter was never called.
     */
    private Map<String, Object> mFilter;
    private String mType;

    public GraphView(Context context, AnalyzeProviderListener analyzeProviderListener) {
        this(context, null, analyzeProviderListener);
    }

    public GraphView(Context context, AttributeSet attrs, AnalyzeProviderListener analyzeProviderListener) {
        super(context, attrs);

        mAnalyzeProviderListener = analyzeProviderListener;
        mFilter = new HashMap<>();
    }

    public void setFilter(final Map<String, Object> filter) {
        // Keeps the caller's map itself, so later changes to it affect the next load.
        mFilter = filter;
    }

    public void setType(final String type) {
        mType = type;
    }

    public void load() {
        Connector connector = ZenreTiaApplication.getApp().tryGetConnector();
        // The remote method takes its arguments by position: username, password, graph type,
        // filter.
        Object[] args = {
            connector.getUsername(),
            connector.getPassword(),
            mType, mFilter
        };
        connector.execAsyncMethod("dolphin.getAnalyz", args, new Connector.Callback() {
            @Override
            public void callFinished(Object result) {
                // A map reply is taken as an error object, not as graph data.
                if (result instanceof Map) {
                    //
                    // Error?
                    //
                    Integer err = (Integer) ((Map) result).get("error");
                    if (err == null) {
                        // A map with no "error" entry is still reported, using the same -1 code as
                        // a failed call.
                        err = -1;
                    }
                    mAnalyzeProviderListener.loadingFailed(err);
                }
                else {
                    // Any reply that is not a map is turned into text and used as the graph
                    // script, then shown.
                    setGraphJavaScript(result.toString());
                    showData();
                }
            }

            @Override
            public void callFailed(Exception exception) {
                // Network or call failures have no server code, so they report -1.
                mAnalyzeProviderListener.loadingFailed(-1);

            }
        }, getContext());
    }

}

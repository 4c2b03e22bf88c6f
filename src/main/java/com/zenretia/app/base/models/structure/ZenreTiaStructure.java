/*
 * Loads a named server structure, a map of headers that each hold StructureData entries, from a
 * local cache and from the server through the app's Connector. Headers are kept both as a key map
 * and as a list sorted by index. load reads the cache on a background thread, reports a cache hit
 * at once, then always asks the server, whose result replaces the fields. Only method and the
 * sorted list are serialized, and readObject rebuilds the map. The cache flag decides whether
 * server results are saved, and ignoreCache decides whether the cache is read.
 */
package com.zenretia.app.base.models.structure;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.AsyncTask;

import com.zenretia.app.ZenreTiaApplication;
import com.zenretia.app.base.helpers.CacheHelper;
import com.zenretia.app.base.interfaces.ZenreTiaStructureCallback;
import com.zenretia.app.base.util.Log;
import com.zenretia.app.login.models.Connector;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ZenreTiaStructure implements Serializable {
    private static final String TAG = ZenreTiaStructure.class.getSimpleName();
    /**
     * These flags are not serialized, so a deserialized instance has both false: it reads the
     * cache on load but never saves.
     */
    private transient boolean cache, ignoreCache;
    private String method;
    private transient Map<String, StructureHeader> headers;
    private List<StructureHeader> sortedHeaders;

    public ZenreTiaStructure(String method) {
        // Defaults to server only, so the cache is neither read nor written.
        this(method, false, true);
    }

    public ZenreTiaStructure(String method, boolean cache, boolean ignoreCache) {
        this.method = method;
        this.cache = cache;
        this.ignoreCache = ignoreCache;
    }

    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
        in.defaultReadObject();
        createMap();
    }

    public void load(final Context context, final ZenreTiaStructureCallback callback) {
        load(context, true, callback);
    }


    @SuppressLint("StaticFieldLeak")
    public void load(final Context context, final boolean showDialog, final ZenreTiaStructureCallback callback) {
        AsyncTask<Void, Void, Void> task = new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... params) {
                // Only the cache read runs off the main thread; the server request starts from
                // onPostExecute.
                if (!ignoreCache) {
                    loadFromCache();
                }
                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                ZenreTiaStructureCallback _callback = callback;
                // A cache hit reports loaded right away and clears the local callback. The server
                // result that follows then updates the data silently, and a server failure goes
                // unreported.
                if (!ignoreCache && sortedHeaders != null && headers != null) {
                    if (_callback != null) {
                        _callback.loaded();
                        _callback = null;
                    }
                }
                // Runs even after a cache hit, so the data is refreshed from the server.
                loadFromServer(context, showDialog, _callback);
            }
        };
        task.execute();
    }

    public void loadFromCache() {
        // Synchronous. When the cache yields null, sortedHeaders becomes null and createMap
        // returns early, so headers keeps its previous map.
        sortedHeaders = (List<StructureHeader>) CacheHelper.restoreFromCache(method);
        createMap();
    }

    @SuppressWarnings("ConstantConditions")
    private void loadFromServer(final Context context, final boolean showDialog, final ZenreTiaStructureCallback callback) {
        final Connector connector = ZenreTiaApplication.getApp().tryGetConnector();
        // Sends the stored username and password as the call's parameters.
        final Object[] aParams = {connector.getUsername(), connector.getPassword()};

        connector.execAsyncMethod(method, aParams, new Connector.Callback() {
            @Override
            public void callFinished(final Object o) {
                try {
                    // A malformed response throws inside parseData and is reported through failed,
                    // the same way a network error is.
                    parseData(o);
                    if (cache) {
                        // Saving runs on its own background task, so it does not delay the loaded
                        // callback below. Only the sorted list is stored, which matches what
                        // loadFromCache reads back.
                        AsyncTask<Void, Void, Void> task = new AsyncTask<Void, Void, Void>() {
                            @Override
                            protected Void doInBackground(Void... params) {
                                CacheHelper.saveToCache(method, sortedHeaders);
                                return null;
                            }
                        };
                        task.execute();
                    }
                    if (callback != null) {
                        callback.loaded();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    if (callback != null) {
                        callback.failed(e);
                    }
                }
            }

            @Override
            public void callFailed(final Exception e) {
                if (callback != null) {
                    callback.failed(e);
                }
            }
        }, context, showDialog);
    }

    public void parseData(final Object o) {
        // Expects a map from header key to that header's decoded map; every header is rebuilt from
        // scratch and replaces the previous set.
        Map<String, Object> struct = (Map<String, Object>) o;

        Log.d(method, struct.toString());

        headers = new HashMap<>();

        for (String key : struct.keySet()) {
            StructureHeader header = StructureHeader.parseHeader(key, (Map<String, Object>) struct.get(key));
            headers.put(key, header);
        }

        createSortedHeaders();
    }

    private void createSortedHeaders() {
        sortedHeaders = new ArrayList<>(headers.values());
        Collections.sort(sortedHeaders, new Comparator<StructureHeader>() {
            @Override
            public int compare(final StructureHeader lhs, final StructureHeader rhs) {
                // Uses the same explicit index comparison as StructureHeader, so headers with
                // equal indexes keep HashMap iteration order.
                return lhs.getIndex() < rhs.getIndex() ? -1 : (lhs.getIndex() > rhs.getIndex()) ? 1 : 0;
            }
        });
    }

    private void createMap() {
        if (sortedHeaders == null) {
            return;
        }

        headers = new HashMap<>();
        for (StructureHeader header : sortedHeaders) {
            headers.put(header.getKey(), header);
        }
    }

    public StructureData getData(final String key) {
        // headers is null until a cache restore or a server parse has filled it. Headers are
        // searched in map order, and the first one holding the key wins.
        for (StructureHeader header : headers.values()) {
            if (header.getData().containsKey(key)) {
                return header.getData().get(key);
            }
        }
        return null;
    }

    public Map<String, StructureHeader> getHeaders() {
        return headers;
    }

    public List<StructureHeader> getOrderedHeaders() {
        return sortedHeaders;
    }
}

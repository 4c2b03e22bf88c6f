/*
 * Base for data sources that expose items by row and track loading and failure flags. Listeners
 * are held weakly and are told through loadedData when a subclass calls finishedLoading.
 */
package com.zenretia.app.base.providers;

import android.content.Context;

import com.zenretia.app.base.interfaces.ZenreTiaProviderInterface;

import java.lang.ref.WeakReference;
import java.util.HashSet;
import java.util.Set;

public abstract class ZenreTiaProvider {
    private static final String TAG = "ZenreTiaProvider";

    protected Context context;

    protected boolean loading;
    private boolean loadFailed;
    /**
     * WeakReference compares by identity, so registering the same listener twice adds two entries
     * and notifies it twice.
     */
    private Set<WeakReference<ZenreTiaProviderInterface>> m_listener;

    public ZenreTiaProvider(Context context) {
        this.loading = false;
        this.loadFailed = false;
        this.context = context;

        m_listener = new HashSet<>();
    }

    public void setListener(ZenreTiaProviderInterface listener) {
        m_listener.add(new WeakReference<ZenreTiaProviderInterface>(listener));
    }

    public boolean isLoadFailed() {
        return loadFailed;
    }

    public void setLoadFailed(boolean loadFailed) {
        this.loadFailed = loadFailed;
    }

    public boolean isLoading() {
        return this.loading;
    }

    public void load() {
        this.loading = true;
    }

    public void finishedLoading() {
        this.loading = false;
        // Listeners that have been garbage collected are skipped; their entries are not removed
        // from the set.
        for (WeakReference<ZenreTiaProviderInterface> weakListener : m_listener) {
            ZenreTiaProviderInterface listener = weakListener.get();
            if (listener != null) {
                listener.loadedData();
            }
        }
    }

    public abstract int numberOfItems();
    public abstract Object getItem(int row);
}

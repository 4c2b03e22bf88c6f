/*
 * Provides two cache-first load strategies built on three subclass hooks. loadFromCache runs on an
 * AsyncTask background thread. onPostExecute then checks hasItemsLoaded on the main thread and
 * either reports success or hands the callback to loadFromBackend. Subclasses supply the storage
 * and decide when a backend load invokes the callback it receives.
 */
package com.zenretia.app.base.providers;

import android.os.AsyncTask;

import com.zenretia.app.base.interfaces.ZenreTiaStructureCallback;

public abstract class ZenreTiaCacheProvider {
    /**
     * Always reloads from the backend after the cache. When cached items exist the callback fires
     * at once, and the reload gets null so it cannot report to that callback again.
     */
    public final void tryLoadFromCacheAndReload(final ZenreTiaStructureCallback callback) {
        (new AsyncTask<Void, Void, Void>(){
            @Override
            protected Void doInBackground(Void... voids) {
                loadFromCache();
                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                if (hasItemsLoaded()) {
                    if (callback != null) {
                        callback.loaded();
                    }
                    loadFromBackend(null);
                } else {
                    loadFromBackend(callback);
                }
            }
        }).execute();

    }

    /**
     * Does nothing but report when items are already in memory. Otherwise it reads the cache and
     * goes to the backend only when the cache gives no items.
     */
    public final void tryLoadFromCache(final ZenreTiaStructureCallback callback) {
        if (hasItemsLoaded()) {
            if (callback != null) {
                callback.loaded();
            }
        } else {
            (new AsyncTask<Void, Void, Void>(){
                @Override
                protected Void doInBackground(Void... voids) {
                    loadFromCache();
                    return null;
                }

                @Override
                protected void onPostExecute(Void aVoid) {
                    if (hasItemsLoaded()) {
                        if (callback != null) {
                            callback.loaded();
                        }
                    } else {
                        loadFromBackend(callback);
                    }
                }
            }).execute();
        }
    }

    protected abstract boolean hasItemsLoaded();
    /**
     * Called on a background thread, so it must not touch views.
     */
    protected abstract void loadFromCache();
    /**
     * The callback may be null, as tryLoadFromCacheAndReload passes null.
     */
    protected abstract void loadFromBackend(ZenreTiaStructureCallback callback);
}

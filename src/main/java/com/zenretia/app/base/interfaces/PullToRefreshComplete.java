/*
 * Callback invoked once a pull-to-refresh load has finished.
 */
package com.zenretia.app.base.interfaces;

public interface PullToRefreshComplete {
    void onLoadingCompleted();
}

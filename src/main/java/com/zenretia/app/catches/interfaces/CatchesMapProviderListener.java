/*
 * Callback telling a listener that a load has finished.
 */
package com.zenretia.app.catches.interfaces;

public interface CatchesMapProviderListener {
    public void onLoadingCompleted();
}

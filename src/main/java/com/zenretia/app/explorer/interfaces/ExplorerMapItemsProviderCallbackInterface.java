/*
 * Listener that is notified, with no arguments, once explorer map items have loaded.
 */
package com.zenretia.app.explorer.interfaces;

public interface ExplorerMapItemsProviderCallbackInterface {

    void onExplorerMapItemsLoaded();
}

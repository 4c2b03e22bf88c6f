/*
 * Hook that an implementer receives once its provider has finished loading data.
 */
package com.zenretia.app.base.interfaces;

public interface ZenreTiaProviderInterface {
    void loadedData();
}

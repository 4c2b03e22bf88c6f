/*
 * Callback for an angler action: success with no value, or failure carrying the exception.
 */
package com.zenretia.app.anglers.interfaces;

public interface AnglerActionCallback {
    void success();
    void failed(Exception ex);
}

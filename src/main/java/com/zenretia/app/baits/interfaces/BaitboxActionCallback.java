/*
 * Two-outcome callback for baitbox add and remove calls: success, or failure with its exception.
 */
package com.zenretia.app.baits.interfaces;

public interface BaitboxActionCallback {
    void success();
    void failed(Exception exception);
}

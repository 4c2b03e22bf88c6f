/*
 * Receives the outcome of an asynchronous follow or unfollow request.
 */
package com.zenretia.app.fishingwater.interfaces;

public interface FishingWaterActionCallback {
    void success();

    void failed(Exception ex);
}

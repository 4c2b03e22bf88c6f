/*
 * Callback invoked by ResizeAnimation once its final frame is applied.
 */
package com.zenretia.app.expandable.animations;

public interface ResizeDoneListener {

    public void resizeDone();

}

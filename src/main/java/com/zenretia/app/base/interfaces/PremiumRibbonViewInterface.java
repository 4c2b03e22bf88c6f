/*
 * Single hook for showing or hiding a premium ribbon on the implementing view.
 */
package com.zenretia.app.base.interfaces;

public interface PremiumRibbonViewInterface {
    void setPremiumRibbonVisible(boolean isVisible);
}

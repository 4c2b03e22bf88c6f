package com.zenretia.app.base.interfaces;

/**
 * ZenreTiaStructure.load calls at most one of these, and at most once, even when both cache and
 * server are consulted.
 */
public interface ZenreTiaStructureCallback {
    void loaded();

    void failed(final Exception ex);
}

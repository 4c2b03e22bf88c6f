/*
 * Contract for a followable angler entry in a list: id, display name, follow state and a loading
 * flag that callers can set.
 */
package com.zenretia.app.anglers.interfaces;

public interface AnglerListModelInterface {
    int getId();
    String getName();
    boolean isFollowing();
    void setFollowing(boolean following);
    void setLoading(boolean loading);
}

/*
 * Lets a container pass a new filter map to a catches fragment.
 */
package com.zenretia.app.catches.interfaces;

import java.util.HashMap;

public interface CatchesFragmentInterface {

    public void setFilter(HashMap<String, Object> filter);
}

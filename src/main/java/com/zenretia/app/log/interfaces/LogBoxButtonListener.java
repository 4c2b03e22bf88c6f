package com.zenretia.app.log.interfaces;

/**
 * Manages clicks on button used as pickers (button fields)
 */
public interface LogBoxButtonListener {
    /**
     * Opens the appropriate modal for selecting an entry for the given key
     * 
     * @param key  Key of the field for which to launch a picker
     */
    void openPickerForKey(String key);
}

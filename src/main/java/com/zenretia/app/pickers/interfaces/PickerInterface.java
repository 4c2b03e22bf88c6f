package com.zenretia.app.pickers.interfaces;

import com.zenretia.app.log.interfaces.ModelListener;

/**
 * Values sit under string keys as plain Object, so callers cast what get returns and must agree on
 * each key's type.
 */
public interface PickerInterface {
    /**
     * Retrieves a value using an index.
     *
     * @param key index for the value to be retrieved
     * @return the value for the given index
     */
    Object get(String key);

    /**
     * Sets the value for the given index
     *
     * @param key index for the value to set
     * @param value value to set
     */
    void set(String key, Object value);

    /**
     * Adds an instance of {@link com.zenretia.app.log.interfaces.ModelListener} to the picker,
     * so that the listener can receive updates when a value has changed.
     */
    void addListener(ModelListener listener);

    /**
     * Removes the instance of {@link com.zenretia.app.log.interfaces.ModelListener} from the picker.
     */
    void removeListener(ModelListener listener);
}

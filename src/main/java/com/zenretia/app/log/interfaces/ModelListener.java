package com.zenretia.app.log.interfaces;

/**
 * Listens for values selected on a model.
 */
public interface ModelListener {

	/**
	 * Receives the value selected for the given key.
	 * 
	 * @param key
	 *            Key of the selected value
	 * @param value
	 *            The selected value
	 */
	void selectedValue(String key, Object value);
}

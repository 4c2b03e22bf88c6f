/*
 * Reports either success or a list of error messages.
 */
package com.zenretia.app.log.interfaces;

public interface LogActionCallback {
	void success();
	void errors(String[] errors);
}

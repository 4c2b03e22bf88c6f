/*
 * Callback run once a profile save has finished without errors.
 */
package com.zenretia.app.profiles.interfaces;

public interface UpdateProfileListener {

	public abstract void updateComplete();
	
}

/*
 * Callback run once a profile photo upload attempt ends, whatever its outcome.
 */
package com.zenretia.app.profiles.interfaces;

public interface UploadProfilePhotoListener {

	public abstract void uploadComplete();
	
}

package com.zenretia.app.log.interfaces;

/**
 * Manages removing a photo from a model.
 */
public interface RemovePhotoListener {	
	/**
	 * Remove a photo from the model.
	 * 
	 * @param index the index of the photo in the model.
	 */
	void removePhoto(int index);
}

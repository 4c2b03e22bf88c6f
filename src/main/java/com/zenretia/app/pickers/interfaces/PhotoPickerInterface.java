package com.zenretia.app.pickers.interfaces;

import com.zenretia.app.base.models.PhotoModel;

/**
 * Photos are removed by position, not by model, so callers address the selection by index.
 */
public interface PhotoPickerInterface {
    /**
     * Retrieves the all selected photos.
     *
     * @return an array containing all selected photo models
     */
    Object[] getPhotos();

    /**
     * Adds to the selection the specified photo.
     *
     * @param photo the photo that will be added
     */
    void addPhoto(PhotoModel photo);

    /**
     * Removes the photo at the specified position.
     *
     * @param position indicates which photo
     */
    void removePhoto(int position);
}

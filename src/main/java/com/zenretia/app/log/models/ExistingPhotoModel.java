/*
 * Wraps a photo already stored on the server: its hash picks the thumbnail URL shown and names it
 * for later deletion.
 */
package com.zenretia.app.log.models;

import com.zenretia.app.base.helpers.UrlHelper;
import com.zenretia.app.base.models.PhotoModel;

public class ExistingPhotoModel extends PhotoModel {
    private String mHash;

    public ExistingPhotoModel(String hash) {
        super(null, UrlHelper.getCatchThumbUrl(hash));
        this.mHash = hash;
    }

    public String getHash() {
        return mHash;
    }
}

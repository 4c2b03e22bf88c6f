/*
 * Edit version of catch logging that reuses AddCatchActivity with an EditCatchModel built from the
 * intent's catch id (default 0) and serialized catch data. After setup it adds each stored photo
 * to the grid, existing ones by path and new ones by thumbnail. save finishes the log directly,
 * without a catch preview, and no photo picker opens on start.
 */
package com.zenretia.app.log.activities;

import android.os.Bundle;

import com.zenretia.app.R;
import com.zenretia.app.base.models.PhotoModel;
import com.zenretia.app.log.models.EditCatchModel;
import com.zenretia.app.log.models.ExistingPhotoModel;

import java.util.Map;

public class EditCatchActivity extends AddCatchActivity {

    public static final String EXISTING_CATCH_DATA = "catch_data";
    public static final String CATCH_ID = "catch_id";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(getString(R.string.zenretia_edit_catch));

        // ExistingPhotoModel is checked first; objects of neither type are skipped.
        Object[] photos = mCatchModel.getPhotos();
        for(Object photo : photos) {
            if(photo instanceof ExistingPhotoModel) {
                ExistingPhotoModel pModel = (ExistingPhotoModel)photo;
                mGridView.addPhoto(pModel.getPath());
            }
            else if(photo instanceof PhotoModel) {
                PhotoModel pModel = (PhotoModel)photo;
                mGridView.addPhoto(pModel.getThumbnail());
            }
        }
    }

    @Override
    protected void createCatchModel() {
        int catchId = getIntent().getIntExtra(CATCH_ID, 0);
        @SuppressWarnings("unchecked") Map<String, Map<String, Object>> catchData =
                (Map<String, Map<String, Object>>) getIntent().getSerializableExtra(EXISTING_CATCH_DATA);
        mCatchModel = new EditCatchModel(catchId, catchData);
        mCatchModel.addListener(this);
    }

    @Override
    protected boolean shouldShowCatchPreview() {
        return false;
    }

    @Override
    public void save() {
        finishCatchLog();
    }

    @Override
    protected void showPhotoModePicker() {
        // do nothing
    }

}

/*
 * Holds the field values being edited, builds the grouped list from the loaded structure, and
 * routes taps and photo changes to the section adapters. A subclass must load the structure, call
 * setStructure and then createListAdapter; setValue and the item clicks rely on the merge adapter
 * existing. A profile photo chosen before or after the list is built reaches every section
 * adapter. uploadProfilePhoto ends the screen with RESULT_OK once the upload completes.
 */
package com.zenretia.app.profiles.activities;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.commonsware.cwac.merge.MergeAdapter;
import com.zenretia.app.base.enums.StructureDataType;
import com.zenretia.app.base.models.PhotoModel;
import com.zenretia.app.base.models.structure.ZenreTiaStructure;
import com.zenretia.app.base.models.structure.StructureData;
import com.zenretia.app.base.models.structure.StructureHeader;
import com.zenretia.app.base.views.GroupedListDividerView;
import com.zenretia.app.explorer.views.CircularAvatarImageView;
import com.zenretia.app.log.activities.AbstractLogActivity;
import com.zenretia.app.profiles.adapters.UserDataAdapter;
import com.zenretia.app.profiles.helpers.ProfileHelper;
import com.zenretia.app.profiles.interfaces.UploadProfilePhotoListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Base for screens that edit user data as a list built from a ZenreTiaStructure. Values are held
 * in one map by key, and every section adapter shares that map.
 */
public abstract class AbstractUserDataActivity extends AbstractLogActivity {
    private ZenreTiaStructure mStructure;
    private Map<String, Object> mValues;
    private PhotoModel mProfilePhoto;
    private List<UserDataAdapter> mAdapters;
    private MergeAdapter mMergeAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The empty view shows a loading state while loadStructure fetches the structure.
        if (mStructure == null) {
            getEmptyView().showLoading();
        }
        // Created before loadStructure, so a subclass's load callback can fill it through
        // getValues.
        mValues = new HashMap<String, Object>();

        loadStructure();
    }

    protected abstract void loadStructure();

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    protected MergeAdapter getMergeAdapter() {
        return mMergeAdapter;
    }

    /**
     * Requires mStructure to be set. Each header becomes a divider view followed by one adapter
     * over its non-hidden fields, so headers with three and two visible fields give: divider, 3
     * rows, divider, 2 rows. Hidden fields are left out of the list, but any values for them stay
     * in the shared map.
     */
    protected void createListAdapter() {
        mMergeAdapter = new MergeAdapter();
        mAdapters = new ArrayList<UserDataAdapter>();

        getListView().setDivider(null);
        getListView().setDividerHeight(0);

        for (StructureHeader header : mStructure.getOrderedHeaders()) {
            mMergeAdapter.addView(new GroupedListDividerView(this));

            List<StructureData> data = new ArrayList<StructureData>();

            for (StructureData datum : header.getOrderedData()) {
                if (datum.getType() != StructureDataType.Hidden) {
                    data.add(datum);
                }
            }

            // Every adapter gets the same map instance, so a value set through setValue is seen by
            // whichever section shows that key.
            UserDataAdapter adapter = new UserDataAdapter(data, mValues);
            // Passes on a photo that arrived before the list was built.
            adapter.setProfilePhoto(mProfilePhoto);
            mMergeAdapter.addAdapter(adapter);
            mAdapters.add(adapter);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
        // Positions are in the merged list, so the item comes from the merge adapter, and its key
        // chooses the picker.
        StructureData structureData = (StructureData) mMergeAdapter.getItem(position);

        String key = structureData.getKey();
        openPickerForKey(key);
    }

    @Override
    protected void addPhoto(PhotoModel photo) {
        mProfilePhoto = photo;

        // Before createListAdapter runs there are no adapters, so the photo is only stored and is
        // handed over when the adapters are created.
        if (mAdapters != null) {
            for (UserDataAdapter adapter : mAdapters) {
                adapter.setProfilePhoto(mProfilePhoto);
            }

            if (mMergeAdapter != null) {
                mMergeAdapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    protected boolean canTakeMorePhotos() {
        return true;
    }

    @Override
    protected void takePhoto() {
        showPhotoChooserDialog();
    }

    public PhotoModel getProfilePhoto() {
        return mProfilePhoto;
    }

    @Override
    protected ZenreTiaStructure getStructure() {
        return mStructure;
    }

    protected void setStructure(ZenreTiaStructure mStructure) {
        this.mStructure = mStructure;
    }

    @Override
    protected Object getValue(String key) {
        return mValues.get(key);
    }

    @Override
    protected void setValue(String key, Object value) {
        mValues.put(key, value);
        // Redraws all sections so the new value shows; createListAdapter must have run first.
        mMergeAdapter.notifyDataSetChanged();
    }

    protected Map<String, Object> getValues() {
        return mValues;
    }

    @Override
    protected void startRequestingLocation() {
    }

    protected void uploadProfilePhoto() {
        try {
            ProfileHelper.uploadProfilePhoto(getProfilePhoto(), this, new UploadProfilePhotoListener() {
                @Override
                public void uploadComplete() {
                    // Clearing the avatar cache makes circular avatars load the new photo instead
                    // of a cached one.
                    setResult(RESULT_OK);
                    CircularAvatarImageView.clearImageCache();
                    finish();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}

/*
 * Runs the signup step where the user sets a nickname, an avatar photo and profile fields. On
 * creation it loads a remote structure, fills a shared value map from it plus the device time zone
 * and country, and builds a MergeAdapter of captioned sections below a name/avatar header. Row
 * clicks open PickerActivity for the row's key. Results from the picker, camera or gallery come
 * back through onActivityResult, which writes into the map or the avatar. save() adds the
 * nickname, sends the map and photo through ProfileHelper, then moves on to the invite-friends
 * screen.
 */
package com.zenretia.app.login.fragments;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.commonsware.cwac.merge.MergeAdapter;
import com.zenretia.app.R;
import com.zenretia.app.ZenreTiaApplication;
import com.zenretia.app.anglers.activities.InviteFriendsActivity;
import com.zenretia.app.base.enums.AnalyticsEvents;
import com.zenretia.app.base.enums.StructureDataType;
import com.zenretia.app.base.fragments.ZenreTiaListFragment;
import com.zenretia.app.base.helpers.AnalyticsHelper;
import com.zenretia.app.base.helpers.BuildHelper;
import com.zenretia.app.base.helpers.ImageHelper;
import com.zenretia.app.base.interfaces.ZenreTiaStructureCallback;
import com.zenretia.app.base.models.PhotoModel;
import com.zenretia.app.base.models.structure.ZenreTiaStructure;
import com.zenretia.app.base.models.structure.StructureData;
import com.zenretia.app.base.models.structure.StructureHeader;
import com.zenretia.app.base.models.structure.StructureListData;
import com.zenretia.app.base.util.Log;
import com.zenretia.app.base.views.AvatarImageView;
import com.zenretia.app.base.views.GroupedTableHeaderView;
import com.zenretia.app.login.models.Connector;
import com.zenretia.app.login.views.SignupNameView;
import com.zenretia.app.pickers.activities.PickerActivity;
import com.zenretia.app.profiles.adapters.UserDataAdapter;
import com.zenretia.app.profiles.helpers.ProfileHelper;
import com.zenretia.app.profiles.interfaces.UpdateProfileListener;

import java.io.File;
import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

import org.holoeverywhere.app.AlertDialog;

public class SignupNameFragment extends ZenreTiaListFragment {

    private static final String TAG = SignupNameFragment.class.getSimpleName();
    /**
     * Filled asynchronously in onCreate and read again by openPickerForKey and createListAdapter,
     * so both depend on the load callback having run.
     */
    private ZenreTiaStructure mStructure;
    private EditText mNameEditText;
    private AvatarImageView mAvatarImageView;
    private MergeAdapter mMergeAdapter;
    private List<UserDataAdapter> mAdapters;
    /**
     * Passed as the maximum width and height to ImageHelper.loadPictureFromPath for both gallery
     * and camera images, giving the avatar a bitmap of at most 100 by 100.
     */
    private static final int MAX_THUMBNAIL_WIDTH = 100;
    private static final int MAX_THUMBNAIL_HEIGHT = 100;
    /**
     * Stays null until a camera or gallery result yields a bitmap; save() sends whatever is here,
     * null included.
     */
    private PhotoModel mProfilePhoto;

    /**
     * Distinct codes let onActivityResult tell the launched activities apart; picker replies are
     * recognised there by their key extra rather than by this code.
     */
    private static final int REQUEST_CODE_PICKER          = 1339;
    private static final int REQUEST_PICK_IMAGE           = 1338;
    private static final int REQUEST_TAKE_PHOTO           = 1337;
    /**
     * Path the camera was told to write to; set before launch, then read when the result returns,
     * or used to delete the file on cancel.
     */
    private String mCurrentPhotoPath;

    /**
     * One map shared by every UserDataAdapter and sent whole by save(); keys are structure keys
     * such as TimeZone, Country and NickName.
     */
    private Map<String, Object> mProfileValues;

    public static SignupNameFragment newInstance() {
        return new SignupNameFragment();
    }

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AnalyticsHelper.track(AnalyticsEvents.SignupUsername.toString());

        mProfileValues = new HashMap<>();

        mStructure = new ZenreTiaStructure("dolphin.getFacebookSignupStructure");
        // Loading is asynchronous, so the callback may run before or after the view exists; that
        // is why the adapter is attached in three places.
        mStructure.load(getActivity(), new ZenreTiaStructureCallback() {
            @Override
            public void loaded() {
                // The fragment can be detached by the time loading finishes; without this return,
                // getResources and new views would have no activity.
                if (getActivity() == null) {
                    return;
                }
                ProfileHelper.mapValuesFromStructure(mProfileValues, mStructure);

                // Keeps the part of the default zone ID before any comma, e.g. Europe/Oslo stays
                // Europe/Oslo, and stores it only if the TimeZone list has a matching item.
                String timeZone = TimeZone.getDefault().getID().split(",")[0];
                Log.d(TAG, "TimeZone: " + timeZone);
                StructureData timeZoneStructureData = mStructure.getData("TimeZone");
                if (timeZoneStructureData instanceof StructureListData) {
                    StructureListData timeZoneData = (StructureListData)timeZoneStructureData;
                    Object selectedItem = timeZoneData.getSelectedItem(timeZone);
                    if (selectedItem != null) {
                        mProfileValues.put("TimeZone", timeZone);
                    }
                }

                // Country comes from the locale, e.g. NO, and is prefilled only when
                // BuildHelper.isRiverMonsters is false and the Country list contains that code.
                if (!BuildHelper.isRiverMonsters(getActivity())) {
                    String country = getResources().getConfiguration().locale.getCountry();
                    Log.d(TAG, "Country: " + country);
                    StructureData countryStructureData = mStructure.getData("Country");
                    if (countryStructureData instanceof StructureListData) {
                        StructureListData countryData = (StructureListData)countryStructureData;
                        Object selectedItem = countryData.getSelectedItem(country);
                        if (selectedItem != null) {
                            mProfileValues.put("Country", country);
                        }
                    }
                }

                createListAdapter();

                // If the view does not exist yet, onViewCreated attaches the adapter instead.
                if (!isDetached() && getView() != null) {
                    getListView().setAdapter(mMergeAdapter);
                }
            }

            @Override
            public void failed(Exception e) {

            }
        });
    }

    public void onResume() {
        super.onResume();
        // Re-attaches on return to the fragment, but only once loading has built the adapters.
        if (getListView() != null && mMergeAdapter != null && mAdapters != null) {
            getListView().setAdapter(mMergeAdapter);
        }
    }

    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // This name/avatar view is the list's only header, which is why onListItemClick subtracts
        // one from the position.
        SignupNameView nameView = new SignupNameView(getActivity());
        mAvatarImageView = nameView.getAvatarView();
        mNameEditText = nameView.getNameView();

        Connector connector = ZenreTiaApplication.getApp().tryGetConnector();
        // The avatar starts from the connected account's id and name, and the name field is
        // prefilled with the same username.
        mAvatarImageView.setUser(connector.getUserId(), connector.getUsername());
        mAvatarImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                takePhoto();
            }
        });

        mNameEditText.setText(connector.getUsername());

        // Header and footer are added before any setAdapter call in this method, as ListView
        // requires on older platform versions.
        getListView().addHeaderView(nameView);

        TextView termsView = new TextView(getActivity());
        termsView.setText(R.string.zenretia_signup_terms_and_privacy_policy_text);
        termsView.setGravity(Gravity.CENTER);
        int color = Color.rgb(129, 136, 145);
        termsView.setTextColor(color);
        getListView().addFooterView(termsView);

        getListView().setDivider(null);
        getListView().setDividerHeight(0);

        // Covers the case where loading finished before the view existed.
        if (mMergeAdapter != null) {
            getListView().setAdapter(mMergeAdapter);
        }
    }

    /**
     * Builds one caption view plus one UserDataAdapter per ordered header, so the merged list runs
     * caption, rows, caption, rows. Hidden entries get no row. Each adapter shares mProfileValues
     * and receives the photo current at build time.
     */
    protected void createListAdapter() {

        mMergeAdapter = new MergeAdapter();
        mAdapters = new ArrayList<>();

        for(StructureHeader header : mStructure.getOrderedHeaders()) {
            GroupedTableHeaderView headerView = new GroupedTableHeaderView(getActivity());
            headerView.setText(header.getCaption());
            mMergeAdapter.addView(headerView);

            List<StructureData> dataList = new ArrayList<>();
            for(StructureData data : header.getOrderedData()) {
                if (data.getType() != StructureDataType.Hidden) {
                    dataList.add(data);
                }
            }

            UserDataAdapter adapter = new UserDataAdapter(dataList, mProfileValues);
            adapter.setProfilePhoto(mProfilePhoto);
            mMergeAdapter.addAdapter(adapter);
            mAdapters.add(adapter);
        }
    }

    public void save() {
        // The edited text overwrites any NickName mapped from the structure, so it is read at save
        // time.
        mProfileValues.put("NickName", mNameEditText.getEditableText().toString());

        // Moves on only when the listener reports completion; no other outcome is handled here.
        ProfileHelper.updateProfileInfo(getActivity(), mProfileValues, mProfilePhoto, new UpdateProfileListener() {
            @Override
            public void updateComplete() {
                nextSignupView();
            }
        });
    }

    private void nextSignupView() {
        AnalyticsHelper.track(AnalyticsEvents.SignupInvite.toString());

        Intent intent = InviteFriendsActivity.inviteSignupIntent(getActivity());
        startActivity(intent);
    }

    /**
     * Offers camera or gallery; each launches with its own request code, handled in
     * onActivityResult.
     */
    private void takePhoto() {
        // Create an instance of AlertDialog.Builder and init strings.
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setPositiveButton(R.string.zenretia_camera, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                File photoFile = null;
                try {
                    // The file is created first and passed as EXTRA_OUTPUT so the camera writes
                    // its output there; if creation throws, the intent still launches without an
                    // output and mCurrentPhotoPath keeps its previous value.
                    photoFile = ImageHelper.createLogImageFile();
                    takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(photoFile));
                    mCurrentPhotoPath = photoFile.getAbsolutePath();
                } catch (IOException e) {
                    e.printStackTrace();
                }

                startActivityForResult(takePictureIntent, REQUEST_TAKE_PHOTO);
            }
        });
        builder.setNeutralButton(R.string.zenretia_photo_gallery, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                Intent intent = new Intent();
                intent.setType("image/*");
                intent.setAction(Intent.ACTION_GET_CONTENT);
                startActivityForResult(Intent.createChooser(intent, getString(R.string.zenretia_choose_photo_from)), REQUEST_PICK_IMAGE);
            }
        });
        builder.setTitle(R.string.zenretia_choose_photo);
        builder.setMessage(R.string.zenretia_choose_photo_text);
        // Create the AlertDialog object and show it.
        builder.create().show();
    }

    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {
        // Position 0 is the header, so clicks there are ignored, as are clicks before loading has
        // built the adapter; position 3 maps to merged item 2.
        if (position < 1 || mMergeAdapter == null) {
            return;
        }
        StructureData data = (StructureData)mMergeAdapter.getItem(position - 1);
        if (data != null) {
            String key = data.getKey();
            openPickerForKey(key);
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent intent){
        // Needs RESULT_OK and a returned Uri; a gallery result without data falls through to the
        // generic RESULT_OK branch, which ignores it because there is no key extra.
        if (resultCode == Activity.RESULT_OK && requestCode == REQUEST_PICK_IMAGE && intent.getData() != null && intent.getData() instanceof Uri) {
            String filePath = null;
            Bitmap bitmap = null;
            try {
                Uri selectedImage = intent.getData();
                // content Uris are resolved to a file path through the DATA column of the first
                // row; other schemes use the Uri path directly.
                if (selectedImage != null && "content".equals(selectedImage.getScheme())) {
                    Cursor cursor = getActivity().getContentResolver().query(selectedImage,
                            new String[] { MediaStore.Images.ImageColumns.DATA }, null, null, null);
                    if (cursor != null) {
                        try {
                            if (cursor.moveToFirst()) {
                                filePath = cursor.getString(0);
                            }
                        } finally {
                            // Closed in finally so the cursor is released even if reading the path
                            // throws.
                            cursor.close();
                        }
                    }
                } else if (selectedImage != null) {
                    filePath = selectedImage.getPath();
                }

                if (filePath != null) {
                    bitmap = ImageHelper.loadPictureFromPath(filePath, MAX_THUMBNAIL_WIDTH, MAX_THUMBNAIL_HEIGHT);
                }
            } catch (IOException e) {
                e.printStackTrace();
            }

            if (bitmap != null) {
                PhotoModel photoModel = new PhotoModel(bitmap, filePath);
                addPhoto(photoModel);
            }
        } else if (requestCode == REQUEST_TAKE_PHOTO) {
            if (resultCode == Activity.RESULT_OK) {
                Bitmap bitmap = null;
                try {
                    bitmap = ImageHelper.loadPictureFromPath(mCurrentPhotoPath, MAX_THUMBNAIL_WIDTH, MAX_THUMBNAIL_HEIGHT);
                } catch (IOException e) {
                    e.printStackTrace();
                }
                // If the output file gave no bitmap, the small bitmap that camera apps can return
                // in the data extra is used instead, still paired with mCurrentPhotoPath.
                if (bitmap == null && intent != null && intent.getExtras() != null) {
                    bitmap = (Bitmap) intent.getExtras().get("data");
                }
                if (bitmap != null) {
                    PhotoModel photoModel = new PhotoModel(bitmap, mCurrentPhotoPath);
                    addPhoto(photoModel);
                }
            } else {
                // A cancelled or failed capture deletes the file created before launch.
                if (mCurrentPhotoPath != null) {
                    File photo =  new File(mCurrentPhotoPath);
                    photo.delete();
                }
            }
        } else if (resultCode == Activity.RESULT_OK) {
            if (intent != null && intent.getStringExtra("key") != null) {
                String key = intent.getStringExtra("key");
                Serializable serializableData = intent.getSerializableExtra("data");
                setValue(key, serializableData);
            }
        } else {
            super.onActivityResult(requestCode, resultCode, intent);
        }

        // Runs after every result, re-setting the list adapter so changed values and rows redraw.
        setListAdapter(mMergeAdapter);
    }

    /**
     * Sends the key, its structure description and the current value when serializable, so the
     * picker can show the existing choice; the reply returns through onActivityResult.
     */
    public void openPickerForKey(String key) {
        if (key != null) {
            Object oldValue = getValue(key);
            StructureData structureData = mStructure.getData(key);
            Intent intent = new Intent(getActivity(), PickerActivity.class);
            intent.putExtra("key", key);
            intent.putExtra("structure", structureData);
            if (oldValue instanceof Serializable) {
                intent.putExtra("data", (Serializable) oldValue);
            }
            startActivityForResult(intent, REQUEST_CODE_PICKER);
        }
    }

    protected Object getValue(String key) {
        return mProfileValues.get(key);
    }

    /**
     * Writes into the shared map and notifies the merged adapter, which redraws every section
     * reading from that map.
     */
    protected void setValue(String key, Object obj) {
        mProfileValues.put(key, obj);
        mMergeAdapter.notifyDataSetChanged();
    }

    /**
     * Only the avatar view is updated here; the photo itself is sent later by save().
     */
    protected void addPhoto(PhotoModel photoModel) {
        mProfilePhoto = photoModel;
        mAvatarImageView.setImageBitmap(mProfilePhoto.getThumbnail());
    }
}

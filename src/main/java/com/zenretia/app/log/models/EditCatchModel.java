/*
 * Holds an already logged catch for editing and sends the edits back. The constructor unpacks the
 * server's nested catch map into the inherited photo list, the bait and fish fields and the
 * selectedValues map, and removePhoto records deleted server photos separately. uploadData sends
 * selectedValues through an asynchronous updateCatch call. Only when the reply has no errors map
 * does uploadPhotos run: it uploads photos not yet on the server, then removes the recorded ones,
 * then reports success and broadcasts the catch id.
 */
package com.zenretia.app.log.models;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.support.v4.content.LocalBroadcastManager;

import com.zenretia.app.ZenreTiaApplication;
import com.zenretia.app.R;
import com.zenretia.app.base.enums.AnalyticsEvents;
import com.zenretia.app.base.enums.LocalBroadcastActions;
import com.zenretia.app.base.helpers.AnalyticsHelper;
import com.zenretia.app.base.helpers.ImageHelper;
import com.zenretia.app.base.models.PhotoModel;
import com.zenretia.app.base.models.structure.ZenreTiaStructures;
import com.zenretia.app.log.interfaces.LogActionCallback;
import com.zenretia.app.login.models.Connector;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.holoeverywhere.app.ProgressDialog;

public class EditCatchModel extends AbstractCatchModel {
    private static final String TAG = EditCatchModel.class.getSimpleName();

    /**
     * The server-side catch as passed in, kept by reference. Each value is a section map whose
     * "type" and "data" entries drive setupCatch.
     */
    private Map<String, Map<String, Object>> mOriginalCatch;
    /**
     * Server photos the user removed, collected by removePhoto and deleted on the server only
     * after updateCatch succeeds.
     */
    private List<ExistingPhotoModel> removedPhotos;

    public EditCatchModel(int catchId, Map<String, Map<String, Object>> catchObject) {
        this.catchId = catchId;
        this.mOriginalCatch = catchObject;

        this.catchStructure = ZenreTiaStructures.getInstance().getCatchStructure();
        removedPhotos = new ArrayList<ExistingPhotoModel>();

        setupCatch();
    }

    /**
     * Photo sections hold an array of hashes, each wrapped as an ExistingPhotoModel. Other
     * sections hold property maps whose "edit" entry, when present, wins over "value" in
     * selectedValues, so the form is prefilled with each field's editable form.
     */
    private void setupCatch() {
        for (Map<String, Object> object : mOriginalCatch.values()) {
            if (object.get("type").equals("photos")) {
                Object[] photoObjs = (Object[]) object.get("data");

                for (Object photoObj : photoObjs) {
                    photos.add(new ExistingPhotoModel(photoObj.toString()));
                }
            } else {
                Map<String, Map<String, Object>> data = (Map<String, Map<String, Object>>) object.get("data");

                for (Map<String, Object> properties : data.values()) {
                    // The bait value is itself a map whose agid and isColor entries are parsed
                    // from their string forms, so an isColor of "1" gives true and any other
                    // number gives false.
                    if (properties.get("name").equals("mfmBait")) {
                        Map<String, Object> bait = (Map<String, Object>) properties.get("value");

                        baitGroupId = Integer.parseInt(bait.get("agid").toString());
                        baitIsColor = Integer.parseInt(bait.get("isColor").toString()) == 1;

                        baitName = bait.get("fullname").toString();
                    } else if(properties.get("name").equals("mfmFish")) {
                        fishName = properties.get("value").toString();
                    }

                    if (properties.get("edit") != null) {
                        selectedValues.put(properties.get("name").toString(), properties.get("edit"));
                    } else {
                        selectedValues.put(properties.get("name").toString(), properties.get("value"));
                    }
                }
            }
        }

        // Handle privacy setting from the header map
        if (mOriginalCatch.get("header_map") != null && mOriginalCatch.get("header_map").get("private") != null) {
            Object privacy = mOriginalCatch.get("header_map").get("private");

            // Privacy may arrive as a boolean, an integer or text: true becomes 1, 7 stays 7, "0"
            // parses to 0, and text that does not parse leaves privatePosition unset.
            if (privacy instanceof Boolean) {
                selectedValues.put("privatePosition", ((boolean) privacy) ? 1 : 0);
            } else if (privacy instanceof Integer) {
                selectedValues.put("privatePosition", (int) privacy);
            } else {
                try {
                    selectedValues.put("privatePosition", Integer.parseInt(privacy.toString()));
                } catch (Exception e) {

                }
            }
        }
    }

    @Override
    public void removePhoto(int position) {
        // Only photos that came from the server need a delete call later; new local photos are
        // just dropped from the list.
        if (photos.get(position) instanceof ExistingPhotoModel) {
            this.removedPhotos.add(((ExistingPhotoModel) photos.get(position)));
        }

        photos.remove(position);
    }

    @Override
    public void uploadData(final Context context, LogActionCallback callback) {
        Connector connector = ZenreTiaApplication.getApp().tryGetConnector();

        // The server receives the credentials, the catch id and the whole selectedValues map, in
        // this order.
        Object[] params = new Object[]{
                connector.getUsername(), connector.getPassword(), this.catchId, this.selectedValues
        };

        connector.execAsyncMethod("dolphin.updateCatch", params, new Connector.Callback() {
            @Override
            public void callFinished(Object obj) {
                // A map reply with an errors key means the update was rejected. Its messages, e.g.
                // {weight: "Too heavy"} giving ["Too heavy"], go to the callback, and no photos
                // are touched.
                if (obj instanceof Map && ((Map) obj).containsKey("errors")) {
                    Map<String, String> errorsMap = (Map<String, String>) ((Map) obj).get("errors");

                    String[] errors = new String[errorsMap.size()];

                    int i = 0;

                    for (String error : errorsMap.values()) {
                        errors[i++] = error;
                    }

                    callback.errors(errors);
                } else {
                    // Any other reply counts as saved, so analytics are recorded and photo work
                    // starts only after the catch update.
                    AnalyticsHelper.track(AnalyticsEvents.EditCatch.toString());
                    EditCatchModel.this.uploadPhotos(context, callback);
                }
            }

            @Override
            public void callFailed(Exception ex) {
                // A failed call yields one message, with a fixed text when the exception has none.
                callback.errors(new String[]{ ex.getMessage() != null ? ex.getMessage() : "Unknown Error :(" });
            }
        }, context, true);
    }

    private void uploadPhotos(final Context context, final LogActionCallback callback) {
        // Photo work runs off the main thread using synchronous connector calls, between a loading
        // dialog shown before and dismissed after.
        new AsyncTask<Void, Void, Void>() {

            ProgressDialog dialog;

            @Override
            protected void onPreExecute() {
                String sLoading = context.getResources().getString(R.string.zenretia_loading);
                dialog = ProgressDialog.show(context, "", sLoading, true, true);
            }

            @Override
            protected Void doInBackground(Void... voids) {
                Connector connector = ZenreTiaApplication.getApp().tryGetConnector();

                for (PhotoModel photo : photos) {
                    try {
                        // Server photos already exist, so only new ones are loaded at a 1024 by
                        // 1024 target, written to a temp file and sent with the file size as a
                        // string.
                        if (!(photo instanceof ExistingPhotoModel)) {
                            Bitmap image = ImageHelper.loadPictureFromPhotoModel(photo, context, 1024, 1024);
                            String path = ImageHelper.saveTempImage(context, image);
                            // The bitmap is recycled once the temp file holds it, since only the
                            // file path is uploaded.
                            image.recycle();

                            PhotoModel smallerPhoto = new PhotoModel(null, path);

                            Object[] params = new Object[] {
                                    connector.getUsername(), connector.getPassword(), catchId, smallerPhoto, Long.toString(smallerPhoto.getFileSize())
                            };

                            Object response = connector.execSyncMethod("dolphin.uploadCatchImage", params);

                            com.zenretia.app.base.util.Log.d(TAG, "Upload photo result: " + response.toString());
                        }
                    } catch (Exception ex) {
                        // A failing photo is logged and skipped, so the rest still upload.
                        ex.printStackTrace();
                    }
                }

                // Deletions follow the uploads and name each photo by its hash.
                for (ExistingPhotoModel photo : removedPhotos) {
                    try {
                        Object[] params = new Object[] {
                                connector.getUsername(), connector.getPassword(), photo.getHash()
                        };

                        Object response = connector.execSyncMethod("dolphin.removeCatchImage", params);

                        com.zenretia.app.base.util.Log.d(TAG, "Remove photo result: " + response.toString());
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }

                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                // Success is reported even if single uploads or deletions failed, since those
                // failures stay inside doInBackground.
                dialog.dismiss();
                callback.success();

                // The local broadcast carries the catch id, so receivers registered for this
                // action learn which catch changed.
                Intent intent = new Intent(LocalBroadcastActions.EditCatch.toString());
                intent.putExtra("catchId", catchId);

                LocalBroadcastManager.getInstance(ZenreTiaApplication.getApp()).sendBroadcast(intent);
            }
        }.execute();
    }
}

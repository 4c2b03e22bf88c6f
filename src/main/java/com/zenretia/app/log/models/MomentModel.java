/*
 * Builds and uploads a moment, either tied to a fishing trip or standing alone with trip id 0.
 * Both constructors fill the inherited selectedValues map and then stamp the current date and
 * time. uploadData sends that map to the remote "dolphin.addMoment" method. On a numeric result it
 * records an analytics event and uploads any photos under the returned id. Server-side errors and
 * call failures both reach the callback as an array of messages.
 */
package com.zenretia.app.log.models;

import android.content.Context;

import com.zenretia.app.ZenreTiaApplication;
import com.zenretia.app.base.enums.AnalyticsEvents;
import com.zenretia.app.base.helpers.AnalyticsHelper;
import com.zenretia.app.base.helpers.DateHelper;
import com.zenretia.app.base.helpers.FacebookHelper;
import com.zenretia.app.log.interfaces.LogActionCallback;
import com.zenretia.app.login.models.Connector;

import java.util.HashMap;
import java.util.Map;

public class MomentModel extends AbstractLogItemModel {
    private static final String TAG = MomentModel.class.getSimpleName();

    private int momentId;

    public MomentModel() {
        // Trip id 0 marks a standalone moment; uploadData tags its analytics as "singleMoment" for
        // any id not above zero.
        super(0);
        setupMoment();
    }

    public MomentModel(FishingTripModel fishingTrip) {
        super(fishingTrip.getFishingTripId());
        selectedValues.put("FacebookPush", fishingTrip.get("FacebookPush"));
        selectedValues.put("privatePosition", fishingTrip.get("privatePosition"));
        // Position is copied only when both coordinates exist, so the map never gets a lone
        // latitude or longitude from the trip.
        if (fishingTrip.get("mfmLat") != null && fishingTrip.get("mfmLng") != null) {
            selectedValues.put("mfmLat", fishingTrip.get("mfmLat"));
            selectedValues.put("mfmLng", fishingTrip.get("mfmLng"));
        }
        setupMoment();
    }

    /**
     * Runs after any trip values are copied, so a FacebookPush value taken from the trip wins over
     * the helper's default.
     */
    private void setupMoment() {
        selectedValues.put("date", DateHelper.getCurrentDate());
        selectedValues.put("time", DateHelper.getCurrentTime());

        if (selectedValues.get("FacebookPush") == null) {
            selectedValues.put("FacebookPush", FacebookHelper.getMomentFacebookPushStatus());
        }
    }

    public void uploadData(final Context context, final LogActionCallback callback) {
        Connector connector = ZenreTiaApplication.getApp().tryGetConnector();

        // Positional arguments for the remote call: credentials first, then the trip id and the
        // collected values.
        Object[] params = {
                connector.getUsername(),
                connector.getPassword(),
                fishingTripId,
                selectedValues
        };

        connector.execAsyncMethod("dolphin.addMoment", params, new Connector.Callback() {
            @Override
            public void callFinished(Object result) {
                // An Integer result is the new moment id; it is stored before uploadPhotos is
                // called with it.
                if (result instanceof Integer) {
                    momentId = (Integer) result;

                    Map<String, String> properties = new HashMap<>();
                    if (fishingTripId > 0) {
                        properties.put("type", "tripMoment");
                    } else {
                        properties.put("type", "singleMoment");
                    }
                    AnalyticsHelper.track(AnalyticsEvents.AddMoment.toString(), properties);

                    // With no photos, success is reported right away; otherwise the callback is
                    // handed on to uploadPhotos.
                    if (photos.isEmpty()) {
                        callback.success();
                    } else {
                        uploadPhotos(context, "dolphin.uploadMomentImage", momentId, callback);
                    }
                } else if (result instanceof Map && ((Map) result).containsKey("errors")) {
                    // The server's error map is flattened to its values in the map's iteration
                    // order, and the keys are dropped.
                    Map<String, String> errorsMap = (Map<String, String>) ((Map) result).get("errors");
                    String errors[] = new String[errorsMap.size()];
                    int i = 0;

                    for (String error : errorsMap.values()) {
                        errors[i++] = error;
                    }

                    callback.errors(errors);
                } else {
                    String errors[] = new String[1];
                    errors[0] = "Unknown Error :(";
                    callback.errors(errors);
                }
            }

            @Override
            public void callFailed(Exception e) {
                String errors[] = new String[1];
                // Falls back to the generic text when the exception carries no message.
                errors[0] = e.getMessage() != null ? e.getMessage() : "Unknown Error :(";
                callback.errors(errors);
            }

        }, context, true);
    }
}

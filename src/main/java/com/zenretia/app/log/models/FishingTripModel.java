/*
 * Tracks one fishing trip on the device: it holds the values picked by the user or filled in by
 * location and weather updates, queues each change under a minute-resolution timestamp, and
 * uploads those queues to the remote API through the application's Connector. start, pause and
 * stop move the trip between Started, Paused and Stopped with async API calls, and each successful
 * start, resume or pause appends a time to times, which getTotalTime pairs into active seconds.
 * While Started, a daemon Timer flushes the queue every minute and the location manager feeds
 * positions that also trigger throttled weather lookups. State shared by callbacks, the timer
 * thread and callers is guarded by lock. Changes are serialized through save() so restoreTrip can
 * resume a trip, and a Stopped trip deletes that file instead.
 */
package com.zenretia.app.log.models;

import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.support.v4.content.LocalBroadcastManager;

import com.zenretia.app.ZenreTiaApplication;
import com.zenretia.app.baits.models.BaitProductModel;
import com.zenretia.app.base.enums.AnalyticsEvents;
import com.zenretia.app.base.enums.LocalBroadcastActions;
import com.zenretia.app.base.helpers.AnalyticsHelper;
import com.zenretia.app.base.helpers.DateHelper;
import com.zenretia.app.base.helpers.UrlHelper;
import com.zenretia.app.base.models.structure.ZenreTiaStructures;
import com.zenretia.app.base.models.structure.StructureListData;
import com.zenretia.app.base.models.structure.StructureListDataItem;
import com.zenretia.app.base.util.Log;
import com.zenretia.app.location.LocationUpdatesManager;
import com.zenretia.app.location.interfaces.LocationUpdate;
import com.zenretia.app.log.interfaces.LogActionCallback;
import com.zenretia.app.log.interfaces.ModelListener;
import com.zenretia.app.login.models.Connector;
import com.zenretia.app.pickers.interfaces.PickerInterface;
import com.zenretia.app.species.models.FishModel;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Implements LocationUpdate so the location manager can deliver positions to receivedNewLocation,
 * and Serializable so saveTrip can write the whole trip; the transient fields are rebuilt or
 * restarted in readObject.
 */
public class FishingTripModel implements LocationUpdate, PickerInterface, Serializable {
    /**
     * Started means uploads and location updates run, Paused has both stopped, and Stopped is the
     * initial state and the state after destroy.
     */
    public static enum FishingTripStatus {Started, Paused, Stopped}
    private final static long serialVersionUID = 1;
    /**
     * 30 * 60 * 1000 = 1,800,000 ms, the minimum gap between two weather requests.
     */
    private final static long TIME_BETWEEN_WEATHER_UPDATES = 30*60*1000;
    /**
     * 60,000 ms, used as both the initial delay and the period of the pending-data timer.
     */
    private static final int UPDATE_INTERVAL = 1000*60;
    private static final String TAG = FishingTripModel.class.getSimpleName();
    /**
     * File in app-private storage holding the serialized trip; saveTrip overwrites or deletes it
     * and restoreTrip reads it.
     */
    private static final String FILENAME = "trip.ser";

    /**
     * Server-assigned id, set only after startFishingTrip succeeds and null before that; pause,
     * stop and sendCurrentData dereference it, so they need a successful start first.
     */
    private Integer fishingTripId;
    /**
     * Transient, so it is null after construction or restore and the first location afterwards
     * requests weather at once.
     */
    private transient Date lastWeatherUpdate;

    private transient Timer updateTimer;
    private transient LocationUpdatesManager mLocationManager;
    /**
     * Guards dataToSend, status, times, listeners and serialization; it is transient, so
     * readObject must create a new one.
     */
    private transient Object lock = new Object();
    /**
     * Current value per field key, sent whole with startFishingTrip and read by the getters; ids
     * may arrive as Integer or String, hence the type checks in getBaitId and getFishId.
     */
    private Map<String, Object> selectedValues = new HashMap<>();
    private Set<String> manuallySelectedKeys = new HashSet<>();
    /**
     * Unsent changes: the outer key is the minute timestamp, the inner map is field key to value.
     * Changes in the same minute merge and a later value for the same key replaces the earlier
     * one, e.g. setting mfmMethod=3 and then mfmFish=7 within one minute gives a single bucket
     * {mfmMethod=3, mfmFish=7}.
     */
    private Map<String, Map<String, Object>> dataToSend = new HashMap<>();
    private FishingTripStatus status = FishingTripStatus.Stopped;
    /**
     * Not serialized; readObject recreates it empty, so listeners must register again after a
     * restore.
     */
    private transient Set<ModelListener> listeners = new HashSet<>();
    private String fishName;
    private String fishImageUrl;
    private String baitName;
    private Integer baitGroupId;
    private Boolean baitIsColor;
    /**
     * Read only in readObject, where it becomes the first entry of times if times is absent.
     */
    private Date startTime;
    /**
     * Appended on each successful start, resume and pause: even indices open an active period and
     * odd indices close one.
     */
    private ArrayList<Date> times = new ArrayList<>();

    /**
     * Registers for location updates right away, so positions are stored and queued even while
     * Stopped; start clears that queue before sending the full selectedValues.
     */
    public FishingTripModel() {
        this.startUpdatingLocation();
    }

    /**
     * From Stopped it creates the trip with startFishingTrip. From Paused it flushes the queue
     * through changeFishingTripData with a "From" time to resume. When already Started neither
     * branch runs and the callback is never called.
     */
    public void start(final Context context, final LogActionCallback callback) {
        final Connector connector = ZenreTiaApplication.getApp().tryGetConnector();
        if(this.status == FishingTripStatus.Stopped) {
            // The full selectedValues go with the start call, so values queued before it are
            // dropped rather than sent twice.
            synchronized (lock) {
                dataToSend.clear();
            }
            Object[] params = {connector.getUsername(), connector.getPassword(), this.selectedValues};
            connector.execAsyncMethod("dolphin.startFishingTrip", params, new Connector.Callback() {

                @Override
                public void callFinished(Object resultObj) {
                    // A response holding "errors", or lacking "fishingtripId", goes to the error
                    // branch.
                    Map<String, Object> result = (Map<String, Object>) resultObj;
                    if (!result.containsKey("errors") && result.containsKey("fishingtripId")) {
                        AnalyticsHelper.track(AnalyticsEvents.StartTrip.toString());
                        synchronized (lock) {
                            // The id is parsed from the value's string form, so numeric and string
                            // ids both work.
                            fishingTripId = Integer.parseInt(result.get("fishingtripId").toString());
                            status = FishingTripStatus.Started;
                            // First entry of times, opening the first active period.
                            times.add(new Date());
                            save();
                        }

                        // fishingwater is a raw map in selectedValues; it is parsed only to put
                        // its id on the broadcast.
                        HashMap<String, Object> waterMap = (HashMap<String, Object>) get("fishingwater");
                        Intent intent = new Intent(LocalBroadcastActions.StartTrip.toString());
                        intent.putExtra("tripId", fishingTripId.intValue());

                        if (waterMap != null) {
                            FishingWaterModel fishingWater = FishingWaterModel.parse(waterMap);
                            intent.putExtra("fishingWaterId", fishingWater.getId());
                        }

                        LocalBroadcastManager.getInstance(ZenreTiaApplication.getApp()).sendBroadcast(intent);

                        // The timer and the location listener start only once fishingTripId is
                        // known, because uploads send it.
                        scheduleSendPendingData();
                        startUpdatingLocation();

                        callback.success();
                    } else {
                        // Only the map's values become messages; its keys are dropped.
                        Map<String, String> errors = (Map<String, String>)result.get("errors");
                        callback.errors(parseErrors(errors));
                    }
                }

                @Override
                public void callFailed(Exception ex) {
                    // Status stays Stopped and the queue was already cleared, so a retry sends
                    // selectedValues again in full.
                    callback.errors(new String[]{ex.getMessage()});
                }
            }, context, true);
        } else if(status == FishingTripStatus.Paused) {
            Map<String, Object> sendData = new HashMap<>();
            // The queue is taken before the call so it then holds only changes made during the
            // call; on failure the taken data is merged back.
            final Map<String, Map<String, Object>> pendingData = takePendingData();
            // Buckets are flattened into one map; when a key appears under several timestamps, the
            // bucket the HashMap visits last wins, which need not be the newest.
            for(Map<String, Object> tmp : pendingData.values())
                sendData.putAll(tmp);
            sendData.put("From", DateHelper.getCurrentDateAndTimeWithoutSeconds()); // This date is used to set the exact date for FishingTripStatus.Started
            Object[] params = {connector.getUsername(), connector.getPassword(), fishingTripId.toString(), sendData};
            connector.execAsyncMethod("dolphin.changeFishingTripData", params, new Connector.Callback() {

                @Override
                public void callFinished(Object resultObj) {

                    Map<String, Object> result = (Map<String, Object>) resultObj;

                    // On errors the status stays Paused.
                    if (result.containsKey("errors")) {
                        requeuePendingData(pendingData);
                        callback.errors(parseErrors((Map<String, String>) result.get("errors")));
                    } else {
                        synchronized (lock) {
                            status = FishingTripStatus.Started;
                            times.add(new Date());
                            save();
                            // A new Timer is needed because pause cancelled the previous one, and
                            // a cancelled Timer cannot schedule again.
                            scheduleSendPendingData();
                            startUpdatingLocation();
                        }
                        callback.success();
                    }
                }

                @Override
                public void callFailed(Exception ex) {
                    requeuePendingData(pendingData);
                    callback.errors(new String[]{ex.getMessage()});
                }
            }, context, true);
        }
    }

    /**
     * Sends all queued changes plus a "From" time through pausFishingTripData; on success it stops
     * location updates and the upload timer and records the pause time. The current status is not
     * checked.
     */
    public void pause(final Context context, final LogActionCallback callback) {
        Connector connector = ZenreTiaApplication.getApp().tryGetConnector();
        Map<String, Object> sendData = new HashMap<>();

        final Map<String, Map<String, Object>> pendingData = takePendingData();
        for(Map<String, Object> tmp : pendingData.values()) {
            sendData.putAll(tmp);
        }

        // Replaces any queued "From" value with the current minute.
        sendData.put("From", DateHelper.getCurrentDateAndTimeWithoutSeconds());

        Object[] params = {connector.getUsername(), connector.getPassword(), fishingTripId.toString(), sendData};

        connector.execAsyncMethod("dolphin.pausFishingTripData", params, new Connector.Callback() {

            @Override
            public void callFinished(Object resultObj) {
                Map<String, Object> result = (Map<String, Object>) resultObj;

                if(result.containsKey("errors")) {
                    requeuePendingData(pendingData);
                    callback.errors(parseErrors((Map<String, String>)result.get("errors")));
                } else {
                    synchronized (lock) {
                        stopUpdatingLocation();
                        status = FishingTripStatus.Paused;
                        stopSendingPendingData();
                        // An odd index in times, closing the active period that getTotalTime
                        // counts.
                        times.add(new Date());
                        save();
                    }
                    callback.success();
                }
            }

            @Override
            public void callFailed(Exception ex) {
                requeuePendingData(pendingData);
                callback.errors(new String[]{ex.getMessage()});
            }
        }, context, true);
    }

    /**
     * Sends the queued changes with end date and time through stopFishingTrip; on success destroy
     * marks the trip Stopped, which deletes the saved file.
     */
    public void stop(final Context context, final LogActionCallback callback) {
        // Stop the pending-data timer so nothing is uploaded while stopping
        stopSendingPendingData();

        Connector connector = ZenreTiaApplication.getApp().tryGetConnector();

        Map<String, Object> sendData = new HashMap<>();

        // The queue is read in place rather than taken, so it stays queued: the restarted timer
        // can upload it after a failure, and destroy clears it after success.
        for(Map<String, Object> tmp : this.dataToSend.values()) {
            sendData.putAll(tmp);
        }

        // Stop sends mfmDate and mfmTimeTo in place of the "From" key used by the other calls.
        sendData.put("mfmDate", DateHelper.getCurrentDate());
        sendData.put("mfmTimeTo", DateHelper.getCurrentTime());

        Object[] params = {connector.getUsername(), connector.getPassword(), fishingTripId.toString(), sendData};

        connector.execAsyncMethod("dolphin.stopFishingTrip", params, new Connector.Callback() {
            @Override
            public void callFinished(Object resultObj) {
                Map<String, Object> result = (Map<String, Object>) resultObj;

                if(result.containsKey("errors")) {
                    callback.errors(parseErrors((Map<String, String>)result.get("errors")));
                    // The upload timer is restarted and the status is left unchanged, so the trip
                    // keeps running.
                    scheduleSendPendingData();
                } else {
                    AnalyticsHelper.track(AnalyticsEvents.StopTrip.toString());

                    // destroy does not clear fishingTripId, so the broadcast below can still read
                    // it.
                    destroy();

                    Intent intent = new Intent(LocalBroadcastActions.StopTrip.toString());
                    intent.putExtra("tripId", fishingTripId.intValue());
                    LocalBroadcastManager.getInstance(ZenreTiaApplication.getApp()).sendBroadcast(intent);
                    callback.success();
                }
            }

            @Override
            public void callFailed(Exception ex) {
                //Try again if failed
                scheduleSendPendingData();
                callback.errors(new String[]{ex.getMessage()});
            }
        }, context, true);
    }

    /**
     * Copies the map's values in its iteration order; an empty map gives an empty array.
     */
    private String[] parseErrors(Map<String, String> errorMap) {
        String[] errors = new String[errorMap.size()];
        int i=0;
        for(String tmp : errorMap.values())
            errors[i++] = tmp;
        return errors;
    }

    /**
     * Snapshots and empties the queue under lock in one step. The copy is shallow: the inner
     * bucket maps are shared with the result but no longer reachable from dataToSend.
     */
    private Map<String, Map<String, Object>> takePendingData() {
        synchronized (this.lock) {
            Map<String, Map<String, Object>> pending = new HashMap<String, Map<String, Object>>(this.dataToSend);
            this.dataToSend.clear();
            return pending;
        }
    }

    /**
     * Merges unsent buckets back. Values queued since then win because they are put last, e.g.
     * unsent {10:15: mfmFish=7} with queued {10:15: mfmFish=9} leaves mfmFish=9.
     */
    private void requeuePendingData(Map<String, Map<String, Object>> unsent) {
        synchronized (this.lock) {
            for (String dateTime : unsent.keySet()) {
                // Copied so the caller's unsent map is not changed.
                Map<String, Object> bucket = new HashMap<String, Object>(unsent.get(dateTime));
                if (this.dataToSend.containsKey(dateTime))
                    bucket.putAll(this.dataToSend.get(dateTime));
                this.dataToSend.put(dateTime, bucket);
            }
        }
    }

    public Object get(String key) {
        return this.selectedValues.get(key);
    }

    /**
     * Sets selected value on the structure.
     */
    public void set(String key, Object value) {
        this.set(key, value, true);
    }

    /**
     * Sets selected value on the structure and queues it to be sent to the api
     * @param saveAfterSet Will save the trip after being set if set to true
     */
    public void set(String key, Object value, boolean saveAfterSet) {
        // Bait and fish objects go to setBait or setFish, which store display fields and call back
        // here with the Integer id, so the key passed with them is ignored.
        if(value instanceof BaitProductModel) {
            this.setBait((BaitProductModel)value);
        } else if(value instanceof FishModel) {
            this.setFish((FishModel)value);
        } else {
            if (key.equals("mfmMethod")) {
                AnalyticsHelper.track(AnalyticsEvents.ChangedFishingMethod.toString());
            }

            // Minute resolution, so every change made within the same minute lands in one bucket.
            String timestamp = DateHelper.getCurrentDateAndTimeWithoutSeconds();
            synchronized (this.lock) {
                if (!this.dataToSend.containsKey(timestamp))
                    this.dataToSend.put(timestamp, new HashMap<String, Object>());

                // A Location is split into mfmLat and mfmLng; nothing is stored under mfmMap, but
                // listeners still receive the mfmMap key with the Location.
                if (key.equalsIgnoreCase("mfmMap")) {
                    Location location = (Location) value;
                    this.selectedValues.put("mfmLat", location.getLatitude());
                    this.selectedValues.put("mfmLng",location.getLongitude());
                    this.dataToSend.get(timestamp).put("mfmLat", location.getLatitude());
                    this.dataToSend.get(timestamp).put("mfmLng", location.getLongitude());
                } else {
                    this.selectedValues.put(key, value);
                    this.dataToSend.get(timestamp).put(key, value);
                }

                // The weather update passes false and saves once after all its keys.
                if (saveAfterSet) this.save();

                // Listeners run on the calling thread while lock is held, so other lock users wait
                // until they return.
                for (ModelListener listener : this.listeners) {
                    listener.selectedValue(key, value);
                }
            }
        }
    }

    /**
     * Only recorded; not queued or saved here, but serialized with the next save.
     */
    public void setManuallySelected(String fieldKey) {
        this.manuallySelectedKeys.add(fieldKey);
    }

    public boolean isManuallySelected(String fieldKey) {
        return this.manuallySelectedKeys.contains(fieldKey);
    }

    /**
     * Changes selectedValues only; nothing is queued, so the server is not told.
     */
    public void remove(String key) {
        this.selectedValues.remove(key);
    }

    /**
     * The nested set takes the same lock again, which works because Java monitors are reentrant.
     */
    public void setBait(BaitProductModel bait) {
        AnalyticsHelper.track(AnalyticsEvents.ChangedBait.toString());

        synchronized (this.lock) {
            this.baitGroupId = bait.getProductGroupId();
            this.baitIsColor = bait.isColor();
            this.baitName = bait.getName();
            this.set("mfmBait", Integer.valueOf(bait.getId()));
        }
    }

    /**
     * Accepts an Integer or a numeric String and returns null for a missing or other value;
     * Integer.valueOf throws NumberFormatException on a non-numeric String.
     */
    public Integer getBaitId() {
        Object baitObj = this.selectedValues.get("mfmBait");
        Integer baitId = null;
        if(baitObj instanceof Integer)
            baitId = (Integer) baitObj;
        else if(baitObj instanceof String)
            baitId = Integer.valueOf(baitObj.toString());
        return baitId;
    }

    public Integer getBaitGroupId() {
        return this.baitGroupId;
    }

    public Boolean getBaitIsColor() {
        return this.baitIsColor;
    }

    public String getBaitName() {
        return this.baitName;
    }

    /**
     * Needs a bait id, baitGroupId and baitIsColor, which setBait sets. Both URLs are built, then
     * the group thumbnail is returned for a colour bait and the bait's own thumbnail otherwise.
     */
    public String getBaitImageUrl() {
        String baitImageUrl = UrlHelper.getBaitThumbUrl(this.getBaitId().toString());
        String baitGroupImageUrl = UrlHelper.getBaitProductGroupThumbUrl(this.baitGroupId.toString());

        if(!baitIsColor) baitGroupImageUrl = baitImageUrl;

        return baitGroupImageUrl;
    }

    /**
     * Works like setBait: the display fields and the queued mfmFish id change under the same lock.
     */
    public void setFish(FishModel fish) {
        AnalyticsHelper.track(AnalyticsEvents.ChangedFishingFor.toString());

        synchronized (this.lock) {
            this.fishName = fish.getName();
            this.fishImageUrl = fish.getImageThumbUrl();
            this.set("mfmFish", Integer.valueOf(fish.getId()));
        }
    }

    public Integer getFishId() {
        Object fishObj = this.selectedValues.get("mfmFish");
        Integer fishId = null;
        if(fishObj instanceof Integer)
            fishId = (Integer) fishObj;
        else if(fishObj instanceof String)
            fishId = Integer.valueOf(fishObj.toString());
        return fishId;
    }

    public String getFishName() {
        return this.fishName;
    }

    public String getFishImageUrl() {
        return this.fishImageUrl;
    }

    /**
     * Resolves the stored mfmMethod key to its display value through the trip structure's list
     * data; returns null when nothing is set or no item matches.
     */
    public String getMethodName() {
        String method = null;
        if(this.selectedValues.containsKey("mfmMethod")) {
            Object methodKey = this.selectedValues.get("mfmMethod");
            StructureListData data = (StructureListData) ZenreTiaStructures.getInstance().getFishingTripStructure().getData("mfmMethod");
            StructureListDataItem item = data.getSelectedItem(methodKey);
            if(item != null) method = item.getValue();
        }
        return method;
    }

    /**
     * Returns the string form of whatever object is stored under "Location".
     */
    public String getLocation() {
        String ret = null;
        if(this.selectedValues.get("Location") != null)
            ret = this.selectedValues.get("Location").toString();
        return ret;
    }

    /**
     * Accepts a Boolean, or an Integer where any value above 0 means private, so 0 or -1 give
     * false; any other type gives false.
     */
    public boolean isPrivateLocation() {
        boolean isPrivate = false;
        Object privateLocation = this.selectedValues.get("privateLocation");
        if(privateLocation != null) {
            if(privateLocation instanceof Boolean) {
                isPrivate = (Boolean)privateLocation;
            } else if(privateLocation instanceof Integer) {
                isPrivate = (((Integer)privateLocation).intValue() > 0);
            }
        }
        return isPrivate;
    }

    public boolean isPrivatePosition() {
        boolean isPrivate = false;
        Object privateLocation = this.selectedValues.get("privatePosition");
        if(privateLocation != null) {
            if(privateLocation instanceof Boolean) {
                isPrivate = (Boolean)privateLocation;
            } else if(privateLocation instanceof Integer) {
                isPrivate = (((Integer)privateLocation).intValue() > 0);
            }
        }
        return isPrivate;
    }

    public FishingTripStatus getStatus() {
        return this.status;
    }


    /**
     * Sums closed active periods and adds the running one. Example: start t0, pause t0+600s,
     * resume t1=t0+900s, now t1+120s: i=1 is odd and adds 600s, i=2 is even so nothing is added
     * and prev is t1, then addTime is false so now−t1=120s is added, giving 720. A single entry
     * skips the loop and counts from it to now; an even count ends with addTime true, so nothing
     * runs on.
     */
    public long getTotalTime() {
        long totalTime = 0;

        if(this.times.size() != 0) {
            Date prevTime;
            Date nextTime;
            boolean addTime = false;
            prevTime = this.times.get(0);

            for (int i=1; i<this.times.size(); i++) {
                nextTime = this.times.get(i);

                if(i % 2 == 1) addTime = true;
                else addTime = false;

                if(addTime) totalTime += nextTime.getTime() - prevTime.getTime();

                prevTime = nextTime;
            }

            if(!addTime) {
                totalTime += System.currentTimeMillis() - prevTime.getTime();
            }

            // Integer division drops the leftover milliseconds.
            totalTime = totalTime/1000; // to seconds
        }

        return totalTime;
    }

    /**
     * Stored only in selectedValues and not queued, so the server gets it only in
     * startFishingTrip's full map.
     */
    public void setTestTrip(boolean isTestTrip) {
        synchronized (this.lock) {
            Integer isTest = (isTestTrip) ? 1 : 0;
            this.selectedValues.put("testing", isTest);
        }
    }

    public boolean isTestTrip() {
        boolean isTestTrip = false;
        if(this.selectedValues.containsKey("testing")) {
            // The value is cast to Integer, so any other stored type throws ClassCastException.
            Integer isTest = (Integer)this.selectedValues.get("testing");
            isTestTrip = (isTest == 1) ? true : false;
        }
        return isTestTrip;
    }

    public Integer getFishingTripId() {
        return this.fishingTripId;
    }

    @Override
    public void receivedNewLocation(Location location) {
        // Queues the position through the mfmMap case of set, then checks whether weather is due.
        this.set("mfmMap", location);

        Log.d(TAG, "Received location update");
        this.requestUpdateWeather(location.getLatitude(), location.getLongitude());
    }

    private void requestUpdateWeather(Double lat, Double lng) {
        // Example: with the last update at 10:00, a location at 10:20 is skipped (20 < 30 minutes)
        // and one at 10:31 sends a request.
        if(this.lastWeatherUpdate == null || ((new Date()).getTime() - this.lastWeatherUpdate.getTime()) >= TIME_BETWEEN_WEATHER_UPDATES) {
            final Connector connector = ZenreTiaApplication.getApp().tryGetConnector();
            final Object[] params = {connector.getUsername(), connector.getPassword(), lat.toString(), lng.toString()};
            connector.execAsyncMethod("dolphin.getWeather", params, new Connector.Callback() {
                @Override
                public void callFinished(Object resultObj) {

                    Log.d(TAG, "Weather update: " + resultObj);
                    Map<String, Object> result = (Map<String, Object>)resultObj;
                    for(String key : result.keySet()) {
                        Object value = result.get(key);
                        // Only values that differ are set, without saving each time, so each
                        // changed value is queued and passed to listeners and the trip is then
                        // saved once.
                        if(!value.equals(selectedValues.get(key)))
                            set(key, value, false);
                    }
                    save();
                    // Set only on a successful reply, so any failure leaves the throttle open.
                    lastWeatherUpdate = new Date();
                }

                // A failed request is ignored and lastWeatherUpdate stays as it is, so the next
                // location update asks again.
                @Override
                public void callFailed(Exception ex) {

                }
            }, ZenreTiaApplication.getApp().getApplicationContext(), false);
        }
    }

    /**
     * Creates the manager once and reuses it; the constructor, start, resume and readObject all
     * call this.
     */
    private void startUpdatingLocation() {
        if(this.mLocationManager == null)
            this.mLocationManager = new LocationUpdatesManager(ZenreTiaApplication.getApp(), 35);
        this.mLocationManager.addListener(this);
    }

    /**
     * Only unregisters this trip; the manager is kept for a later restart.
     */
    private void stopUpdatingLocation() {
        if(this.mLocationManager != null)
            this.mLocationManager.removeListener(this);
    }

    /**
     * Cancelling stops future runs; the field keeps the cancelled Timer until the next schedule
     * replaces it.
     */
    private void stopSendingPendingData() {
        if(this.updateTimer != null)
            this.updateTimer.cancel();
    }

    /**
     * Each call makes a new daemon Timer, which does not keep the process alive, first firing
     * after one minute and then every minute.
     */
    private void scheduleSendPendingData() {
        this.updateTimer = new Timer(true);
        this.updateTimer.schedule(new TimerTask() {
                @Override
                public void run() {

                    Log.d(TAG, "Sending pending data: " + dataToSend);

                    // The empty check is only a shortcut; the real snapshot is taken under lock in
                    // sendCurrentData.
                    if (dataToSend.values().size() > 0)
                        sendCurrentData();
                }
            }, UPDATE_INTERVAL, UPDATE_INTERVAL);
    }

    /**
     * Runs on the timer thread and sends each timestamp bucket as its own blocking call with
     * "From" set to that timestamp, so each change reaches the server with the minute it was made,
     * unlike the flattened maps of pause and resume.
     */
    @SuppressWarnings("unchecked")
    private void sendCurrentData() {
        Map<String, Map<String, Object>> tmpToSend = takePendingData();

        for(String dateTime : tmpToSend.keySet()) {
            Connector connector = ZenreTiaApplication.getApp().tryGetConnector();

            // A copy, so adding "From" does not change the bucket that may be put back on failure.
            Map<String, Object> sendData = new HashMap<>(tmpToSend.get(dateTime));

            sendData.put("From", dateTime);

            Object[] params = {connector.getUsername(), connector.getPassword(), Integer.toString(this.fishingTripId), sendData};

            try {
                connector.execSyncMethod("dolphin.changeFishingTripData", params);
            } catch (Exception ex) {
                Log.w(TAG, "Failed to send pending data for timestamp " + dateTime);
                // Put the unsent data back so it is retried on the next run
                synchronized (this.lock) {
                    // Unlike requeuePendingData, putAll here lets the unsent values replace any
                    // newer value queued under the same key and minute.
                    if (!this.dataToSend.containsKey(dateTime))
                        this.dataToSend.put(dateTime, new HashMap<String, Object>());

                    this.dataToSend.get(dateTime).putAll(tmpToSend.get(dateTime));

                    this.save();
                }
            }
        }
    }

    /**
     * Status must be Stopped before save(), so that saveTrip deletes the file rather than writing
     * it.
     */
    public void destroy() {
        synchronized (this.lock) {
            this.stopUpdatingLocation();
            this.status = FishingTripStatus.Stopped;
            if (this.dataToSend != null) this.dataToSend.clear();
            this.save();
        }
    }

    /**
     * Goes through saveTrip with the application context, so it works without an activity context.
     */
    private void save() {
        saveTrip(ZenreTiaApplication.getApp().getApplicationContext(), this);
    }

    /**
     * Often reached from code already holding lock; reentrancy lets serialization take it again.
     */
    private void writeObject(ObjectOutputStream out) throws IOException {
        //Ensures that it is only possible to start doing other stuff after writeObject has been done
        synchronized (this.lock) {
            out.defaultWriteObject();
        }
    }

    /**
     * Deserialization skips this class's constructor and field initializers, so every transient
     * field starts null and must be set up here.
     */
    private void readObject(ObjectInputStream in)
            throws IOException, ClassNotFoundException {

        //Object must be created before just in case something tries using it before it is initialized
        this.lock = new Object();
        this.listeners = new HashSet<>();

        synchronized(this.lock) {
            in.defaultReadObject();
        }

        //Fix to support old trips
        if(this.startTime != null && this.times == null) {
            // A single-entry list makes getTotalTime count one active period from startTime until
            // now.
            this.times = new ArrayList<>();
            this.times.add(startTime);
            this.startTime = null;
        }

        // Only a Started trip resumes uploads and location updates; a Paused or Stopped trip stays
        // idle because the constructor does not run on restore.
        if (this.status == FishingTripStatus.Started) {
            this.scheduleSendPendingData();
            this.startUpdatingLocation();
        }
    }

    /**
     * A null or Stopped trip deletes the file; otherwise it is overwritten in MODE_PRIVATE.
     * IOExceptions are logged and swallowed, so callers never see a failed save, and "Saved trip"
     * is logged after a deletion as well.
     */
    public static void saveTrip(Context androidContext, FishingTripModel fishingTrip) {
        try {
            if(fishingTrip == null || fishingTrip.getStatus() == FishingTripStatus.Stopped) // Don't save a stopped trip
                androidContext.deleteFile(FILENAME);
            else {
                FileOutputStream fileOutputStream = androidContext.openFileOutput(FILENAME, Context.MODE_PRIVATE);
                try {
                    ObjectOutputStream out = new ObjectOutputStream(fileOutputStream);
                    // Calls the private writeObject above, which holds lock while the fields are
                    // written.
                    out.writeObject(fishingTrip);
                    out.close();
                } finally {
                    fileOutputStream.close();
                }
            }
            Log.d(TAG, "Saved trip");
        } catch (IOException ex) {
            Log.e(TAG, "Error during writing from file: " + ex.getMessage());
            ex.printStackTrace();
        }
    }

    /**
     * Returns null when the file is missing, since openFileInput throws FileNotFoundException, an
     * IOException, or cannot be read; a Started trip comes back already uploading and listening
     * for locations.
     */
    public static FishingTripModel restoreTrip(Context androidContext) {
        FishingTripModel trip = null;
        try {
            FileInputStream fis = androidContext.openFileInput(FILENAME);
            try {
                ObjectInputStream in = new ObjectInputStream(fis);
                trip = ((FishingTripModel)in.readObject());
                in.close();
            } finally {
                fis.close();
            }
        } catch (IOException ex) {
            Log.e(TAG, "Error during reading to file: " + ex.getMessage());
        } catch (ClassNotFoundException ex) {
            Log.e(TAG, "Error during reading to file: " + ex.getMessage());
        }
        return trip;
    }

    /**
     * Listeners are not serialized and get every selected-value change while lock is held.
     */
    public void addListener(ModelListener listener) {
        synchronized (this.lock) {
            listeners.add(listener);
        }
    }

    public void removeListener(ModelListener listener) {
        synchronized (this.lock) {
            listeners.remove(listener);
        }
    }
}

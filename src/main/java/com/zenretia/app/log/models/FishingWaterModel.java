/*
 * Wraps one fishing-water record held as a string-keyed map and reads typed values out of it on
 * demand. Getters convert each stored value through toString, so a number and its text form both
 * parse. A missing key yields null, or a fixed default for distance, activity count and the two
 * flags. Setters write back into the same map that getMap returns, while the private-location,
 * private-position and push values live in separate int fields that the map never sees.
 */
package com.zenretia.app.log.models;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class FishingWaterModel implements Serializable {
    private static final String ACTIVITY_COUNT="activity_counter";
    private static final String LATITUDE="lat";
    private static final String FISHING_WATER_ID="id";
    private static final String LONGITUDE="lng";
    private static final String NAME="name";
    private static final String DISTANCE="distance";
    private static final String WATER_TYPE="mfmWaterType";
    private static final String ONGOING_TRIPS_AVATARS="ongoing_trips_avatars";
    private static final String GEONAMES_ID="geonamesId";
    public static final String FOLLOWED = "followed";
    public static final String EMPTY = "empty";

    /**
     * These three values are held apart from mMap, start at 0 in the constructor, and are not part
     * of getMap's result.
     */
    private int mPrivateLocation;
    private int mPrivatePosition;
    private int mFacebookPush;

    private HashMap<String,Object> mMap;

    public FishingWaterModel(HashMap<String,Object> map)
    {
        mPrivateLocation = 0;
        mPrivatePosition = 0;
        mFacebookPush = 0;

        // The caller's map is kept by reference, so later changes through setters or getMap are
        // seen by both sides.
        mMap = map;
    }

    public Integer getId()
    {
        // Integer.parseInt throws NumberFormatException for text such as "12.0" or "abc", so the
        // stored value must be an integer or whole-number text.
        return mMap.get(FISHING_WATER_ID) != null ? Integer.parseInt(mMap.get(FISHING_WATER_ID).toString()) : null;
    }

    public Integer getGeonamesId()
    {
        return mMap.get(GEONAMES_ID) != null ? Integer.parseInt(mMap.get(GEONAMES_ID).toString()) : null;
    }

    public Double getLatitude()
    {
        return mMap.get(LATITUDE) != null ? Double.parseDouble(mMap.get(LATITUDE).toString()) : null;
    }

    public void setLatitude(Object value)
    {
        mMap.put(LATITUDE, value);
    }

    public Double getLongitude()
    {
        return mMap.get(LONGITUDE) != null ? Double.parseDouble(mMap.get(LONGITUDE).toString()) : null;
    }

    public void setLongitude(Object value)
    {
        mMap.put(LONGITUDE, value);
    }

    public String getName()
    {
        return mMap.get(NAME) != null ? mMap.get(NAME).toString() : null;
    }

    public void setName(Object value)
    {
        mMap.put(NAME, value);
    }

    public Integer getWaterType()
    {
        return mMap.get(WATER_TYPE) != null ? Integer.parseInt(mMap.get(WATER_TYPE).toString()) : null;
    }

    public void setWaterType(Object value)
    {
        mMap.put(WATER_TYPE, value);
    }

    public String getDistance()
    {
        // Unlike the other text getters, a missing distance gives an empty string instead of null.
        return mMap.get(DISTANCE) != null ? mMap.get(DISTANCE).toString() : "";
    }

    public int getActivityCount()
    {
        return mMap.get(ACTIVITY_COUNT) != null ? Integer.parseInt(mMap.get(ACTIVITY_COUNT).toString()) : 0;
    }

    public void setActivityCount(int value) {
        // Stored as an Integer; getActivityCount reads it back through toString and parseInt, so 7
        // round-trips to 7.
        mMap.put(ACTIVITY_COUNT, value);
    }

    public List<String> getOngoingTripsAvatarsList() {
        // Expects an Object[] under this key; each element is turned into its string form, keeping
        // the array order.
        Object[] ongoingTripsAvatars = (Object[]) mMap.get(ONGOING_TRIPS_AVATARS);
        List<String> list = new ArrayList<String>();

        for (Object avatar : ongoingTripsAvatars) {
            list.add(avatar.toString());
        }

        return list;
    }

    public int getPrivateLocation()
    {
        return mPrivateLocation;
    }

    public void setPrivateLocation(int value)
    {
        mPrivateLocation = value;
    }

    public int getPrivatePosition()
    {
        return mPrivatePosition;
    }

    public void setPrivatePosition(int value)
    {
        mPrivatePosition = value;
    }

    public int getFacebookPushStatus()
    {
        return mFacebookPush;
    }

    public void setFacebookPushStatus(int value)
    {
        mFacebookPush = value;
    }

    public HashMap<String, Object> getMap() {
        return mMap;
    }

    /**
     * Gives the same result as calling the constructor with the same map.
     */
    public static FishingWaterModel parse(HashMap<String,Object> map)
    {
        return new FishingWaterModel(map);
    }

    public boolean isFollowed()
    {
        // Boolean.valueOf gives true only for the text "true" in any letter case, so "1" or "yes"
        // count as false.
        return mMap.get(FOLLOWED) != null ? Boolean.valueOf(mMap.get(FOLLOWED).toString()) : false;
    }

    public boolean isEmpty()
    {
        return mMap.get(EMPTY) != null ? Boolean.valueOf(mMap.get(EMPTY).toString()) : false;
    }
}

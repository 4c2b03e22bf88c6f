/*
 * Holds the fields shared by every activity feed entry and turns a raw key/value map into the
 * matching concrete subclass. parseItem reads the common keys and builds the like, comment and
 * share parts. It then hands everything to the subclass parser chosen by the "type" string. The
 * remaining members are accessors plus the Social sharing hooks, which take their values from the
 * share part and the model type.
 */
package com.zenretia.app.activity.models;

import com.zenretia.app.base.enums.AnalyticsEvents;
import com.zenretia.app.base.interfaces.Social;

import java.util.Locale;
import java.util.Map;

public abstract class BaseActivityListModel implements Social {

    public enum ActivityPrivacy {

        Hidden,
        Location,
        FishingWater,
        Private;
    }

    public enum ActivityModelType {

        Ad("ad"),
        Catch("catch"),
        Moment("moment"),
        Trip("trip");

        private String mStringValue;

        ActivityModelType(String string)
        {
            mStringValue = string;
        }

        public String getStringValue()
        {
            return mStringValue;
        }
    }

    private ActivityModelType mType;
    private int mId;
    private int mUserId;
    private String mUserName;
    private String mDatetime;
    private int mTimestamp;
    private String mLocation;
    private ActivityCommentModel mComment;
    private ActivityLikeModel mLike;
    private ActivityShareModel mShare;
    private boolean mFromWater;
    private int mFishingwater;

    public BaseActivityListModel(ActivityModelType type, int id, int userId, String userName, String datetime, int timestamp, String location, ActivityCommentModel comment,
                               ActivityLikeModel like, ActivityShareModel share, boolean fromWater, int fishingwater)
    {
        mType = type;
        mId = id;
        mUserId = userId;
        mUserName = userName;
        mDatetime = datetime;
        mTimestamp = timestamp;
        mLocation = location;
        mComment = comment;
        mLike = like;
        mShare = share;
        mFromWater = fromWater;
        mFishingwater = fishingwater;
    }

    public ActivityModelType getType()
    {
        return mType;
    }

    /**
     * Any non-empty location string counts as a visible location; null and "" both yield Hidden,
     * and the other privacy values are never returned here.
     */
    public ActivityPrivacy getPrivacy()
    {
        return (mLocation != null && mLocation.length() > 0) ? ActivityPrivacy.Location : ActivityPrivacy.Hidden;
    }

    public int getId()
    {
        return mId;
    }

    public int getUserId()
    {
        return mUserId;
    }

    public String getUserName()
    {
        return mUserName;
    }

    public String getDatetime()
    {
        return mDatetime;
    }

    public int getTimestamp(){
        return mTimestamp;
    }

    public String getLocation()
    {
       return mLocation;
    }

    public ActivityCommentModel getComment()
    {
        return mComment;
    }

    public ActivityLikeModel getLike()
    {
        return mLike;
    }

    public ActivityShareModel getShare()
    {
        return mShare;
    }

    public boolean isFromWater() {
        return mFromWater;
    }

    public int getFishingwater() { return mFishingwater; }

    /**
     * Takes the text before the first space, so a datetime of the form "day time" yields "day"; an
     * empty datetime still splits into one empty element, so "" is returned.
     */
    public String getDate()
    {
        final String [] split = mDatetime.split(" ");
        return (split.length > 0) ? split[0] : "";
    }

    /**
     * Takes the second space-separated part; with no space in the datetime the array has one
     * element and "" is returned, and any text after a second space is dropped.
     */
    public String getTime()
    {
        final String [] split = mDatetime.split(" ");
        return (split.length > 1) ? split[1] : "";
    }

    /**
     * Keys "type" and "timestamp" must be present for every entry, while id, location, from_water
     * and fishing_water_id fall back to 0, null, false and 0 when absent. Type matching ignores
     * case, so "Catch" and "catch" both reach the log-item parser, and a type other than ad,
     * catch, moment or trip leaves the result null.
     */
    public static BaseActivityListModel parseItem(Map<String, Object> map)
    {
        BaseActivityListModel activity = null;

        String type= map.get("type").toString();
        int time = Integer.parseInt(map.get("timestamp").toString());
        int id = 0;

        if(map.get("id") != null){
            id =  Integer.parseInt(map.get("id").toString());
        }
        String location = null;
        if(map.get("location") != null) {
            location= map.get("location").toString();
        }

        boolean from_water = false;
        if(map.get("from_water") != null) {
            from_water= Boolean.parseBoolean(map.get("from_water").toString());
        }
        int fishingwater = 0;

        if(map.get("fishing_water_id") != null){
            fishingwater =  Integer.parseInt(map.get("fishing_water_id").toString());
        }

        // The like part receives the type and id as well as the map, while the comment and share
        // parts are built from the map alone.
        ActivityLikeModel like = ActivityLikeModel.parseLike(type, id, map);
        ActivityCommentModel comment = ActivityCommentModel.parseComment(map);
        ActivityShareModel share = ActivityShareModel.parseShare(map);

        if(type.equalsIgnoreCase("ad")) {
           activity = ActivityAdListModel.parseAdItem(id, time, location, comment, like, share, map, from_water);
        } else {
            // User fields are read only for non-ad entries, so ad maps need not carry userid,
            // username or datetime.
            int userid = Integer.parseInt(map.get("userid").toString());
            String username = map.get("username").toString();
            String datetime = map.get("datetime").toString();

            if(type.equalsIgnoreCase("catch") || type.equalsIgnoreCase("moment")) {
                 activity = ActivityLogItemListModel.parseLogItem(type, id, userid, username, datetime, time, location, comment, like, share, map, from_water, fishingwater);
            } else if(type.equalsIgnoreCase("trip")) {
                activity = ActivityTripItemListModel.parseTripItem(id, userid, username, datetime, time, location, comment, like, share, map, from_water, fishingwater);
            }

        }

        return activity;
    }

    @Override
    public String getShareUrl() {
        // A missing share part and a share without a URL both give "", so callers get an empty
        // string rather than null here.
        return mShare == null ? "" : mShare.getUrl() != null ? mShare.getUrl() : "" ;
    }

    @Override
    public String getShareSubject() {
        return "";
    }

    @Override
    public AnalyticsEvents getShareEvent() {
        return null;
    }

    @Override
    public String getOpenGraphObjectType() {
        // Uses the enum constant name, not its string value, so Catch becomes "catch"; Locale.US
        // keeps the lowercasing independent of the device locale.
        return mType == null ? null : mType.toString().toLowerCase(Locale.US);
    }
}

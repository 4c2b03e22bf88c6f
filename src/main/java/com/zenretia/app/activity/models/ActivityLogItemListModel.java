/*
 * Feed item for a logged catch or moment. It holds a title, photos, story, optional bait,
 * personal-best and king flags, and two privacy flags. parseLogItem reads a raw map and picks the
 * type from the item type string. getPrivacy combines the two privacy flags with whether the
 * viewer is the author. getShareSubject and getShareEvent supply share data according to the
 * item's type.
 */
package com.zenretia.app.activity.models;

import com.zenretia.app.ZenreTiaApplication;
import com.zenretia.app.baits.models.BaitProductModel;
import com.zenretia.app.base.enums.AnalyticsEvents;

import java.util.Map;

public class ActivityLogItemListModel extends BaseActivityListModel {
    /**
     * The same id is passed to super and also stored here, and the getId override returns this
     * copy.
     */
    private int id;
    private String title;
    private String[] photos;
    private String story;
    private BaitProductModel bait;
    private boolean personalBest;
    private boolean king;
    private boolean privateLocation;
    private boolean privatePosition;

    public ActivityLogItemListModel(final ActivityModelType type,
                                    final int id,
                                    final int userId,
                                    final String userName,
                                    final String datetime,
                                    final int timestampFromDatetime,
                                    final String location,
                                    final ActivityCommentModel comment,
                                    final ActivityLikeModel like,
                                    final ActivityShareModel share,
                                    final String title,
                                    final String[] photos,
                                    final String story,
                                    final BaitProductModel bait,
                                    final boolean personalBest,
                                    final boolean king,
                                    final boolean privateLocation,
                                    final boolean privatePosition,
                                    final boolean fromWater,
                                    final int waterId) {
        super(type, id, userId, userName, datetime, timestampFromDatetime, location, comment, like, share, fromWater, waterId);
        this.id = id;
        this.title = title;
        this.photos = photos;
        this.story = story;
        this.bait = bait;
        this.personalBest = personalBest;
        this.king = king;
        this.privateLocation = privateLocation;
        this.privatePosition = privatePosition;
    }

    public String getTitle() {
        return this.title;
    }

    @Override
    public int getId() {
        return this.id;
    }

    public String[] getPhotos() {
        return this.photos;
    }

    public String getStory() {
        return this.story;
    }

    public BaitProductModel getBait() {
        return this.bait;
    }

    public boolean isPersonalBest() {
        return personalBest;
    }

    public boolean isKing() {
        return king;
    }

    /**
     * The share subject is the title, which is null for moments because parseLogItem reads a title
     * only for catches.
     */
    @Override
    public String getShareSubject() {
        return this.title;
    }

    @Override
    public AnalyticsEvents getShareEvent() {
        // Catch and Moment map to their own events, and any other type falls back to the base
        // class. The constructor accepts any type, even though parseLogItem only produces Catch or
        // Moment.
        switch (getType()) {
            case Catch:
                return AnalyticsEvents.ShareCatch;
            case Moment:
                return AnalyticsEvents.ShareMoment;
            default:
                return super.getShareEvent();
        }
    }

    @Override
    public ActivityPrivacy getPrivacy() {
        // With privatePosition false, the base class decides. With privatePosition true and
        // privateLocation false, the result is FishingWater. With both true, the result is Private
        // when the logged-in user's id equals the author's and Hidden otherwise. For example,
        // author 42 seen by user 42 gives Private, and seen by user 7 gives Hidden.
        if (this.privatePosition) {
            if (this.privateLocation) {
                if (getUserId() == ZenreTiaApplication.getApp().tryGetConnector().getUserId()) {
                    return ActivityPrivacy.Private;
                } else {
                    return ActivityPrivacy.Hidden;
                }
            } else {
                return ActivityPrivacy.FishingWater;
            }
        } else {
            return super.getPrivacy();
        }
    }

    /**
     * An itemType of "catch" in any case yields Catch. Every other value, including unknown ones,
     * yields Moment. "story" is required, and "photos" is handled as in ad parsing: absent gives
     * an empty array.
     */
    public static ActivityLogItemListModel parseLogItem(String itemType, int id, int userId, String userName, String creationDate, int timestampFromDatetime, String location, ActivityCommentModel comment, ActivityLikeModel like, ActivityShareModel share, Map<String, Object> logItemMap, boolean fromWater, int waterId) {
        String story = logItemMap.get("story").toString();
        Object[] photosArray = (Object[]) logItemMap.get("photos");
        String[] photos = new String[0];
        if (photosArray != null) {
            photos = new String[photosArray.length];
            for (int i = 0; i < photosArray.length; i++) {
                photos[i] = (String) photosArray[i];
            }
        }
        String title = null;
        BaitProductModel bait = null;
        ActivityModelType type = ActivityModelType.Moment;
        boolean personalBest = false;
        boolean king = false;
        boolean privateLocation = false;
        boolean privatePosition = false;

        if (itemType.equalsIgnoreCase("catch")) {
            type = ActivityModelType.Catch;
            title = logItemMap.get("title").toString();
            // String.valueOf turns a missing key into "null", which parses as false. Only "true"
            // in any case counts, so "1" is false here, unlike the privacy flags below.
            personalBest = Boolean.parseBoolean(String.valueOf(logItemMap.get("personal_best")));
            king = Boolean.parseBoolean(String.valueOf(logItemMap.get("king_of")));
            // Bait is parsed only when the value is a Map; the instanceof check already excludes
            // null. Inside that map, color, batid, agid, isColor, supplier and groupname are all
            // required. isColor equal to 1 means true and any other number means false.
            if (logItemMap.get("bait") != null && logItemMap.get("bait") instanceof Map) {
                Map<String, Object> baitMap = (Map<String, Object>) logItemMap.get("bait");
                String baitTitle = baitMap.get("color").toString();
                int baitId = Integer.parseInt(baitMap.get("batid").toString());
                int agid = Integer.parseInt(baitMap.get("agid").toString());
                int isColor = Integer.parseInt(baitMap.get("isColor").toString());
                String supllier = baitMap.get("supplier").toString();
                String groupname = baitMap.get("groupname").toString();
                bait = new BaitProductModel(baitTitle, baitId, agid, isColor == 1, false, supllier, groupname);
            }
        }
        // The privacy flags are read for both catches and moments. "1" or "true" in any case sets
        // a flag, and a missing key or any other value leaves it false.
        Object privateLocationObject = logItemMap.get("privateLocation");
        if (privateLocationObject != null) {
            String privateLocationString = privateLocationObject.toString();
            if (privateLocationString.equals("1") || privateLocationString.equalsIgnoreCase("true")) {
                privateLocation = true;
            }
        }
        Object privatePositionObject = logItemMap.get("privatePosition");
        if (privatePositionObject != null) {
            String privatePositionString = privatePositionObject.toString();
            if (privatePositionString.equals("1") || privatePositionString.equalsIgnoreCase("true")) {
                privatePosition = true;
            }
        }
        return new ActivityLogItemListModel(type, id, userId, userName, creationDate, timestampFromDatetime, location, comment, like, share, title, photos, story, bait, personalBest, king, privateLocation, privatePosition, fromWater, waterId);
    }
}

/*
 * Feed item for a fishing trip. It holds bait, weather-style conditions, fish, a start block, a
 * method title, a min/max timestamp pair and two privacy flags. parseTripItem reads the optional
 * blocks from the "items" sub-map and the flags and timestamps from the item map itself. The
 * nested start and conditions models parse their own sub-maps. Each condition looks up its
 * StructureData in the fishing trip structure singleton when it is built, and later derives
 * display text and an image from that data.
 */
package com.zenretia.app.activity.models;

import android.graphics.drawable.Drawable;
import android.text.Html;
import android.text.Spanned;

import com.zenretia.app.ZenreTiaApplication;
import com.zenretia.app.baits.models.BaitboxProductModel;
import com.zenretia.app.base.enums.AnalyticsEvents;
import com.zenretia.app.base.enums.StructureDataType;
import com.zenretia.app.base.models.structure.ZenreTiaStructure;
import com.zenretia.app.base.models.structure.ZenreTiaStructures;
import com.zenretia.app.base.models.structure.StructureData;
import com.zenretia.app.base.models.structure.StructureListData;
import com.zenretia.app.base.models.structure.StructureListDataItem;
import com.zenretia.app.base.models.structure.StructureRangeData;
import com.zenretia.app.species.models.FishModel;

import java.util.Map;

public class ActivityTripItemListModel extends BaseActivityListModel {
    /**
     * The same id is passed to super and also stored here, and the getId override returns this
     * copy.
     */
    private int id;
    private String method;
    private BaitboxProductModel bait;
    private ActivityTripConditionsModel conditions;
    private FishModel fish;
    private ActivityTripStartModel start;
    private boolean privateLocation;
    private boolean privatePosition;
    /**
     * Both timestamps are required integers when parsing. The code does not check that min is no
     * greater than max.
     */
    private int maxTimestamp;
    private int minTimestamp;

    public ActivityTripItemListModel(final ActivityModelType type,
                                     final int id,
                                     final int userId,
                                     final String userName,
                                     final String datetime,
                                     final int timestampFromDatetime,
                                     final String location,
                                     final ActivityCommentModel comment,
                                     final ActivityLikeModel like,
                                     final ActivityShareModel share,
                                     final BaitboxProductModel bait,
                                     final ActivityTripConditionsModel conditions,
                                     final FishModel fish,
                                     final ActivityTripStartModel start,
                                     final String method,
                                     final boolean privateLocation,
                                     final boolean privatePosition,
                                     final int maxTimestamp,
                                     final int minTimestamp,
                                     final boolean fromWater,
                                     final int waterId) {
        super(type, id, userId, userName, datetime, timestampFromDatetime, location, comment, like, share, fromWater, waterId);
        this.id = id;
        this.bait = bait;
        this.conditions = conditions;
        this.fish = fish;
        this.start = start;
        this.method = method;
        this.privateLocation = privateLocation;
        this.privatePosition = privatePosition;
        this.maxTimestamp = maxTimestamp;
        this.minTimestamp = minTimestamp;
    }

    @Override
    public ActivityPrivacy getPrivacy() {
        if (this.privatePosition) {
            if (this.privateLocation && getUserId() == ZenreTiaApplication.getApp().tryGetConnector().getUserId()) {
                return ActivityPrivacy.Private;
            } else {
                return ActivityPrivacy.FishingWater;
            }
        } else {
            return super.getPrivacy();
        }
    }

    @Override
    public int getId() {
        return this.id;
    }

    public BaitboxProductModel getBait() {
        return this.bait;
    }

    public ActivityTripConditionsModel getConditions() {
        return this.conditions;
    }

    public FishModel getFish() {
        return this.fish;
    }

    public ActivityTripStartModel getStartBlock() {
        return this.start;
    }

    public String getMethod() {
        return this.method;
    }

    @Override
    public String getShareSubject() {
        // The share subject is the location string passed to the base class, so it may be null
        // when no location was given.
        return getLocation();
    }

    @Override
    public AnalyticsEvents getShareEvent() {
        return AnalyticsEvents.ShareSession;
    }

    /**
     * "items" must be present and be a map, or the first lookup throws NullPointerException. Each
     * block under it (bait, conditions, fish, start, method) is parsed only when its value is a
     * Map; otherwise its field stays null.
     */
    public static ActivityTripItemListModel parseTripItem(int id, int userId, String userName, String creationDate, int timestampFromDatetime, String location, ActivityCommentModel comment, ActivityLikeModel like, ActivityShareModel share, Map<String, Object> tripItemMap, boolean fromWater, int waterId) {
        ActivityModelType type = ActivityModelType.Trip;
        BaitboxProductModel bait = null;
        ActivityTripConditionsModel conditions = null;
        FishModel fish = null;
        ActivityTripStartModel start = null;
        String method = null;
        boolean privateLocation = false;
        boolean privatePosition = false;

        Map<String, Object> itemsMap = (Map<String, Object>) tripItemMap.get("items");

        if (itemsMap.get("bait") != null && itemsMap.get("bait") instanceof Map) {
            Map<String, Object> baitMap = (Map<String, Object>) itemsMap.get("bait");
            bait = BaitboxProductModel.parse(baitMap);
        }

        if (itemsMap.get("conditions") != null && itemsMap.get("conditions") instanceof Map) {
            Map<String, Object> conditionsMap = (Map<String, Object>) itemsMap.get("conditions");
            conditions = ActivityTripConditionsModel.parse(conditionsMap);
        }

        if (itemsMap.get("fish") != null && itemsMap.get("fish") instanceof Map) {
            Map<String, Object> fishMap = (Map<String, Object>) itemsMap.get("fish");
            // When the fish block has "image" but no "picture", the image value is copied under
            // "picture" before FishModel.parse. This writes into the map passed in by the caller.
            if (fishMap.get("picture") == null && fishMap.get("image") != null) {
                fishMap.put("picture", fishMap.get("image"));
            }
            fish = FishModel.parse(fishMap);
        }

        if (itemsMap.get("start") != null && itemsMap.get("start") instanceof Map) {
            Map<String, Object> startMap = (Map<String, Object>) itemsMap.get("start");
            start = ActivityTripStartModel.parse(startMap);
        }

        if (itemsMap.get("method") != null && itemsMap.get("method") instanceof Map) {
            Map<String, Object> methodMap = (Map<String, Object>) itemsMap.get("method");
            // A method block must contain "title", and only that title is kept.
            method = methodMap.get("title").toString();
        }

        // Same flag rule as log items: "1" or "true" in any case sets a flag, and a missing key or
        // any other value leaves it false.
        Object privateLocationObject = tripItemMap.get("privateLocation");
        if (privateLocationObject != null) {
            String privateLocationString = privateLocationObject.toString();
            if (privateLocationString.equals("1") || privateLocationString.equalsIgnoreCase("true")) {
                privateLocation = true;
            }
        }
        Object privatePositionObject = tripItemMap.get("privatePosition");
        if (privatePositionObject != null) {
            String privatePositionString = privatePositionObject.toString();
            if (privatePositionString.equals("1") || privatePositionString.equalsIgnoreCase("true")) {
                privatePosition = true;
            }
        }

        // Both keys are required. A missing key throws NullPointerException and a non-integer
        // value throws NumberFormatException.
        int maxTimestamp = Integer.parseInt(tripItemMap.get("max_timestamp").toString());
        int minTimestamp = Integer.parseInt(tripItemMap.get("min_timestamp").toString());

        return new ActivityTripItemListModel(type, id, userId, userName, creationDate, timestampFromDatetime, location, comment, like, share, bait, conditions, fish, start, method, privateLocation, privatePosition, maxTimestamp, minTimestamp, fromWater, waterId);
    }

    public int getMaxTimestamp() {
        return this.maxTimestamp;
    }

    public int getMinTimestamp() {
        return this.minTimestamp;
    }

    /**
     * Start block of a trip: an HTML title converted to styled text, and an optional map URL.
     */
    public static class ActivityTripStartModel {
        private Spanned title;
        private String mapUrl;

        public ActivityTripStartModel(Spanned title, String mapUrl) {
            this.title = title;
            this.mapUrl = mapUrl;
        }

        public Spanned getTitle() {
            return this.title;
        }

        public String getMapUrl() {
            return this.mapUrl;
        }

        public static ActivityTripStartModel parse(Map<String, Object> startMap) {
            // "title" is required and parsed with Html.fromHtml. "position_url" is optional and
            // leaves mapUrl null when it is absent.
            Spanned title = Html.fromHtml(startMap.get("title").toString());
            String mapUrl = null;
            if (startMap.get("position_url") != null) {
                mapUrl = startMap.get("position_url").toString();
            }

            return new ActivityTripStartModel(title, mapUrl);
        }
    }

    public static class ActivityTripConditionsModel {
        private ActivityTripConditionModel[] conditions;

        public ActivityTripConditionsModel(ActivityTripConditionModel[] conditions) {
            this.conditions = conditions;
        }

        public ActivityTripConditionModel[] getConditions() {
            return this.conditions;
        }

        /**
         * "conditions" must be an Object[]. The result array has the same length and is filled in
         * order through i, so an empty input gives an empty array. Each entry needs "type", while
         * "value" may be any object, including null.
         */
        public static ActivityTripConditionsModel parse(Map<String, Object> conditionsMap) {
            Object[] conditionsArray = (Object[]) conditionsMap.get("conditions");
            ActivityTripConditionModel[] conditions = new ActivityTripConditionModel[conditionsArray.length];
            int i = 0;

            for (Object condition : conditionsArray) {
                Map<String, Object> conditionMap = (Map<String, Object>) condition;
                String key = conditionMap.get("type").toString();
                Object value = conditionMap.get("value");
                ActivityTripConditionModel conditionModel = new ActivityTripConditionModel(key, value);
                conditions[i++] = conditionModel;
            }

            return new ActivityTripConditionsModel(conditions);
        }

        /**
         * One trip condition: its type key, the raw value, the StructureData found for that key,
         * and cached display text.
         */
        public static class ActivityTripConditionModel {
            private String key;
            private Object value;
            private StructureData data;
            private String text;

            public ActivityTripConditionModel(String key, Object value) {
                this.key = key;
                this.value = value;

                // The lookup runs in the constructor, so the fishing trip structure must be
                // available when parsing. When the lookup yields null, getText and getImage both
                // return null.
                ZenreTiaStructure tripStructure = ZenreTiaStructures.getInstance().getFishingTripStructure();
                this.data = tripStructure.getData(key);
            }

            public String getKey() {
                return this.key;
            }

            public Object getValue() {
                return this.value;
            }

            /**
             * Computes the text on first use and caches it. For List data, the text is the value
             * of the list item selected by the raw value; if no item matches, the text stays null
             * and the lookup runs again on the next call. For Range data, the text is the value's
             * string plus the unit when there is one, so value 12 with unit "kg" gives "12kg". A
             * null value throws NullPointerException in the Range case. Any other type returns
             * null and is recomputed on every call.
             */
            public String getText() {
                if (this.data != null) {
                    if (this.text == null) {
                        if (this.data.getType() == StructureDataType.List) {
                            StructureListDataItem item = ((StructureListData) this.data).getSelectedItem(this.value);
                            if (item != null) {
                                this.text = item.getValue();
                            }
                        } else if (this.data.getType() == StructureDataType.Range) {
                            this.text = this.value.toString();
                            String unit = ((StructureRangeData) this.data).getUnits().getUnit();
                            if (unit != null) {
                                this.text += unit;
                            }
                        } else {
                            this.text = null;
                        }
                    }
                    return this.text;
                } else {
                    return null;
                }
            }

            /**
             * The image is the structure data's drawable, resolved with the application context,
             * and it is null when no data was found for the key.
             */
            public Drawable getImage() {
                if (this.data == null) {
                    return null;
                } else {
                    return this.data.getDrawable(ZenreTiaApplication.getApp());
                }
            }
        }
    }
}

/*
 * Feed item of type Ad that carries a title, text, link URL and photo URLs. parseAdItem reads
 * these from a raw map and builds the item.
 */
package com.zenretia.app.activity.models;

import java.util.Map;

public class ActivityAdListModel extends BaseActivityListModel {
    private String title;
    private String text;
    private String[] photos;
    private String url;

    public ActivityAdListModel(final int timestamp, final int id,
                               final String location,
                               final ActivityCommentModel comment,
                               final ActivityLikeModel like,
                               final ActivityShareModel share,
                               final String title,
                               final String text,
                               final String url,
                               final String[] photos,
                               final boolean fromWater) {
        // Ads have no author or water, so 0 is passed for userId and waterId and null for userName
        // and datetime. The raw timestamp goes into the base class instead.
        super(ActivityModelType.Ad, id, 0, null, null, timestamp, location, comment, like, share, fromWater, 0);
        this.title = title;
        this.text = text;
        this.url = url;
        this.photos = photos;
    }

    public String getTitle() {
        return this.title;
    }

    public String getText() {
        return this.text;
    }

    public String[] getPhotos() {
        return this.photos;
    }

    public String getUrl() {
        return this.url;
    }

    /**
     * title, text and url are required, because calling toString on a missing key throws
     * NullPointerException. "photos" is optional: when it is absent the array is empty. When
     * present it must be an Object[] whose elements are Strings, or the casts throw
     * ClassCastException.
     */
    public static ActivityAdListModel parseAdItem(int timestamp, int id, String location, ActivityCommentModel comment, ActivityLikeModel like, ActivityShareModel share, Map<String, Object> adMap, boolean fromWater) {
        String title = adMap.get("title").toString();
        String text = adMap.get("text").toString();
        String adUrl = adMap.get("url").toString();
        Object[] photosArray = (Object[]) adMap.get("photos");
        String[] photos = new String[0];
        if (photosArray != null) {
            photos = new String[photosArray.length];
            for (int i = 0; i < photosArray.length; i++) {
                photos[i] = (String) photosArray[i];
            }
        }

        return new ActivityAdListModel(timestamp, id, location, comment, like, share, title, text, adUrl, photos, fromWater);
    }
}

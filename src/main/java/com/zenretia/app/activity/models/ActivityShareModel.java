/*
 * Holds a feed item's share URL. parseShare returns null when "share_url" is missing, and
 * setupShare then hides the share button.
 */
package com.zenretia.app.activity.models;

import java.util.Map;

public class ActivityShareModel {
    private String url;

    public ActivityShareModel(String url) {
        this.url = url;
    }

    public String getUrl() {
        return this.url;
    }

    public static ActivityShareModel parseShare(Map<String, Object> dataMap) {
        if (dataMap.get("share_url") != null) {
            String url = dataMap.get("share_url").toString();
            return new ActivityShareModel(url);
        } else {
            return null;
        }
    }
}

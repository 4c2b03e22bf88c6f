/*
 * Holds one fish row of analyze results, built from a server map by parse, and derives its
 * thumbnail address from the fish id.
 */
package com.zenretia.app.analyze.models;

import com.zenretia.app.base.helpers.UrlHelper;

import java.util.Map;

public class AnalyzeFishItemModel {

    private String fishName;
    private int fishId;
    private String catches;
    private String catchesPerHour;

    public AnalyzeFishItemModel(String fishName, int fishId, String catches, String catchesPerHour) {
        this.fishName = fishName;
        this.fishId = fishId;
        this.catches = catches;
        this.catchesPerHour = catchesPerHour;
    }

    public String getFishName() {
        return fishName;
    }

    public int getFishId() {
        return fishId;
    }

    /**
     * Computed from fishId on each call rather than stored.
     */
    public String getFishImageUrl() {
        return UrlHelper.getFishThumbUrl(fishId);
    }

    public String getCatches() {
        return catches;
    }

    public String getCatchesPerHour() {
        return catchesPerHour;
    }


    public static AnalyzeFishItemModel parse(Map<String, Object> item) {
        String fishName;
        int fishId;
        String catches;
        String catchesPerHour;

        // Keys differ from the bait rows, for example "catches_h" instead of "catchH". An absent
        // key throws on toString, and a non-numeric "fishid" throws NumberFormatException.
        fishName = item.get("fishname").toString();
        fishId = Integer.parseInt(item.get("fishid").toString());
        catches = item.get("catches").toString();
        catchesPerHour = item.get("catches_h").toString();

        AnalyzeFishItemModel model = new AnalyzeFishItemModel(fishName, fishId, catches, catchesPerHour);
        return model;
    }


}

/*
 * Bait product model extended with analyze statistics, built from one server row by parse. The
 * statistics stay as strings, exactly as the row's values print. Brand and group names go to the
 * base constructor and are also kept in this class's own fields.
 */
package com.zenretia.app.analyze.models;

import com.zenretia.app.baits.models.BaitProductModel;

import java.util.Map;

/**
 * Represents model for {@link BaitProductModel} with additional analyze fields like catches, catches per hour, total time and trips
 *
 */
public class AnalyzeBaitItemModel extends BaitProductModel {

    private String catches;
    private String catchesPerHour;
    private String totalTime;
    private String trips;

    private String brandName;
    private String groupName;

    /**
     * All four statistics are stored unparsed, and the false passed to the base constructor is the
     * same for every analyze bait.
     */
    public AnalyzeBaitItemModel(String name, int id, int productGroupId, boolean isColor, String brandName, String groupName, String catches, String catchesPerHour, String totalTime, String trips) {
        super(name, id, productGroupId, isColor, false, brandName, groupName);

        this.brandName = brandName;
        this.groupName = groupName;

        this.catches = catches;
        this.catchesPerHour = catchesPerHour;
        this.totalTime = totalTime;
        this.trips = trips;
    }

    public String getBrandName() {
        return brandName;
    }

    public String getGroupName() {
        return groupName;
    }

    public String getCatches() {
        return catches;
    }

    public String getCatchesPerHour() {
        return catchesPerHour;
    }

    public String getTotalTime() {
        return totalTime;
    }

    public String getTrips() {
        return trips;
    }


    public static AnalyzeBaitItemModel parse(Map<String, Object> item) {
        String name;
        int id;
        int groupId;
        boolean isColor;
        String catches;
        String catchesPerHour;
        String totalTime;
        String trips;
        String brandName;
        String groupName;


        // The row nests the bait's identity under "bait", while the statistics sit at its top
        // level. A missing key makes toString throw a NullPointerException, and a non-numeric id
        // makes parseInt throw NumberFormatException; both are left to the caller.
        Map<String, Object> baitItem = (Map<String, Object>) item.get("bait");
        catches = item.get("catches").toString();
        catchesPerHour = item.get("catchH").toString();
        totalTime = item.get("time").toString();
        trips = item.get("tripcatch").toString();

        // The display name comes from the "color" key of the nested bait map.
        name = baitItem.get("color").toString();
        id = Integer.parseInt(baitItem.get("batid").toString());
        groupId = Integer.parseInt(baitItem.get("agid").toString());
        // Only a value that parses to 1 sets the flag: "1" gives true, while "0" or "2" give
        // false.
        isColor = (Integer.parseInt(baitItem.get("isColor").toString()) == 1);
        brandName = baitItem.get("supplier").toString();
        groupName = baitItem.get("groupname").toString();

        AnalyzeBaitItemModel model = new AnalyzeBaitItemModel(name, id, groupId, isColor, brandName, groupName, catches, catchesPerHour, totalTime, trips);

        return model;
    }


}

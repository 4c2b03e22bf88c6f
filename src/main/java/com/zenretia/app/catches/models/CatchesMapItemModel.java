/*
 * Adds owner name and coordinates to the base catch model for catches placed on a map. It has no
 * photo, king or personal-best data: the eight-argument super constructor sets catchPhoto to null
 * and both flags to false. parseCatchesMapObject reads the base catch keys plus "owner", "lat" and
 * "lng".
 */
package com.zenretia.app.catches.models;

import java.util.Map;

public class CatchesMapItemModel extends CatchesItemModel {

    private double lat;
    private double lng;
    private String owner;

    public CatchesMapItemModel(int id,
    		                   int ownerId,
                               String owner,
                               String date,
                               String time,
                               String fish,
                               String length,
                               String weight,
                               double latitude,
                               double longitude) {
        // The eight-argument super constructor sets king and personalBest to false.
        super(id, ownerId, date, time, fish, length, weight, null);

        this.owner = owner;
        this.lat = latitude;
        this.lng = longitude;
    }

    /**
     * Every key is required; a missing one throws NullPointerException on toString.
     */
    public static CatchesMapItemModel parseCatchesMapObject(Map<String, Object> catchObject) {
        int catchId = Integer.parseInt(catchObject.get("id").toString());
        int ownerId = Integer.parseInt(catchObject.get("ownerid").toString());
        String owner = catchObject.get("owner").toString();
        String date = catchObject.get("date").toString();
        String time = catchObject.get("time").toString();
        String fish = catchObject.get("fish").toString();
        String length = catchObject.get("length").toString();
        String weight = catchObject.get("weight").toString();
        // toString followed by parseDouble accepts both numbers and numeric strings, such as 52.5
        // or "52.5"; other text throws NumberFormatException.
        double latitude = Double.parseDouble(catchObject.get("lat").toString());
        double longitude = Double.parseDouble(catchObject.get("lng").toString());

        return new CatchesMapItemModel(catchId,
        		ownerId,
                                       owner,
                                       date,
                                       time,
                                       fish,
                                       length,
                                       weight,
                                       latitude,
                                       longitude);
    }

    public String getOwner() {
        return this.owner;
    }

    public double getLatitude() {
        return this.lat;
    }

    public double getLongitude() {
        return this.lng;
    }

}

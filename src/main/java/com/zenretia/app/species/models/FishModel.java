/*
 * Holds one fish species as returned by the server, and parse builds one from a response map.
 */
package com.zenretia.app.species.models;

import java.io.Serializable;
import java.util.Map;

public class FishModel implements Serializable {

    public static final String KEY_NAME = "name";
    public static final String KEY_ID = "id";
    public static final String KEY_PICTURE = "picture";
    public static final String KEY_CATCHES_COUNT = "catchesCount";

    private String name;
    private int id;
    private String url;
    private int catchesCount;

    /**
     * The url is stored as given and returned by getImageThumbUrl.
     */
    public FishModel(String name, int id, String url, int catchesCount) {
        super();
        this.name = name;
        this.id = id;
        this.url = url;
        this.catchesCount = catchesCount;
    }

    public String getName() {
        return name;
    }
    
    public int getId() {
        return id;
    }
    
    public String getImageThumbUrl() {
        return url;
    }

    public int getCatchesCount() {
        return catchesCount;
    }

    /**
     * The id and catchesCount go through toString and parseInt, so either a number or a numeric
     * string is accepted: an id of Integer 42 becomes "42" and then 42. A name or picture that is
     * not a String throws ClassCastException.
     */
    public static FishModel parse(Map<String, Object> fish) {
        String name = (String) fish.get(KEY_NAME);
        String id = fish.get(KEY_ID).toString();
        String url = (String) fish.get(KEY_PICTURE);

        // catchesCount may be absent from the response
        int catchesCount = 0;
        if (fish.get(KEY_CATCHES_COUNT) != null) {
            catchesCount = Integer.parseInt(fish.get(KEY_CATCHES_COUNT).toString());
        }

        return new FishModel(name, Integer.parseInt(id), url, catchesCount);
    }
}

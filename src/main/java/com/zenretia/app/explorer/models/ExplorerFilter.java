/*
 * Collects explorer search criteria in one string-keyed map that can be passed on as a single
 * value. The area is stored as nested min/max maps under the latitude and longitude keys, and
 * species and method ids are stored as int arrays. getFilterAsMap returns the live map rather than
 * a copy, so later setter calls change what earlier callers already hold.
 */
package com.zenretia.app.explorer.models;

import java.util.HashMap;
import java.util.Map;

public class ExplorerFilter {

    private static final String KEY_LATITUDE = "lat";
    private static final String KEY_LONGITUDE = "lng";
    private static final String KEY_FISH_SPECIES = "fish";
    private static final String KEY_FISHING_METHODS = "method";

    private static final String KEY_MIN = "min";
    private static final String KEY_MAX = "max";

    private Map<String, Object> mFilter;

    public ExplorerFilter() {
        mFilter = new HashMap<>();
    }

    /**
     * Shares the other filter's map instead of copying it, so setters on either instance change
     * both.
     */
    public ExplorerFilter(ExplorerFilter explorerFilter) {
        mFilter = explorerFilter.getFilterAsMap();
    }

    /**
     * Replaces both ranges together; nothing checks that each min is below its max.
     */
    public void setArea(double latMin, double latMax, double lngMin, double lngMax) {
        Map<String, Object> latMap = new HashMap<>();
        Map<String, Object> lngMap = new HashMap<>();

        latMap.put(KEY_MIN, latMin);
        latMap.put(KEY_MAX, latMax);

        lngMap.put(KEY_MIN, lngMin);
        lngMap.put(KEY_MAX, lngMax);

        mFilter.put(KEY_LATITUDE, latMap);
        mFilter.put(KEY_LONGITUDE, lngMap);
    }

    /**
     * A null or empty array removes the key, so these setters never leave an empty criterion in
     * the map.
     */
    public void setFishSpecies(int[] fishSpeciesIds) {
        if (fishSpeciesIds != null && fishSpeciesIds.length > 0) {
            mFilter.put(KEY_FISH_SPECIES, fishSpeciesIds);
        } else {
            mFilter.remove(KEY_FISH_SPECIES);
        }
    }

    public void setFishingMethods(int[] fishingMethodIds) {
        if (fishingMethodIds != null && fishingMethodIds.length > 0) {
            mFilter.put(KEY_FISHING_METHODS, fishingMethodIds);
        } else {
            mFilter.remove(KEY_FISHING_METHODS);
        }
    }

    public Map<String, Object> getFilterAsMap() {
        return mFilter;
    }


}

/*
 * Holds the statistics query parameters in a serializable map that the fragment sends as-is as an
 * argument of the remote call.
 */
package com.zenretia.app.profilestats.models;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class ProfileStatisticsFilter implements Serializable {
    private static final String KEY_YEAR = "year";

    Map<String, Object> mDataMap = new HashMap<>();

    public void setYear(final Integer year) {
        // A null or negative year removes the key, so no year is sent; e.g. setYear(-1) clears the
        // filter.
        if (year == null || year.intValue() < 0) {
            mDataMap.remove(KEY_YEAR);
        } else {
            mDataMap.put(KEY_YEAR, year);
        }
    }

    public int getYear() {
        Integer year = (Integer) mDataMap.get(KEY_YEAR);

        if (year == null) {
            // 0 means no year is set.
            return 0;
        } else {
            return year.intValue();
        }
    }

    public Map<String, Object> getDataMap() {
        return mDataMap;
    }
}

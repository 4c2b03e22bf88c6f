/*
 * Builds a range-typed structure entry from a loosely typed map: caption, index, min, max and a
 * units description. Caption, index and bounds are optional: each one that is missing or
 * unparsable is logged and left at "" or 0. The "units" sub-map, with a major label and precision,
 * is required.
 */
package com.zenretia.app.base.models.structure;

import com.zenretia.app.base.enums.StructureDataType;
import com.zenretia.app.base.util.Log;

import java.util.Map;

public class StructureRangeData extends StructureData {
    private static final String TAG = StructureRangeData.class.getSimpleName();
    /**
     * Bounds are stored as whole numbers even when the source gives decimals.
     */
    private int min;
    private int max;
    private StructureRangeDataUnits units;
    public StructureRangeData(String key, int index, String caption, Object value, int min, int max, StructureRangeDataUnits units) {
        super(key, StructureDataType.Range, index, caption, value);

        this.min = min;
        this.max = max;
        this.units = units;
    }


    public int getMin() {
        return min;
    }

    public int getMax() {
        return max;
    }

    public StructureRangeDataUnits getUnits() {
        return units;
    }

    public static StructureData parseData(String key, Map<String, Object> data) {
        Object value;
        String caption;
        int index;
        int min;
        int max;
        StructureRangeDataUnits units;

        value = data.get("value");
        caption = "";
        index = 0;
        min = 0;
        max = 0;
        try {
            caption = data.get("caption").toString();
        } catch (Exception e) {
            Log.e(TAG, "Could not find caption for key " + key);
        }
        try {
            index = Integer.parseInt(data.get("index").toString());
        } catch (Exception e) {
            Log.e(TAG, "Could not find index for key " + key);
        }
        try {
            // Parsed as a double and then truncated toward zero, so "2.5" becomes 2 and "-2.5"
            // becomes -2.
            min = (int)Double.parseDouble(data.get("min").toString());
        } catch (Exception e) {
            Log.e(TAG, "Could not find min for key " + key);
        }
        try {
            max = (int)Double.parseDouble(data.get("max").toString());
        } catch (Exception e) {
            Log.e(TAG, "Could not find max for key " + key);
        }

        // Not guarded like the fields above: a missing "units", "major", label or precision throws
        // out of parseData.
        Map<String, Map<String, Object>> unitMap = (Map<String, Map<String, Object>>)data.get("units");
        String majorUnit = unitMap.get("major").get("label").toString();
        int majorPrecision = Integer.parseInt (unitMap.get("major").get("precision").toString());
        String minorUnit = null;
        int minorPrecision = 0;
        // The minor unit is optional; without it the label stays null and its precision 0.
        if (unitMap.containsKey("minor")) {
            minorUnit = unitMap.get("minor").get("label").toString();
            minorPrecision = Integer.parseInt (unitMap.get("minor").get("precision").toString());
        }

        units = new StructureRangeDataUnits(majorUnit, majorPrecision, minorUnit, minorPrecision);

        return new StructureRangeData(key, index, caption, value, min, max, units);
    }
}

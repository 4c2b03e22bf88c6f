/*
 * Builds a list-typed structure entry from a loosely typed map, reading its caption, index and
 * current value, and turning the "values" entry into an array of options. The "values" entry may
 * be a map keyed by option key or an array, and the options are sorted before being wrapped with
 * the List type. getSelectedItem later finds the option whose key text matches a given value. A
 * missing or unreadable caption or index is logged and falls back to "" and 0.
 */
package com.zenretia.app.base.models.structure;

import com.zenretia.app.base.enums.StructureDataType;
import com.zenretia.app.base.util.Log;

import java.util.Arrays;
import java.util.Map;

public class StructureListData extends StructureData {
    private static final String TAG = StructureListData.class.getSimpleName();

    /**
     * Options kept in sortValue order, as set by parseData; the array is empty when "values" is
     * absent or of another type.
     */
    private StructureListDataItem[] values;
    public StructureListData(String key, int index, String caption, Object value, StructureListDataItem[] values) {
        super(key, StructureDataType.List, index, caption, value);
        this.values = values;
    }

    public StructureListDataItem[] getValues() {
        return values;
    }

    /**
     * Compares text forms, so an Integer key 3 matches the value "3" and an Integer value 3
     * matches the key "3"; returns null when nothing matches, and a null value throws
     * NullPointerException.
     */
    public StructureListDataItem getSelectedItem(Object value) {
        for (StructureListDataItem item : values) {
            if (item.getKey().toString().equals(value.toString())) {
                return item;
            }
        }
        return null;
    }

    public static StructureData parseData(String key, Map<String, Object> data) {
        Object value;
        String caption;
        int index;
        StructureListDataItem[] values;
        value = data.get("value");
        caption = "";
        index = 0;
        // A missing key makes toString throw NullPointerException, which is caught here so the
        // default stays in place.
        try {
            caption =data.get("caption").toString();
        } catch (Exception e) {
            Log.e(TAG, "Could not find caption for key " + key);
        }
        try {
            // The index must be integer text: "2.0" fails to parse and leaves the index at 0.
            index = Integer.parseInt(data.get("index").toString());
        } catch (Exception e) {
            Log.e(TAG, "Could not find index for key " + key);
        }
        // In map form each entry key becomes the option key. For example, {"a":
        // {"value":"Apple","index":2}} yields ("a","Apple","2") and {"b":"Banana"} yields
        // ("b","Banana","Banana").
        if (data.get("values") instanceof Map) {
            Map<String, Object> mapValues = (Map<String, Object>) data.get("values");
            values = new StructureListDataItem[mapValues.size()];
            int c = 0;
            for (String k : mapValues.keySet()) {
                Object v = mapValues.get(k);
                // The sort text stays "" when a nested map has no "index".
                String s = "";
                if (v instanceof Map) {
                    Map<String, Object> mv = (Map<String, Object>)v;
                    v = mv.get("value");
                    if (mv.containsKey("index")) {
                        s = mv.get("index").toString();
                    }
                } else {
                    s = v.toString();
                }
                values[c++] = new StructureListDataItem(k, v.toString(), s);
            }

        } else if (data.get("values") instanceof Object[]) {
            Object[] mapValues = (Object[])data.get("values");
            values = new StructureListDataItem[mapValues.length];
            for (int i = 0; i < mapValues.length; i++) {
                Object k;
                String v,s;
                if (mapValues[i] instanceof Map) {
                    Map<String, Object> mv = (Map<String, Object>)mapValues[i];
                    k = mv.get("key").toString();
                    v = mv.get("value").toString();
                    s = k.toString();
                } else {
                    k=i;
                    v = mapValues[i].toString();
                    s = Integer.toString(i);
                }

                values[i] = new StructureListDataItem(k, v, s);
            }
        } else {
            values = new StructureListDataItem[0];
            Log.e(TAG, "Could not find parse list with key: " + key);
        }
        // Sorting here makes the result independent of the order in which the map was iterated.
        Arrays.sort(values);

        return new StructureListData(key, index, caption, value, values);
    }
}

/*
 * Groups the parsed StructureData entries under one header and keeps them both as a key map and as
 * a list sorted by index. Only the sorted list is serialized. readObject rebuilds the map from it,
 * so after a round trip both views hold the same objects. parseHeader builds a header from a
 * decoded map and picks its type from the header key.
 */
package com.zenretia.app.base.models.structure;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class StructureHeader implements Serializable {
    private int index;
    private String caption, key;
    private transient Map<String, StructureData> data;
    private List<StructureData> sortedData;
    private StructureHeaderType type;

    public enum StructureHeaderType {
        Bait,
        Fish,
        List,
        Method,
        Photos
    }

    public StructureHeader(final String key, final StructureHeaderType type, final int index, final String caption, final Map<String, StructureData> data) {
        this.caption = caption;
        this.data = data;
        this.index = index;
        this.key = key;
        this.type = type;

        createSortedData();
    }

    /**
     * defaultReadObject must run first so that sortedData is restored before the map is rebuilt
     * from it.
     */
    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
        in.defaultReadObject();
        createMap();
    }

    private void createSortedData() {
        // The list is a copy taken once at construction, so later edits to the map returned by
        // getData do not reach it.
        sortedData = new ArrayList<>(data.values());

        Collections.sort(sortedData, new Comparator<StructureData>() {
            @Override
            public int compare(final StructureData lhs, final StructureData rhs) {
                // Compares explicitly instead of subtracting indexes, so extreme values cannot
                // overflow. Entries with equal indexes keep the map's iteration order, which a
                // HashMap does not fix.
                return lhs.getIndex() < rhs.getIndex() ? -1 : (lhs.getIndex() > rhs.getIndex()) ? 1 : 0;
            }
        });
    }

    private void createMap() {
        // Leaves data null when no list was serialized.
        if (sortedData == null) {
            return;
        }

        data = new HashMap<>();
        for (StructureData _data : sortedData) {
            data.put(_data.getKey(), _data);
        }
    }

    public String getCaption() {
        return caption;
    }

    public String getKey() {
        return key;
    }

    public int getIndex() {
        return index;
    }

    public StructureHeaderType getType() {
        return type;
    }

    public Map<String, StructureData> getData() {
        return data;
    }

    /**
     * Returns the internal list itself, not a copy.
     */
    public List<StructureData> getOrderedData() {
        return sortedData;
    }

    public static StructureHeader parseHeader(final String key, final Map<String, Object> object) {
        // index and data are required: a missing index throws from toString and a non-numeric one
        // throws from parseInt. caption is optional and stays null when absent.
        int index = Integer.parseInt(object.get("index").toString());
        String caption = null;

        if (object.containsKey("caption")) {
            caption = object.get("caption").toString();
        }

        Map<String, Object> map = (Map<String, Object>) object.get("data");
        Map<String, StructureData> data = new HashMap<>();

        StructureData structureData;
        for (String dataKey : map.keySet()) {
            structureData = StructureData.parseData(dataKey, (Map<String, Object>) map.get(dataKey));
            data.put(dataKey, structureData);
        }

        // Header keys are matched without regard to case; for example, HEADER_SPECIES maps to
        // Fish, and any key not listed stays List.
        StructureHeaderType type = StructureHeaderType.List;

        if (key.equalsIgnoreCase("header_bait")) {
            type = StructureHeaderType.Bait;
        } else if (key.equalsIgnoreCase("header_fish") || key.equalsIgnoreCase("header_species")) {
            type = StructureHeaderType.Fish;
        } else if (key.equalsIgnoreCase("header_method")) {
            type = StructureHeaderType.Method;
        } else if (key.equalsIgnoreCase("header_photo")) {
            type = StructureHeaderType.Photos;
        }

        return new StructureHeader(key, type, index, caption, data);
    }
}

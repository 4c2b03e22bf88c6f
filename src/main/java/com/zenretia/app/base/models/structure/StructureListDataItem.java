/*
 * Holds one option of a list entry: its key, display text and sort text. Options order numerically
 * when both sort texts are integer strings, and otherwise alphabetically ignoring case.
 */
package com.zenretia.app.base.models.structure;

import java.io.Serializable;
import java.util.regex.Pattern;

public class StructureListDataItem implements Comparable<StructureListDataItem>, Serializable {
    private static final Pattern integerPattern = Pattern.compile("-?[0-9]+");

    private Object key;
    private String value;
    private String sortValue;
    public StructureListDataItem(Object key, String value, String sortValue) {
        this.key = key;
        this.value = value;
        this.sortValue = sortValue;
    }

    public Object getKey() {
        return key;
    }

    public String getValue() {
        return value;
    }

    public String getSortValue() {
        return sortValue;
    }

    @Override
    public int compareTo(StructureListDataItem another) {
        // "2" sorts before "10" because both are integers. "10" against "abc" falls back to a
        // case-insensitive text comparison, in which "1" comes before "a".
        if (integerPattern.matcher(sortValue).matches() && integerPattern.matcher(another.sortValue).matches()) {
            return (Integer.parseInt(sortValue)-Integer.parseInt(another.sortValue));
        }
        return sortValue.compareToIgnoreCase(another.getSortValue());

    }
}

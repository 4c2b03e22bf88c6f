/*
 * Mutable state for one header: a name used for lookup, a display title, an optional value, a
 * type, and an expanded flag that ExpandableHeadersFragment toggles and mirrors into its view.
 */
package com.zenretia.app.expandable.models;

import com.zenretia.app.base.models.structure.StructureHeader.StructureHeaderType;

public class ExpandableHeaderModel {

    private String name;
    private String title;
    private String value;
    private StructureHeaderType type;
    /**
     * Starts false; ExpandableHeadersFragment flips it on each header click.
     */
    private boolean isExpanded;

    public ExpandableHeaderModel(String name, String title, StructureHeaderType type) {
        this.name = name;
        this.title = title;
        this.type = type;
        this.isExpanded = false;
    }

    public String getName() {
        return name;
    }

    public String getTitle() {
        return title;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public StructureHeaderType getType() {
        return type;
    }

    public boolean isExpanded() {
        return isExpanded;
    }

    public void setExpanded(boolean isExpanded) {
        this.isExpanded = isExpanded;
    }
}

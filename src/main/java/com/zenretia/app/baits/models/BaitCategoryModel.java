/*
 * Category entry holding a numeric id and a flag that BaitBrandsProvider sets when the backend's
 * type field equals 1. The two-argument constructor leaves the flag false.
 */
package com.zenretia.app.baits.models;

public class BaitCategoryModel extends BaitModel {

    private int id;
    private boolean containsProductGroup;

    public BaitCategoryModel(final String name, final int id) {
        this(name, id, false);
    }

    public BaitCategoryModel(final String name, final int id, final boolean containsProductGroup) {
        super(name);

        this.id = id;
        this.containsProductGroup = containsProductGroup;
    }

    public int getId() {
        return id;
    }

    public boolean containsProductGroup() {
        return containsProductGroup;
    }
}

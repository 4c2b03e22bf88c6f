/*
 * Product group entry carrying a numeric id and a thumbnail image url beside the inherited name;
 * BaitProductGroupsProvider builds these from the backend.
 */
package com.zenretia.app.baits.models;

public class BaitGroupModel extends BaitModel {

    private int id;
    private String url;

    public BaitGroupModel(final String name, final int id, final String url) {
        super(name);

        this.id = id;
        this.url = url;
    }

    public int getId() {
        return id;
    }

    public String getImageThumbUrl() {
        return url;
    }
}

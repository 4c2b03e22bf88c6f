/*
 * Brand entry in bait browsing lists, adding a numeric id and a thumbnail image url to the
 * inherited display name.
 */
package com.zenretia.app.baits.models;

public class BaitBrandModel extends BaitModel {

    private int id;
    private String url;

    public BaitBrandModel(String name, int id, String url) {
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

/*
 * Single bait product with its id, product group, color flag and baitbox membership, plus a
 * loading flag that BaitboxHelper.toggle sets while a request runs. The static parse builds one
 * from a backend map, and the color thumbnail url comes from the id.
 */
package com.zenretia.app.baits.models;

import com.zenretia.app.base.helpers.UrlHelper;

import java.util.Map;

public class BaitProductModel extends BaitModel {

    private int id;
    private int productGroupId;
    private boolean isColor;
    private boolean isInBaitbox;
    private String brandName;
    private String groupName;

    private boolean loading;

    public BaitProductModel(final String name, final int id, final int productGroupId, final boolean isColor, final boolean isInBaitbox, final String brandName, final String groupName) {
        super(name);

        this.id = id;
        this.productGroupId = productGroupId;
        this.isColor = isColor;
        this.isInBaitbox = isInBaitbox;
        this.brandName = brandName;
        this.groupName = groupName;
    }

    /**
     * Builds the thumbnail url from the id as decimal text, so id 42 is passed as "42".
     */
    public String getColorImageUrl() {
        return UrlHelper.getBaitThumbUrl(Integer.toString(id));
    }

    public int getId() {
        return id;
    }

    public int getProductGroupId() {
        return productGroupId;
    }

    public boolean isColor() {
        return isColor;
    }

    public boolean isInBaitbox() {
        return isInBaitbox;
    }

    public void setIsInBaitbox(final boolean isInBaitbox) {
        this.isInBaitbox = isInBaitbox;
    }

    public String getBrandName() {
        return brandName;
    }

    public String getGroupName() {
        return groupName;
    }

    /**
     * Reads name, id and iscolor, all required (a missing key throws), and an optional inbox. A
     * numeric flag counts as true only when it equals 1, so "0" or "2" read false. Brand and group
     * names are left null.
     */
    public static BaitProductModel parse(Map<String, Object> object, final int productGroupId) {
        String name = object.get("name").toString();
        int id = Integer.parseInt(object.get("id").toString());
        boolean isColor = Integer.parseInt(object.get("iscolor").toString()) == 1;
        boolean isInBaitbox = object.get("inbox") == null ? false : Integer.parseInt(object.get("inbox").toString()) == 1;

        return new BaitProductModel(name, id, productGroupId, isColor, isInBaitbox, null, null);
    }

    public void setLoading(boolean loading) {
        this.loading = loading;
    }

    public boolean isLoading() {
        return loading;
    }
}

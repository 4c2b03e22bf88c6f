/*
 * Holds the bait attached to a catch detail, read from a map by the static parse method. Instances
 * are immutable once built; the getters only return the stored values.
 */
package com.zenretia.app.catches.models;


import java.util.Map;

public class CatchDetailBaitItem {

    private int     baitId;
    private int     groupId;
    private int     brandId;
    private String  fullName;
    private boolean isColor;
    private String  imageUrl;
    private String  colorUrl;

    public CatchDetailBaitItem(int baitId,
                               int groupId,
                               int brandId,
                               String fullName,
                               boolean isColor,
                               String imageUrl,
                               String colorUrl) {
        this.baitId = baitId;
        this.groupId = groupId;
        this.brandId = brandId;
        this.fullName = fullName;
        this.isColor = isColor;
        this.imageUrl = imageUrl;
        this.colorUrl = colorUrl;
    }

    public int getBaitId() {
        return baitId;
    }

    @SuppressWarnings("unused")
	public int getGroupId() {
        return groupId;
    }

    @SuppressWarnings("unused")
	public int getBrandId() {
        return brandId;
    }

    public String getFullName() {
        return fullName;
    }

    @SuppressWarnings("unused")
	public boolean isColor() {
        return isColor;
    }

    @SuppressWarnings("unused")
	public String getImageUrl() {
        return imageUrl;
    }

    public String getColorUrl() {
        return colorUrl;
    }

    /**
     * Each required key is read with toString, so a missing key throws NullPointerException; the
     * number fields throw NumberFormatException when the text is not an integer.
     */
    public static CatchDetailBaitItem parse(Map<String, Object> baitObject) {
        int baitId = Integer.parseInt(baitObject.get("batid").toString());
        int groupId = Integer.parseInt(baitObject.get("agid").toString());
        int brandId = Integer.parseInt(baitObject.get("supplierID").toString());
        String fullName = baitObject.get("fullname").toString();
        // Only a value that parses to 1 gives true; "0" or "2" give false.
        boolean isColor = Integer.parseInt(baitObject.get("isColor").toString()) == 1 ? true : false;
        String image = baitObject.get("image").toString();
        // The "url" key fills colorUrl, while "image" fills imageUrl.
        String color = baitObject.get("url").toString();

        return new CatchDetailBaitItem(baitId,
                                       groupId,
                                       brandId,
                                       fullName,
                                       isColor,
                                       image,
                                       color);
    }
}

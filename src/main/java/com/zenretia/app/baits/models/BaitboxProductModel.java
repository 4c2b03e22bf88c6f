/*
 * Product as listed in the user's baitbox, adding the ids of the categories it belongs to and a
 * catch count to the base product. Its parse reads a backend map keyed by the public KEY_
 * constants and always marks the result as in the baitbox.
 */
package com.zenretia.app.baits.models;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class BaitboxProductModel extends BaitProductModel {

    /**
     * Backend map keys read by parse. id and iscolor match the keys BaitProductModel.parse uses,
     * but the name here comes from productname rather than name.
     */
    public static final String KEY_PRODUCT_ID = "id";
    public static final String KEY_PRODUCT_NAME = "productname";
    public static final String KEY_GROUP_ID = "groupid";
    public static final String KEY_BRAND_NAME = "brandname";
    public static final String KEY_GROUP_NAME = "groupname";
    public static final String KEY_CATEGORIES = "categories";
    public static final String KEY_CATCHES_COUNT = "catchesCount";
    public static final String KEY_IS_COLOR = "iscolor";

    private List<Integer> categories;
    private int catchesCount;

    public BaitboxProductModel(final String name, final int id, final int productGroupId, final boolean isColor, final boolean isInBaitbox, final String brandName, final String groupName, final List<Integer> categories, int catchesCount) {
        super(name, id, productGroupId, isColor, isInBaitbox, brandName, groupName);

        this.categories = categories;
        this.catchesCount = catchesCount;
    }

    public List<Integer> getCategories() {
        return categories;
    }

    public int getCatchesCount() {
        return catchesCount;
    }

    public static BaitboxProductModel parse(final Map<String, Object> object) {
        String name = object.get(BaitboxProductModel.KEY_PRODUCT_NAME).toString();
        int id = Integer.parseInt(object.get(BaitboxProductModel.KEY_PRODUCT_ID).toString());
        int groupId = Integer.parseInt(object.get(BaitboxProductModel.KEY_GROUP_ID).toString());
        boolean isColor = Integer.parseInt(object.get(BaitboxProductModel.KEY_IS_COLOR).toString()) == 1;

        // Membership is not read from the map; every parsed result is marked as in the baitbox.
        boolean inBaitbox = true;
        String brandName = object.get(BaitboxProductModel.KEY_BRAND_NAME).toString();
        String groupName = object.get(BaitboxProductModel.KEY_GROUP_NAME).toString();

        // Categories must arrive as an Object[]; any other type throws ClassCastException. A
        // missing key gives an empty list, and each element is parsed from its text, so ["3", 7]
        // becomes [3, 7].
        Object[] jArray = (Object[]) object.get(KEY_CATEGORIES);
        List<Integer> categories = new ArrayList<>();
        if (jArray != null) {
            for (Object value : jArray) {
                categories.add(Integer.parseInt(value.toString()));
            }
        }

        // A missing catchesCount defaults to 0.
        int catchesCount = 0;
        if (object.get(BaitboxProductModel.KEY_CATCHES_COUNT) != null) {
            catchesCount = Integer.parseInt(object.get(KEY_CATCHES_COUNT).toString());
        }

        return new BaitboxProductModel(name, id, groupId, isColor, inBaitbox, brandName, groupName, categories, catchesCount);
    }
}

/*
 * Bait product built from a search result map, whose keys differ from the other parsers: fullname,
 * baitid, agid, supplier.
 */
package com.zenretia.app.baits.models;

import java.util.Map;

public class SearchBaitProductModel extends BaitProductModel {

    public SearchBaitProductModel(String name, int id, int productGroupId, boolean isColor, boolean isInBaitbox, String brandName, String groupName) {
        super(name, id, productGroupId, isColor, isInBaitbox, brandName, groupName);
    }

    public static SearchBaitProductModel parse(Map<String, Object> object) {
        String name = object.get("fullname").toString();
        int id = Integer.parseInt(object.get("baitid").toString());
        int groupId = Integer.parseInt(object.get("agid").toString());
        // Unlike BaitProductModel.parse, inbox is required here: a missing key throws
        // NullPointerException, and only a value of 1 means in the baitbox. isColor is read with a
        // capital C.
        boolean isColor = Integer.parseInt(object.get("isColor").toString()) == 1;

        boolean inBaitbox = Integer.parseInt(object.get("inbox").toString()) == 1;
        String brandName = object.get("supplier").toString();
        String groupName = object.get("groupname").toString();

        return new SearchBaitProductModel(name, id, groupId, isColor, inBaitbox, brandName, groupName);
    }
}

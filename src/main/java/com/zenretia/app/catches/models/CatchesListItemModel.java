/*
 * Adds the owner's name and a bait photo to the base catch model for rows in catches lists. Its
 * parse method reads the same required keys as the base model's parse method plus "owner", and
 * treats the bait map as optional.
 */
package com.zenretia.app.catches.models;

import java.util.Map;

public class CatchesListItemModel extends CatchesItemModel {

    private String owner;
    private String baitPhoto;

    public CatchesListItemModel(int id,
    		                    int ownerId,
                                String owner,
                                String date,
                                String time,
                                String fish,
                                String length,
                                String weight,
                                String baitPhoto,
                                String catchPhoto,
                                boolean king,
                                boolean personalBest) {
        // catchPhoto is passed to the superclass, while baitPhoto stays only in this class.
        super(id, ownerId, date, time, fish, length, weight, catchPhoto, king, personalBest);

        this.owner = owner;
        this.baitPhoto = baitPhoto;
    }

    @SuppressWarnings("unchecked")
    public static CatchesListItemModel parseCatchesListObject(Map<String, Object> catchObject) {
        int catchId = Integer.parseInt(catchObject.get("id").toString());
        int ownerId = Integer.parseInt(catchObject.get("ownerid").toString());
        String owner = catchObject.get("owner").toString();
        String date = catchObject.get("date").toString();
        String time = catchObject.get("time").toString();
        String fish = catchObject.get("fish").toString();
        String length = catchObject.get("length").toString();
        String weight = catchObject.get("weight").toString();
        String baitPhoto = null;
        
        // A missing bait map, or one with no "image", leaves baitPhoto null instead of throwing.
        Map<String, Object> baitObject = (Map<String, Object>) catchObject.get("bait");

        if (baitObject != null && baitObject.get("image") != null) {
            baitPhoto = baitObject.get("image").toString();
        }

        String catchPhoto = null;
        // Same rule as the base model: only the first photo is kept, and an empty array gives
        // null.
        Object[] photo = (Object[]) catchObject.get("photo");

        if (photo.length > 0) {
            catchPhoto = (String) photo[0];
        }

        boolean isPb = Boolean.parseBoolean(String.valueOf(catchObject.get("personal_best")));
        boolean isKing = Boolean.parseBoolean(String.valueOf(catchObject.get("king_of")));
        
        // king is passed before personalBest, matching the constructor's parameter order.
        return new CatchesListItemModel(catchId,
        		                        ownerId,
                                        owner,
                                        date,
                                        time,
                                        fish,
                                        length,
                                        weight,
                                        baitPhoto,
                                        catchPhoto,
                                        isKing,
                                        isPb);
    }

    public String getOwner() {
		return this.owner;
	}

    public String getBaitPhoto() {
        return this.baitPhoto;
    }
}

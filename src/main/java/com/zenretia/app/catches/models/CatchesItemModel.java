package com.zenretia.app.catches.models;

import android.content.Context;
import android.text.format.DateFormat;

import com.zenretia.app.catches.helpers.CatchesHelper;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Map;

/**
 * Holds one catch, with date and time kept as the server's strings. Two parse-style getters turn
 * them into the device's local format. Static formatters shared by all instances read the stored
 * formats. king and personalBest can be set after construction; the other fields are fixed.
 */
public class CatchesItemModel {
    /**
     * Date strings are expected as year-month-day and times as 24-hour hour:minute, always read
     * with US locale.
     */
    private static SimpleDateFormat dateFormatter = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
    private static SimpleDateFormat timeFormatter = new SimpleDateFormat("HH:mm", Locale.US);

    private int    id;
    private int ownerId;
    private String date;
    private String time;
    private String fish;
    private String length;
    private String weight;
    private String catchPhoto;
    private boolean king;
    private boolean personalBest;

    public CatchesItemModel(int id,
    		                int ownerId,
                            String date,
                            String time,
                            String fish,
                            String length,
                            String weight,
                            String catchPhoto) {
        // The shorter constructor sets both king and personalBest to false.
        this(id, ownerId, date, time, fish, length, weight, catchPhoto, false, false);
    }
    
    public CatchesItemModel(int id,
    		                int ownerId,
                            String date,
                            String time,
                            String fish,
                            String length,
                            String weight,
                            String catchPhoto,
                            boolean king,
                            boolean personalBest) {
        this.id = id;
        this.ownerId = ownerId;
        this.date = date;
        this.time = time;
        this.fish = fish;
        this.length = length;
        this.weight = weight;
        this.catchPhoto = catchPhoto;
        this.king = king;
        this.personalBest = personalBest;
    }

    /**
     * id, ownerid, date, time, fish, length and weight are required; a missing one throws
     * NullPointerException on toString.
     */
    public static CatchesItemModel parseCatchesListObject(Map<String, Object> catchObject) {
        int catchId = Integer.parseInt(catchObject.get("id").toString());
        int ownerId = Integer.parseInt(catchObject.get("ownerid").toString());
        String date = catchObject.get("date").toString();
        String time = catchObject.get("time").toString();
        String fish = catchObject.get("fish").toString();
        String length = catchObject.get("length").toString();
        String weight = catchObject.get("weight").toString();
        String catchPhoto = null;
        // "photo" must be an Object array; only its first entry is kept, and an empty array leaves
        // catchPhoto null.
        Object[] photo = (Object[]) catchObject.get("photo");

        if (photo.length > 0) {
            catchPhoto = (String) photo[0];
        }
        
        // String.valueOf turns a missing key into "null", and only "true" in any case parses as
        // true, so a missing key, 1 or "yes" all give false.
        boolean isPb = Boolean.parseBoolean(String.valueOf(catchObject.get("personal_best")));
        boolean isKing = Boolean.parseBoolean(String.valueOf(catchObject.get("king_of")));
        
        return new CatchesItemModel(catchId,
                                    ownerId,
                                    date,
                                    time,
                                    fish,
                                    length,
                                    weight,
                                    catchPhoto,
                                    isKing,
                                    isPb);
    }

    public int getId() {
        return this.id;
    }

    public String getDate() {
        return this.date;
    }
    
    /**
     * With localize true the stored string is parsed and reformatted in the device's date format;
     * any parse failure returns the stored string unchanged.
     */
    public String getDate(boolean localize, Context context) {
		String result = date;
		
		if (localize == true) {
			try {
				Date dbDate = dateFormatter.parse(date);
				result = DateFormat.getDateFormat(context).format(dbDate);
			} catch (Exception e) {}
		}

		return result;
	}

    public String getTime() {
        return this.time;
    }
    
    /**
     * Example: a stored "14:30" becomes "2:30 PM" when the device uses 12-hour time; an
     * unparseable value comes back as stored.
     */
    public String getTime(boolean localize, Context context) {
    	String result = time;
		
		if (localize == true) {
			try {
				Date dbDate = timeFormatter.parse(time);
				result = DateFormat.getTimeFormat(context).format(dbDate);
			} catch (Exception e) {}
		}

		return result;
    }

    public String getFish() {
        return this.fish;
    }

    public String getLength() {
        return this.length;
    }

    public String getWeight() {
        return this.weight;
    }

    public String getCatchPhoto() {
        return this.catchPhoto;
    }
    
    public boolean isKing() {
    	return this.king;
    }
    
    public boolean isPersonalBest() {
    	return this.personalBest;
    }
    
    public void setKing(boolean value) {
    	this.king = value;
    }
    
    public void setPersonalBest(boolean value) {
    	this.personalBest = value;
    }
    
    /**
     * Passes weight before length, matching CatchesHelper.getTitle's parameter order.
     */
    public String getTitle() {
        String fish = getFish();
        String length = getLength();
        String weight = getWeight();

        return CatchesHelper.getTitle(fish, weight, length);
    }
    
    public int getOwnerId() {
    	return this.ownerId;
    }
}

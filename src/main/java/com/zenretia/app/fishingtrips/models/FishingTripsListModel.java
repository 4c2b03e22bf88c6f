/*
 * Holds one row of the trips list, mostly as display strings taken straight from the server. The
 * static parse method builds a row from a server response map. The date, start time and stop time
 * can be read raw or reformatted for the device's locale, using shared static parsers for the
 * server's fixed formats.
 */
package com.zenretia.app.fishingtrips.models;

import android.content.Context;
import android.text.format.DateFormat;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Map;

public class FishingTripsListModel {

	private int tripId;
	private int ownerId;
	private String owner;
	private String location;
	private String date;
	private String timespan;
	private String startTime;
	private String stopTime;
	private String catches;
	private String catchesPerHour;
	private String comments;
	private String likes;
	private boolean ongoing;

    /**
     * Shared by all instances, these describe the server's layouts, such as "07:05" for times.
     * Parsing with Locale.US keeps them independent of the device language.
     */
    private static SimpleDateFormat dateFormatter = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
    private static SimpleDateFormat timeFormatter = new SimpleDateFormat("HH:mm", Locale.US);

	public FishingTripsListModel(int tripId, int ownerId, String owner, String location, String date, String timespan, String startTime, String stopTime, String catches, String catchesPerHour, String comments, String likes, boolean ongoing) {
		super();
		this.tripId = tripId;
		this.ownerId = ownerId;
		this.owner = owner;
		this.location = location;
		this.date = date;
		this.timespan = timespan;
		this.startTime = startTime;
		this.stopTime = stopTime;
		this.catches = catches;
		this.catchesPerHour = catchesPerHour;
		this.comments = comments;
		this.likes = likes;
		this.ongoing = ongoing;
	}
	
	public int getTripId() {
		return tripId;
	}
	
	public String getOwner() {
		return owner;
	}
	
	public String getLocation() {
		return location;
	}
	
	public String getDate() {
		return date;
	}

	/**
	 * With localize false, this returns the stored string. With localize true, it parses it as
	 * yyyy-MM-dd and formats it with the device's date format. If parsing fails, the unchanged
	 * server string is returned instead of throwing.
	 */
	public String getDate(boolean localize, Context context) {
		if (!localize)
			return date;
		else {
			String localized = date;
			try {
				Date pDate = dateFormatter.parse(date);
				java.text.DateFormat dateFormat = DateFormat.getDateFormat(context);
				localized = dateFormat.format(pDate);
			} catch (Exception e) {}
			return localized;
		}
	}

	/**
	 * Works like getDate but for HH:mm times. For example, "19:05" shows as "7:05 PM" on a device
	 * set to 12-hour time. An unparsable time is returned as given.
	 */
	private String getTime(String time, boolean localize, Context context) {
		if (!localize)
			return time;
		else {
			String localized = time;
			try {
				Date pTime = timeFormatter.parse(time);
				java.text.DateFormat timeFormat = DateFormat.getTimeFormat(context);
				localized = timeFormat.format(pTime);
			} catch (Exception e) {}
			return localized;
		}
	}
	
	public String getTimespan() {
		return timespan;
	}
	
	public String getStartTime() {
		return startTime;
	}

	public String getStartTime(boolean localize, Context context) {
		return getTime(startTime, localize, context);
	}
	
	public String getStopTime() {
		return stopTime;
	}

	public String getStopTime(boolean localize, Context context) {
		return getTime(stopTime, localize, context);
	}

    public String getCatches() {
		return catches;
	}

    public String getCatchesPerHour() {
		return catchesPerHour;
	}

    public boolean isOngoing() {
        return ongoing;
    }

    public String getComments() {
        return comments;
    }

    public String getLikes() {
        return likes;
    }

	/**
	 * Every key except comments and likes is required. A missing key throws NullPointerException,
	 * and a non-numeric id, ownerId or onGoing throws NumberFormatException. Only onGoing equal to
	 * 1 marks the trip as ongoing.
	 */
	public static FishingTripsListModel parse(Map<String, Object> map) {

        // An absent likes value stays null, so it is never turned into the text "null".
        String likes = null;
        if (map.get("likes")!=null){
            likes = map.get("likes").toString();
        }
		return new FishingTripsListModel(
				Integer.parseInt(map.get("id").toString()),
                Integer.parseInt(map.get("ownerId").toString()),
				map.get("owner").toString(),
				map.get("location").toString(),
				map.get("date").toString(),
				map.get("triptime").toString(),
				map.get("timeFrom").toString(),
				map.get("timeTo").toString(),
				map.get("catches").toString(),
				map.get("catchH").toString(),
                (map.get("comments")==null) ? null : map.get("comments").toString(),
				likes,
				Integer.parseInt(map.get("onGoing").toString()) == 1
        );
	}

    public int getOwnerId() {
        return ownerId;
    }
}

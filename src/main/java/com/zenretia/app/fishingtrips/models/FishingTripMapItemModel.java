/*
 * Holds one point to draw on a trip map: its kind, coordinates, title, text and id. parseObject
 * builds it from a server response map and uses parseType to turn the raw type string into the
 * enum.
 */
package com.zenretia.app.fishingtrips.models;

import java.util.Map;

public class FishingTripMapItemModel {
	public enum FishingTripMapItemModelType {
		Start,
		Stop,
		Catch,
		Moment,
		CurrentPosition,
		Other;

		/**
		 * Matching ignores case, so "CATCH" gives Catch, and any unknown string gives Other. This
		 * parser never returns CurrentPosition.
		 */
		public static FishingTripMapItemModelType parseType(String type) {
			return (type.equalsIgnoreCase("start")) ? Start :
					(type.equalsIgnoreCase("stop")) ? Stop :
					(type.equalsIgnoreCase("catch")) ? Catch :
					(type.equalsIgnoreCase("moment")) ? Moment :
					Other;
		}
	}
	
	private FishingTripMapItemModelType type;
	private double lat;
	private double lng;
	private String title;
	private String text;
	private int id;
	
	public FishingTripMapItemModel(FishingTripMapItemModelType type, double lat, double lng, String title, String text, int id) {
		this.type = type;
		this.lat = lat;
		this.lng = lng;
		this.title = title;
		this.text = text;
		this.id = id;
	}
	
	public FishingTripMapItemModelType getType() {
		return type;
	}
	
	public double getLat() {
		return lat;
	}
	
	public double getLng() {
		return lng;
	}
	
	public String getTitle() {
		return title;
	}
	
	public String getText() {
		return text;
	}
	
	public int getId() {
		return id;
	}
	
	public static FishingTripMapItemModel parseObject(Map<String, Object> object) {
		FishingTripMapItemModelType type = FishingTripMapItemModelType.parseType(object.get("type").toString());
		double lat = 0.0;
		double lng = 0.0;
		// Coordinates are required: if either is missing or not a number, the whole item is
		// dropped by returning null.
		try {
			lat = Double.parseDouble(object.get("mfmLat").toString());
			lng = Double.parseDouble(object.get("mfmLng").toString());
		} catch (Exception e) {
			return null;
		}
		String title = "";
		String text = "";
		int id = 0;
		// Title, text and id are optional. When missing or unparsable, they fall back to "", ""
		// and 0, and parsing continues.
		try {
			title = object.get("title").toString();
		} catch (Exception e) {}
		try {
			text = object.get("text").toString();
		} catch (Exception e) {}
		try {
			id = Integer.parseInt(object.get("id").toString());
		} catch (Exception e) {}

		return new FishingTripMapItemModel(type, lat, lng, title, text, id);
	}
}

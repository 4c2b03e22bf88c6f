/*
 * Describes one analyze graph by its title and type string, parsed from a server map, and lazily
 * loads an icon for it from the app's assets. The class is Serializable but the icon field is
 * transient, so a restored copy reloads its icon on the first getDrawable call.
 */
package com.zenretia.app.analyze.models;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.zenretia.app.base.helpers.AssetsHelper;

import java.io.Serializable;
import java.util.Locale;
import java.util.Map;

public class AnalyzeGraphModel implements Serializable {

	// == Constants ==
	public enum Type
	{
		Map("Map"),
		Time("Time"),
		Date("Date"),
		Weight("Weight"),
		Length("Length"),
		Baits("Baits"),
		Fish("Fish"),
		Method("Method"),
		AirPressure("AirPressure"), 
		AirHumidity("AirHumidity"), 
		WindDirection("WindDirection"), 
		WindSpeed("WindSpeed"), 
		MoonPhase("MoonPhase");

		private String mName;
		private Type(String name) { mName = name; }
		public String getName() { return mName; }
	}

	// == Members ==
	private String title;
	private String type;
	private transient Drawable drawable;

	// == Constructor ==
	public AnalyzeGraphModel(String title, String type){
		this.title = title;
		this.type = type;
	}


	public String getTitle(){
		return this.title;
	}

	public String getType(){
		return this.type;
	}

	/**
	 * Returns the cached icon if there is one; otherwise it builds the asset path from the type
	 * and caches what it loads. For example, "AirPressure" gives "icons/airpressure.png".
	 */
	public Drawable getDrawable(Context context){
		if (this.drawable != null) return this.drawable;

		// Locale.US keeps the lowercasing independent of the device language, such as Turkish
		// rules for the letter I.
		String url = "icons/" + getType().toLowerCase(Locale.US) + ".png";
		this.drawable = AssetsHelper.loadDrawable(context, url);

		return this.drawable;
	}

	public static AnalyzeGraphModel parseItem(Map<String, String> item) {

		String title = item.get("name");
		String type = item.get("graph");

		AnalyzeGraphModel model = new AnalyzeGraphModel(title, type);
		return model;
	}
}

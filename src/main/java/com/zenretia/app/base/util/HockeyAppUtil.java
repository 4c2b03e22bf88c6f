/*
 * Holds the HockeyApp app identifier constant.
 */
package com.zenretia.app.base.util;

public class HockeyAppUtil {
	public final static String APP_ID = "YOUR_HOCKEYAPP_APP_ID";
}

package com.zenretia.app.base.util;

/**
 * Holds the TestFlight app token.
 */
public class TestFlightUtil {
	/**
	 * Compile-time constant, so classes that read it copy its value in when compiled.
	 */
	public final static String APP_TOKEN = "YOUR_TESTFLIGHT_APP_TOKEN";
}

package com.zenretia.app.base.helpers;

public class ValueHelper {

    /**
     * Turns "&deg;" entities into a degree sign; null stays null.
     */
    public static String fixUnits(String value) {

        if (value == null) {
            return null;
        }
        return value.replace("&deg;", "\u00B0");
    }

    public static final double INCH_TO_FEET = 0.0833333358168602;
    public static final double OZ_TO_LB = 0.0625;
}

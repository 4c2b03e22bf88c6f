/*
 * Builds a one-line catch title from fish, weight and length, where "-" or null means the value is
 * absent.
 */
package com.zenretia.app.catches.helpers;

public class CatchesHelper {

    /**
     * Example: ("Pike", "2 kg", "80 cm") gives "Pike 2 kg, 80 cm"; with weight "-" it gives "Pike
     * 80 cm"; with both "-" it gives just "Pike".
     */
    public static String getTitle(String fish, String weight, String length) {
        String fishLength = weight;
        
        if (weight == null || weight.equals("-")) {
        	fishLength = length;
        } else {
        	if (length != null && !length.equals("-"))
        		fishLength = fishLength + ", " + length;
        }
 
        if (fishLength == null || fishLength.equals("-")) {
        	return fish;
        }
 
        return fish + " " + fishLength;
    }
}

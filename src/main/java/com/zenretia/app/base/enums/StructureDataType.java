/*
 * Maps a field type string to one of a fixed set of form field kinds. The input is normalised
 * first, by stripping prefixes and lowercasing, and several synonyms fold into one kind.
 */
package com.zenretia.app.base.enums;

import java.util.Locale;

public enum StructureDataType {

    Angler,
    Bait,
    Date,
    Fish,
    Followers,
    Hidden,
    List,
    Map,
    Password,
    Photo,
    Range,
    Text,
    Textarea,
    Time,
    Unknown;

    /**
     * Expects a non-null value; null throws NullPointerException at the first startsWith.
     */
    public static StructureDataType parseType(String value) {
        // Prefixes are stripped in order, first mfm then one underscore, so "mfm_Select" becomes
        // "_Select", then "Select", then "select", which gives List. Only one leading occurrence
        // of each is removed.
        if (value.startsWith("mfm")) {
            value = value.replaceFirst("mfm", "");
        }
        if (value.startsWith("_")) {
            value = value.replaceFirst("_", "");
        }
        // Locale.US keeps lowercasing independent of the device locale, so "TIME" always becomes
        // "time".
        value = value.toLowerCase(Locale.US);

        if (value.equals("angler")) {
            return Angler;
        } else if (value.equals("bait")) {
            return Bait;
        } else if (value.equals("date") || value.equals("datespan")) {
            return Date;
        } else if (value.equals("dynamicrange") || value.equals("super_slider")) {
            return Range;
        } else if (value.equals("fish")) {
            return Fish;
        } else if (value.equals("followers")) {
            return Followers;
        } else if (value.equals("hidden")) {
            return Hidden;
        } else if (value.equals("map")) {
            return Map;
        } else if (value.equals("multirange") || value.equals("radio_set") || value.equals("select")) {
            return List;
        } else if (value.equals("password")) {
            return Password;
        } else if (value.equals("avatar") || value.equals("photos")) {
            return Photo;
        } else if (value.equals("text")) {
            return Text;
        } else if (value.equals("textarea")) {
            return Textarea;
        } else if (value.equals("time") || value.equals("timespan")) {
            return Time;
        } else {
            // Any unmatched string, including an empty one, returns Unknown instead of throwing.
            return Unknown;
        }
    }
}

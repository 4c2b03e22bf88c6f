/*
 * Stand-in for the game/backend server (XML-RPC "dolphin" API): the weather service behind getWeather and
 * getWeatherByDate, answered from the reference values of the data file (no real weather is fetched).
 */
package com.zenretia.stubs.server;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.w3c.dom.Attr;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;

/**
 * Reference weather per climate zone and month. Held by {@link Store} as {@code store.weather}.
 */
public class Weather {

    /** A climate zone: positions whose absolute latitude reaches minAbsLat, with values per month (index 0 = January). */
    private static final class Zone {
        final double minAbsLat;
        final List<Map<String, Object>> months = new ArrayList<>();

        Zone(double minAbsLat) {
            this.minAbsLat = minAbsLat;
        }
    }

    private final List<Zone> zones = new ArrayList<>();

    /**
     * The weather at the position in the month (1-12): catch-structure key → value (list fields:
     * the item key as a string; other fields: a whole number). Empty when the data file has none.
     */
    public Map<String, Object> at(double lat, int month) {
        Map<String, Object> values = new HashMap<>();
        for (Zone zone : zones) {
            if (Math.abs(lat) >= zone.minAbsLat && zone.months.size() == 12) {
                int index = lat < 0 ? (month + 5) % 12 : month - 1;
                values.putAll(zone.months.get(index));
                break;
            }
        }
        return values;
    }

    /**
     * Reads the &lt;weather&gt; element of the data file (its comment describes the format). Needs
     * the form fields loaded, to tell list keys from numbers.
     */
    static void load(Element root, Store store) {
        for (Element w : DataFile.children(root, "weather")) {
            for (Element z : DataFile.children(w, "zone")) {
                Zone zone = new Zone(Double.parseDouble(z.getAttribute("min_abs_lat")));
                for (Element m : DataFile.children(z, "month")) {
                    Map<String, Object> values = new LinkedHashMap<>();
                    NamedNodeMap attributes = m.getAttributes();
                    for (int i = 0; i < attributes.getLength(); i++) {
                        Attr attribute = (Attr) attributes.item(i);
                        String key = attribute.getName();
                        if (!key.equals("n")) {
                            Map<String, Object> field = store.fields.get(key);
                            boolean list = field != null && field.containsKey("values");
                            values.put(key, list ? attribute.getValue() : (Object) Integer.valueOf(attribute.getValue()));
                        }
                    }
                    zone.months.add(values);
                }
                store.weather.zones.add(zone);
            }
        }
    }
}

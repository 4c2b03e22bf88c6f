/*
 * Stand-in for the game/backend server (XML-RPC "dolphin" API): the charts of the analyzer graphs and of
 * the profile statistics, drawn from a set of catches.
 */
package com.zenretia.stubs.server;

import java.time.LocalDateTime;
import java.time.ZoneOffset;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.apache.xmlrpc.XmlRpcException;

/**
 * Counts catches by the measure of a graph type and draws the counts as a
 * plain bar chart: HTML markup with inline styles, no scripts, images or outside hosts. The
 * analyzer's graph pages take it as a script that writes the markup (BaseGraphWebView wraps bare
 * script in a script element), the statistics charts as the markup itself.
 */
public class Charts {
    private static final String[] MONTHS = {"Jan", "Feb", "Mar", "Apr", "May", "Jun", "Jul", "Aug", "Sep", "Oct", "Nov", "Dec"};
    private static final String[] MOON_PHASES = {"New moon", "Waxing crescent", "First quarter", "Waxing gibbous", "Full moon",
            "Waning gibbous", "Last quarter", "Waning crescent"};
    /** A new moon (2000-01-06 18:14 UTC) and the mean length of the lunar cycle in days. */
    private static final long NEW_MOON_EPOCH_SECOND = LocalDateTime.of(2000, 1, 6, 18, 14).toEpochSecond(ZoneOffset.UTC);
    private static final double SYNODIC_MONTH_DAYS = 29.530588853;

    private final Store store;

    public Charts(Store store) {
        this.store = store;
    }

    /**
     * Label → number of catches for the graph type, labels in chart order: Time (hours of the day),
     * Date (months), Weight (kg), Length (cm), AirPressure, AirHumidity and WindSpeed (ranges of the
     * catch value), Method and WindDirection (the form list's items), MoonPhase (eight phases on the
     * catch date). Catches without the measure are left out; an unknown type throws 400.
     */
    public Map<String, Integer> count(String type, List<Catch> catches) throws XmlRpcException {
        Map<String, Integer> counts = new LinkedHashMap<>();
        switch (String.valueOf(type)) {
            case "Time":
                for (int hour = 0; hour < 24; hour++) {
                    counts.put(String.format(Locale.US, "%02d:00", hour), 0);
                }
                for (Catch c : catches) {
                    counts.merge(String.format(Locale.US, "%02d:00", c.dateTime.getHour()), 1, Integer::sum);
                }
                return counts;
            case "Date":
                for (String month : MONTHS) {
                    counts.put(month, 0);
                }
                for (Catch c : catches) {
                    counts.merge(MONTHS[c.dateTime.getMonthValue() - 1], 1, Integer::sum);
                }
                return counts;
            case "MoonPhase":
                for (String phase : MOON_PHASES) {
                    counts.put(phase, 0);
                }
                for (Catch c : catches) {
                    double days = (c.dateTime.toEpochSecond(ZoneOffset.UTC) - NEW_MOON_EPOCH_SECOND) / 86400.0;
                    double cycle = ((days % SYNODIC_MONTH_DAYS) + SYNODIC_MONTH_DAYS) % SYNODIC_MONTH_DAYS / SYNODIC_MONTH_DAYS;
                    counts.merge(MOON_PHASES[(int) Math.floor(cycle * 8 + 0.5) % 8], 1, Integer::sum);
                }
                return counts;
            case "Method":
            case "WindDirection":
                return listCounts("mfm" + type, catches);
            case "Weight":
                return rangeCounts(catches, c -> c.weight, 1, "kg");
            case "Length":
                return rangeCounts(catches, c -> c.length, 10, "cm");
            case "AirPressure":
                return rangeCounts(catches, c -> number(c.values.get("mfmAirPressure")), 10, "hPa");
            case "AirHumidity":
                return rangeCounts(catches, c -> number(c.values.get("mfmAirHumidity")), 10, "%");
            case "WindSpeed":
                return rangeCounts(catches, c -> number(c.values.get("mfmWindSpeed")), 2, "m/s");
            default:
                throw new XmlRpcException(400, "Unknown graph: " + type);
        }
    }

    /** The bar chart of the counts under the title; "No data" when all counts are 0. */
    public static String html(String title, Map<String, Integer> counts) {
        int max = 0;
        for (int count : counts.values()) {
            max = Math.max(max, count);
        }
        StringBuilder html = new StringBuilder("<div style='font-family:sans-serif;font-size:13px;padding:8px'><h3 style='margin:0 0 8px;font-size:15px'>")
                .append(escape(title)).append("</h3>");
        if (max == 0) {
            return html.append("<p>No data</p></div>").toString();
        }
        html.append("<table style='width:100%;border-collapse:collapse'>");
        for (Map.Entry<String, Integer> count : counts.entrySet()) {
            html.append("<tr><td style='width:35%;padding:2px 4px;white-space:nowrap'>").append(escape(count.getKey()))
                    .append("</td><td style='padding:2px 0'><div style='background:#3c7fa8;height:14px;width:")
                    .append(100 * count.getValue() / max).append("%'></div></td><td style='width:3em;padding:2px 4px;text-align:right'>")
                    .append(count.getValue()).append("</td></tr>");
        }
        return html.append("</table></div>").toString();
    }

    /** A script that writes the markup into the page where it runs. */
    public static String script(String html) {
        StringBuilder literal = new StringBuilder("\"");
        for (char ch : html.toCharArray()) {
            if (ch == '"' || ch == '\\') {
                literal.append('\\').append(ch);
            } else if (ch == '/' && literal.charAt(literal.length() - 1) == '<') {
                literal.append("\\/");
            } else if (ch < ' ') {
                literal.append(String.format(Locale.US, "\\u%04x", (int) ch));
            } else {
                literal.append(ch);
            }
        }
        return "document.write(" + literal.append('"') + ");";
    }

    /** Counts per item of a form list (in the list's order) of the catches' value of the key. */
    @SuppressWarnings("unchecked")
    private Map<String, Integer> listCounts(String key, List<Catch> catches) {
        Map<String, Integer> counts = new LinkedHashMap<>();
        Map<String, Object> items = (Map<String, Object>) store.fields.get(key).get("values");
        for (Object item : items.values()) {
            counts.put(String.valueOf(((Map<String, Object>) item).get("value")), 0);
        }
        for (Catch c : catches) {
            Object value = "mfmMethod".equals(key) ? c.method : c.values.get(key);
            Object item = value != null ? items.get(value.toString().trim()) : null;
            if (item != null) {
                counts.merge(String.valueOf(((Map<String, Object>) item).get("value")), 1, Integer::sum);
            }
        }
        return counts;
    }

    private interface Measure {
        Double of(Catch c);
    }

    /** Counts per range of the given width, from the lowest to the highest range with a catch. */
    private static Map<String, Integer> rangeCounts(List<Catch> catches, Measure measure, int width, String unit) {
        Map<Integer, Integer> byRange = new LinkedHashMap<>();
        int low = Integer.MAX_VALUE;
        int high = Integer.MIN_VALUE;
        for (Catch c : catches) {
            Double value = measure.of(c);
            if (value != null) {
                int range = (int) Math.floor(value / width);
                byRange.merge(range, 1, Integer::sum);
                low = Math.min(low, range);
                high = Math.max(high, range);
            }
        }
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (int range = low; range <= high; range++) {
            counts.put(range * width + "–" + (range + 1) * width + " " + unit, byRange.getOrDefault(range, 0));
        }
        return counts;
    }

    private static Double number(Object value) {
        try {
            return value != null ? Double.valueOf(value.toString().trim()) : null;
        } catch (NumberFormatException e) {
            return null;
        }
    }

    private static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("'", "&#39;");
    }
}

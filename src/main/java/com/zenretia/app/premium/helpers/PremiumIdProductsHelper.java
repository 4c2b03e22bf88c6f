/*
 * Picks the premium product IDs for the running app variant. getMonthPremium and getYearPremium
 * each choose between two fixed SKU strings using the application's variant checks. getAllProducts
 * collects both for inventory queries.
 */
package com.zenretia.app.premium.helpers;

import com.zenretia.app.ZenreTiaApplication;

import java.util.ArrayList;
import java.util.List;

public class PremiumIdProductsHelper {
    private static final String ZENRETIA_SKU_PREMIUM_ONE_MONTH = "com.zenretia.premium_1_month";
    private static final String ZENRETIA_SKU_PREMIUM_ONE_YEAR = "com.zenretia.premium_1_year";
    private static final String RIVERMONSTERS_SKU_PREMIUM_ONE_MONTH = "com.zenretia.rivermonsters.premium_1_month";
    private static final String RIVERMONSTERS_SKU_PREMIUM_ONE_YEAR = "com.zenretia.rivermonsters.premium_1_year";

    public static List<String> getAllProducts() {
        // A fresh list is built on each call, with the month SKU first and the year SKU second.
        List<String> products = new ArrayList<>();
        products.add(getMonthPremium());
        products.add(getYearPremium());

        return products;
    }

    /**
     * The ZenreTia check runs first, so it takes precedence. The result is null when the app is
     * neither ZenreTia nor RiverMonsters.
     */
    public static String getMonthPremium() {
        return ZenreTiaApplication.isZenreTiaApp() ? ZENRETIA_SKU_PREMIUM_ONE_MONTH : (ZenreTiaApplication.isRiverMonstersApp() ? RIVERMONSTERS_SKU_PREMIUM_ONE_MONTH : null);
    }

    /**
     * Uses the same check order as getMonthPremium, so the month and year SKUs always come from
     * the same variant.
     */
    public static String getYearPremium() {
        return ZenreTiaApplication.isZenreTiaApp() ? ZENRETIA_SKU_PREMIUM_ONE_YEAR : (ZenreTiaApplication.isRiverMonstersApp() ? RIVERMONSTERS_SKU_PREMIUM_ONE_YEAR : null);
    }
}

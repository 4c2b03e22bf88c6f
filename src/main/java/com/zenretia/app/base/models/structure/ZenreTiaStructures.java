/*
 * Hands out ZenreTiaStructure objects by server method name and can refresh all six in sequence. A
 * getter creates a missing entry on first use and fills it only from the cache, synchronously and
 * without contacting the server. loadAllStructures replaces entries with fresh instances, loading
 * one method at a time. It reports to the caller only after the last method or on the first
 * failure.
 */
package com.zenretia.app.base.models.structure;

import android.content.Context;

import com.zenretia.app.base.interfaces.ZenreTiaStructureCallback;
import com.zenretia.app.base.util.Log;

import java.util.HashMap;
import java.util.Map;

/**
 * Process-wide singleton that keeps one ZenreTiaStructure per method name.
 */
public class ZenreTiaStructures {

    private static final String TAG = ZenreTiaStructures.class.getSimpleName();

    private static final String ANALYZE_STRUCTURE = "dolphin.getAnalyzStruct";
    private static final String CATCH_STRUCTURE = "dolphin.getCatchStructure";
    private static final String CATCH_FILTER_STRUCTURE = "dolphin.getCatchFilterStructure";
    private static final String FISHING_TRIP_STRUCTURE = "dolphin.getFishingTripStructure";
    private static final String FISHING_TRIP_FILTER_STRUCTURE = "dolphin.getFishingTriphFilterStructure";
    private static final String MOMENT_STRUCTURE = "dolphin.getMomentStructure";

    /**
     * Sets the loading order for loadAllStructures; the array's length ends the chain.
     */
    private static final String[] STRUCTURE_KEYS = {ANALYZE_STRUCTURE, CATCH_STRUCTURE, CATCH_FILTER_STRUCTURE, FISHING_TRIP_STRUCTURE,
            FISHING_TRIP_FILTER_STRUCTURE, MOMENT_STRUCTURE};

    private static final ZenreTiaStructures instance = new ZenreTiaStructures();

    private Map<String, ZenreTiaStructure> mStructures;

    private ZenreTiaStructures() {
        mStructures = new HashMap<>();
    }

    public ZenreTiaStructure getAnalyzeFilterStructure() {
        return getStructure(ANALYZE_STRUCTURE);
    }

    public ZenreTiaStructure getCatchStructure() {
        return getStructure(CATCH_STRUCTURE);
    }

    public ZenreTiaStructure getCatchFilterStructure() {
        return getStructure(CATCH_FILTER_STRUCTURE);
    }

    public ZenreTiaStructure getFishingTripStructure() {
        return getStructure(FISHING_TRIP_STRUCTURE);
    }

    public ZenreTiaStructure getFishingTripFilterStructure() {
        return getStructure(FISHING_TRIP_FILTER_STRUCTURE);
    }

    public ZenreTiaStructure getMomentStructure() {
        return getStructure(MOMENT_STRUCTURE);
    }

    private ZenreTiaStructure getStructure(final String method) {
        ZenreTiaStructure structure = mStructures.get(method);

        if (structure == null) {
            // Reads the cache but never saves. If the cache is empty, the structure's headers stay
            // null until something else loads it.
            structure = new ZenreTiaStructure(method, false, false);
            structure.loadFromCache();
            mStructures.put(method, structure);
        }

        return structure;
    }

    public static ZenreTiaStructures getInstance() {
        return instance;
    }

    public void loadAllStructures(final Context context, final boolean ignoreCache, final ZenreTiaStructureCallback callback) {
        // callback is invoked without a null check, so it must not be null.
        loadStructure(context, ignoreCache, callback, 0);
    }

    private void loadStructure(final Context context, final boolean ignoreCache, final ZenreTiaStructureCallback callback, final int index) {
        // Each success stores its structure and moves on to the next index; an index equal to the
        // key count means all are done. With six keys, the seventh call, at index 6, reports
        // loaded.
        if (index == STRUCTURE_KEYS.length) {
            callback.loaded();
        } else {
            final String method = STRUCTURE_KEYS[index];
            // cache is true so each server result is saved; the load runs with showDialog false.
            final ZenreTiaStructure structure = new ZenreTiaStructure(method, true, ignoreCache);
            structure.load(context, false, new ZenreTiaStructureCallback() {

                @Override
                public void loaded() {
                    mStructures.put(method, structure);
                    loadStructure(context, ignoreCache, callback, index + 1);
                }

                @Override
                public void failed(final Exception ex) {
                    // The first failure stops the chain. Structures stored by earlier steps stay
                    // replaced, and later ones keep their old entries.
                    Log.e(TAG, "Failed to load " + method);
                    callback.failed(ex);
                }
            });
        }
    }
}

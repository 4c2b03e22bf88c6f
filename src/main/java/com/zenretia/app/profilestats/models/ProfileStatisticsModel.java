/*
 * Turns the raw map returned by the remote statistics call into typed lists of baits, species and
 * fishing waters, plus two chart HTML strings. parseProfileStatisticsObject reads each list key as
 * an Object array of maps and hands each element to the parse method of its model class. It then
 * fills a new instance through the setters, and the fragment passes that instance to its adapter.
 */
package com.zenretia.app.profilestats.models;

import com.zenretia.app.baits.models.BaitProductModel;
import com.zenretia.app.baits.models.BaitboxProductModel;
import com.zenretia.app.fishingwater.models.FishingWaterDetailsModel;
import com.zenretia.app.species.models.FishModel;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ProfileStatisticsModel {

    private static final String TAG = ProfileStatisticsModel.class.getSimpleName();

    /**
     * Keys of the result map: the three list keys hold Object arrays, and the two chart keys hold
     * strings.
     */
    private static final String KEY_BAITS = "baits";
    private static final String KEY_FISHING_WATERS = "fishingwaters";
    private static final String KEY_SPECIES = "species";
    private static final String KEY_CHART_METHODS = "methods";
    private static final String KEY_CHART_MONTH = "months";

    private List<FishingWaterDetailsModel> mFishingWaters;
    private List<BaitProductModel> mBaits;
    private List<FishModel> mFishSpecies;
    private String mMethodsChartHtml;
    private String mMonthsChartHtml;

    /**
     * Expects a non-null map. A missing list key yields an empty list rather than null, so the
     * list getters return non-null after parsing; a missing chart key leaves that HTML null.
     */
    public static ProfileStatisticsModel parseProfileStatisticsObject(Map<String, Object> data) {
        ArrayList<FishingWaterDetailsModel> fishingWaters = new ArrayList<>();
        ArrayList<BaitProductModel> baits = new ArrayList<>();
        ArrayList<FishModel> fishSpecies = new ArrayList<>();
        ProfileStatisticsModel profileStatisticsModel = new ProfileStatisticsModel();

        // Each array element must be a map. E.g. a baits array with two maps yields a list of two
        // parsed entries, in array order.
        Object[] rawObjectsArray = (Object[]) data.get(KEY_BAITS);
        if (rawObjectsArray != null) {
            for (Object bait : rawObjectsArray) {
                // Each bait is parsed with the bait-box parser and stored under the
                // BaitProductModel type that the list and the fragment's click handler use.
                BaitProductModel baitbox = BaitboxProductModel.parse((Map<String, Object>) bait);
                baits.add(baitbox);
            }
        }

        // The same local variable is reused for each key in turn.
        rawObjectsArray = (Object[]) data.get(KEY_SPECIES);
        if (rawObjectsArray != null) {

            for (Object rawSpecies : rawObjectsArray) {
                FishModel fishModel = FishModel.parse((Map<String, Object>) rawSpecies);
                fishSpecies.add(fishModel);
            }
        }

        rawObjectsArray = (Object[]) data.get(KEY_FISHING_WATERS);
        if (rawObjectsArray != null) {
            for (Object rawFishingWaterDetailsModel : rawObjectsArray) {
                FishingWaterDetailsModel fishingWaterDetailsModel = FishingWaterDetailsModel
                        .parseFishingWaterDetailsObject(
                                (Map<String, Object>) rawFishingWaterDetailsModel);
                fishingWaters.add(fishingWaterDetailsModel);
            }
        }

        profileStatisticsModel.setBaits(baits);
        profileStatisticsModel.setFishSpecies(fishSpecies);
        profileStatisticsModel.setFishingWaters(fishingWaters);
        // Chart values are cast straight to String; an absent key gives null.
        profileStatisticsModel.setMonthsChartHtml((String) data.get(KEY_CHART_MONTH));
        profileStatisticsModel.setMethodsChartHtml((String) data.get(KEY_CHART_METHODS));

        return profileStatisticsModel;
    }

    public void setFishingWaters(List<FishingWaterDetailsModel> fishingWaters) {
        mFishingWaters = fishingWaters;
    }

    public List<FishingWaterDetailsModel> getFishingWaters() {
        return mFishingWaters;
    }

    public List<BaitProductModel> getBaits() {
        return mBaits;
    }

    public void setBaits(List<BaitProductModel> baits) {
        mBaits = baits;
    }

    public List<FishModel> getFishSpecies() {
        return mFishSpecies;
    }

    public void setFishSpecies(List<FishModel> fishSpecies) {
        mFishSpecies = fishSpecies;
    }

    public String getMethodsChartHtml() {
        return mMethodsChartHtml;
    }

    public void setMethodsChartHtml(String methodsChartHtml) {
        mMethodsChartHtml = methodsChartHtml;
    }

    public String getMonthsChartHtml() {
        return mMonthsChartHtml;
    }

    public void setMonthsChartHtml(String monthsChartHtml) {
        mMonthsChartHtml = monthsChartHtml;
    }
}

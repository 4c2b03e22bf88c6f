package com.zenretia.app.fishingwater.models;

/**
 * A "show all" row under a section of the fishing water details: its text and the section's total
 * count.
 */
public class FishingWaterDetailsShowAllModel {
    private String mText;
    private int mCount;

    public FishingWaterDetailsShowAllModel(String text, int count) {
        mText = text;
        mCount = count;
    }

    public String getText() {
        return mText;
    }

    public int getCount() {
        return mCount;
    }
}

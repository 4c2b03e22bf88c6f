/*
 * Wraps one row of a fishing water details list. Each row holds a Type tag, an untyped payload and
 * an optional routable URL. Callers must cast getModel() according to getType().
 */
package com.zenretia.app.fishingwater.models;

public class FishingWaterDetailsBaseListModel {
    /**
     * Which class this holds is implied only by mType. It is set at construction and has no
     * setter.
     */
    private Object     mModel;
    private Type       mType;
    private String     mRoutableUrl;

    public FishingWaterDetailsBaseListModel(Type type, Object model) {
        // The routable URL stays null unless given here or set later.
        this(type, model, null);
    }

    public FishingWaterDetailsBaseListModel(Type type, Object model, String routableUrl) {
        mType = type;
        mModel = model;
        mRoutableUrl = routableUrl;
    }

    public String getRoutableUrl() {
        return mRoutableUrl;
    }

    public void setRoutableUrl(String routableUrl) {
        this.mRoutableUrl = routableUrl;
    }

    public Type getType() {
        return mType;
    }

    public void setType(Type type) {
        this.mType = type;
    }

    public Object getModel() {
        return mModel;
    }

    public enum Type {
        FollowView, SocialView, CatchesGrid, KingCatch, Catch, MomentsGrid, FishingTrip, Bait, FishSpecies, Statistics, Header, AddCatch, ShowAll
    }
}

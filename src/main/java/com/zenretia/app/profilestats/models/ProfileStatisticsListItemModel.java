/*
 * One row of the statistics list: a row type, an untyped payload model and an optional route URL.
 * The fragment's click handler tries the route URL first and falls back on the row type.
 */
package com.zenretia.app.profilestats.models;

public class ProfileStatisticsListItemModel {

    public static enum Type {
        CatchesPerBait, CatchesPerFishingWater, CatchesPerSpecies, Header, CatchesPerMethod, CatchesPerMonth, DataMissing
    }

    private Type mType;

    /**
     * The payload's class depends on the row type; for CatchesPerBait rows the fragment casts it
     * to BaitProductModel.
     */
    private Object mModel;

    /**
     * If non-empty, a click on the row opens this route instead of using the row type.
     */
    private String mRoutableUrl;

    public ProfileStatisticsListItemModel(final Type type) {
        this(type, null, null);
    }

    public ProfileStatisticsListItemModel(final Type type, final Object model) {
        this(type, model, null);
    }

    public ProfileStatisticsListItemModel(final Type type, final Object model, final String routableUrl) {
        mType = type;
        mModel = model;
        mRoutableUrl = routableUrl;
    }

    public String getRoutableUrl() {
        return mRoutableUrl;
    }

    public void setRoutableUrl(String routableUrl) {
        mRoutableUrl = routableUrl;
    }

    public Type getType() {
        return mType;
    }

    public void setType(final Type type) {
        mType = type;
    }

    public Object getModel() {
        return mModel;
    }
}

/*
 * Flattens a profile statistics model into a list of typed rows and renders each row with a view
 * chosen by its type. applyProfileStatisticsModel rebuilds the rows in a fixed order of five
 * sections: months, species, fishing waters, baits and methods. Each section is a header followed
 * by its data rows or a single placeholder, and the list is notified when the rebuild ends.
 * getView switches on the row type to build or reuse the matching view, and the view-type methods
 * keep recycled views matched to their type. Headers, placeholders and chart rows report
 * themselves as disabled.
 */
package com.zenretia.app.profilestats.adapters;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zenretia.app.R;
import com.zenretia.app.baits.models.BaitProductModel;
import com.zenretia.app.baits.models.BaitboxProductModel;
import com.zenretia.app.baits.views.BaitboxProductListViewItem;
import com.zenretia.app.base.views.BaseGraphWebView;
import com.zenretia.app.fishingwater.models.FishingWaterDetailsModel;
import com.zenretia.app.fishingwater.views.FishingWaterDetailsListHeaderView;
import com.zenretia.app.fishingwater.views.FishingWaterFollowListItem;
import com.zenretia.app.profilestats.models.ProfileStatisticsListItemModel;
import com.zenretia.app.profilestats.models.ProfileStatisticsModel;
import com.zenretia.app.species.models.FishModel;
import com.zenretia.app.species.views.SpeciesListItemView;

import java.util.ArrayList;
import java.util.List;

public class ProfileStatisticsAdapter extends BaseAdapter {
    private final static String TAG = ProfileStatisticsAdapter.class.getSimpleName();
    
    /**
     * Holds the most recently applied model, which the section building below reads from.
     */
    private ProfileStatisticsModel mModel;
    /**
     * Rows in display order. The list starts empty, so getCount is 0 until a model is applied, and
     * it is cleared and refilled on every apply.
     */
    private List<ProfileStatisticsListItemModel> mItems;
    
    public ProfileStatisticsAdapter() {
        mItems = new ArrayList<ProfileStatisticsListItemModel>();
    }
    
    @Override
    public int getCount() {
        return mItems.size();
    }

    @Override
    public ProfileStatisticsListItemModel getItem(int position) {
        return mItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids are not stable across re-applied models.
        return position;
    }
    
    @Override
    public boolean areAllItemsEnabled() {
        // Returning false makes the list ask isEnabled about each row.
        return false;
    }

    @Override
    public boolean isEnabled(int position) {
        ProfileStatisticsListItemModel.Type type = getItem(position).getType();

        // Header, placeholder and both chart rows are not clickable. Species, fishing water and
        // bait rows are.
        return (type != ProfileStatisticsListItemModel.Type.Header
                && type != ProfileStatisticsListItemModel.Type.DataMissing
                && type != ProfileStatisticsListItemModel.Type.CatchesPerMonth
                && type != ProfileStatisticsListItemModel.Type.CatchesPerMethod);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ProfileStatisticsListItemModel listItem = getItem(position);
        // The payload type depends on the row type. It is a String for headers, placeholders and
        // chart HTML, and otherwise it is cast to a model in the matching case below.
        Object data = listItem.getModel();
        View view = null;
        
        switch (listItem.getType()) {
            case Header:
                TextView header;

                if (convertView == null) {
                    header = new FishingWaterDetailsListHeaderView(parent.getContext());
                } else {
                    // This cast holds because getItemViewType separates rows by type, so a
                    // recycled view always comes from a row of the same type.
                    header = (TextView) convertView;
                }

                // Header text is upper-cased using the default locale.
                header.setText(data.toString().toUpperCase());      // data is string
                view = header;

                break;

            case CatchesPerMonth:
            // Both chart types share one web-view-based view.
            case CatchesPerMethod:
                BaseGraphWebView chartView;
                
                if (convertView == null) {
                    chartView = new BaseGraphWebView(parent.getContext());
                    
                    // Charts get a fixed height of 350 dp. For example, 350 × 2.0 gives 700 px at
                    // density 2.
                    int heightPixels = (int) (parent.getContext().getResources().getDisplayMetrics().density * 350);
                    AbsListView.LayoutParams params = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, heightPixels);
                    chartView.setLayoutParams(params);
                    
                } else {
                    chartView = (BaseGraphWebView) convertView;
                }
                
                // Now apply data to the chart view.
                chartView.setGraphJavaScript(data.toString());
                // The chart script is set on every bind, whether the view is new or reused, before
                // showData renders it.
                chartView.showData();
                
                view = chartView;
                break;
                
            case CatchesPerBait:
                BaitboxProductListViewItem baitboxProductItem;

                if (convertView == null) {
                    baitboxProductItem = new BaitboxProductListViewItem(parent.getContext());
                    view = baitboxProductItem;
                    
                    // The transparent background is set only when the item is first created.
                    // Recycled items keep it.
                    baitboxProductItem.setBackgroundColor(Color.TRANSPARENT);
                } else {
                    baitboxProductItem = (BaitboxProductListViewItem) convertView;
                    view = baitboxProductItem;
                }

                baitboxProductItem.setBaitboxProductModel((BaitboxProductModel) data);
                break;
                
            case CatchesPerFishingWater:
                FishingWaterFollowListItem fishingWaterItem;

                if (convertView == null) {
                    fishingWaterItem = new FishingWaterFollowListItem(parent.getContext());
                    view = fishingWaterItem;
                } else {
                    fishingWaterItem = (FishingWaterFollowListItem) convertView;
                    view = fishingWaterItem;
                }

                fishingWaterItem.setFishingWater((FishingWaterDetailsModel) data);
                // The follow button is hidden on every bind, and the count shown comes from the
                // water's total catch count.
                fishingWaterItem.setFollowButtonVisibility(View.GONE);
                fishingWaterItem.setCatchesCount(((FishingWaterDetailsModel) data).getTotalCatchCount());
                
                break;
            
            case DataMissing:
                // Builds a new TextView on every bind without using convertView. Its height is
                // fixed at 40 dp, for example 80 px at density 2.
                TextView textView = new TextView(parent.getContext());
                textView.setText(data.toString());
                textView.setGravity(Gravity.CENTER);
                
                int heightPixels = (int) (parent.getContext().getResources().getDisplayMetrics().density * 40);
                
                AbsListView.LayoutParams layoutParams = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, heightPixels);
                textView.setLayoutParams(layoutParams);
                
                view = textView;
                break;
            case CatchesPerSpecies:
                SpeciesListItemView speciesListItem;

                if (convertView == null) {
                    speciesListItem = new SpeciesListItemView(parent.getContext());
                    view = speciesListItem;
                } else {
                    speciesListItem = (SpeciesListItemView) convertView;
                    view = speciesListItem;
                }

                speciesListItem.setFishModel((FishModel) data);

                break;
            default:
                break;
        }

        return view;
    }

    public void applyProfileStatisticsModel(ProfileStatisticsModel profileStatisticsModel, Context context) {
        mModel = profileStatisticsModel;
        // Cleared before the null check, so applying null empties the list.
        mItems.clear();
        
        if (profileStatisticsModel != null) {
            // Catches per month
            mItems.add(new ProfileStatisticsListItemModel(ProfileStatisticsListItemModel.Type.Header, context.getResources().getString(R.string.zenretia_profile_statistics_catches_per_month)));
              
            // TextUtils.isEmpty treats both null and empty HTML as missing, which yields the
            // placeholder row instead of a chart.
            if (!TextUtils.isEmpty(mModel.getMonthsChartHtml())) {
                mItems.add(new ProfileStatisticsListItemModel(ProfileStatisticsListItemModel.Type.CatchesPerMonth, mModel.getMonthsChartHtml()));
            }
            else {
                mItems.add(new ProfileStatisticsListItemModel(ProfileStatisticsListItemModel.Type.DataMissing, context.getResources().getString(R.string.zenretia_profile_statistics_no_catches_per_month)));
            }
            
            
            // Catches per species
            mItems.add(new ProfileStatisticsListItemModel(ProfileStatisticsListItemModel.Type.Header, context.getResources().getString(R.string.zenretia_profile_statistics_catches_per_species)));

            // Gives one row per species or exactly one DataMissing row. For example, two species
            // give a header plus 2 rows, and none gives a header plus 1 placeholder.
            if (mModel.getFishSpecies().size() > 0) {
                for (FishModel fish : mModel.getFishSpecies()) {
                    // The third argument is a path built from the id and the name. For example, a
                    // fish with id 7 named Pike gives "species/7/Pike".
                    mItems.add(new ProfileStatisticsListItemModel(ProfileStatisticsListItemModel.Type.CatchesPerSpecies, fish, "species/" + fish.getId() + "/" + fish.getName()));
                }
            } else {
                mItems.add(new ProfileStatisticsListItemModel(ProfileStatisticsListItemModel.Type.DataMissing, context.getResources().getString(R.string.zenretia_profile_statistics_no_catches_per_species)));
            }

            // Catches per fishing water
            mItems.add(new ProfileStatisticsListItemModel(ProfileStatisticsListItemModel.Type.Header, context.getResources().getString(R.string.zenretia_profile_statistics_catches_per_fishing_water)));
            
            if (mModel.getFishingWaters().size() > 0) {
                for (FishingWaterDetailsModel water : mModel.getFishingWaters()) {
                    // Fishing water paths use the id only. Bait rows below get no path.
                    mItems.add(new ProfileStatisticsListItemModel(ProfileStatisticsListItemModel.Type.CatchesPerFishingWater, water, "fishingwaters/" + water.getId()));
                }
            }
            else {
                mItems.add(new ProfileStatisticsListItemModel(ProfileStatisticsListItemModel.Type.DataMissing, context.getResources().getString(R.string.zenretia_profile_statistics_no_catches_per_fishing_water)));
            }
            
            // Catches per bait
            mItems.add(new ProfileStatisticsListItemModel(ProfileStatisticsListItemModel.Type.Header, context.getResources().getString(R.string.zenretia_profile_statistics_catches_per_bait)));
            
            if (mModel.getBaits().size() > 0) {
                for (BaitProductModel bait : mModel.getBaits()) {
                    mItems.add(new ProfileStatisticsListItemModel(ProfileStatisticsListItemModel.Type.CatchesPerBait, bait));
                }
            }
            else {
                mItems.add(new ProfileStatisticsListItemModel(ProfileStatisticsListItemModel.Type.DataMissing, context.getResources().getString(R.string.zenretia_profile_statistics_no_catches_per_bait)));
            }
            
            // Catches per method
            mItems.add(new ProfileStatisticsListItemModel(ProfileStatisticsListItemModel.Type.Header, context.getResources().getString(R.string.zenretia_profile_statistics_catches_per_method)));
            
            if (!TextUtils.isEmpty(mModel.getMethodsChartHtml())) {
                mItems.add(new ProfileStatisticsListItemModel(ProfileStatisticsListItemModel.Type.CatchesPerMethod, mModel.getMethodsChartHtml()));
            }
            else {
                mItems.add(new ProfileStatisticsListItemModel(ProfileStatisticsListItemModel.Type.DataMissing, context.getResources().getString(R.string.zenretia_profile_statistics_no_catches_per_method)));
            }
        }

        // Called even when the model is null, so the list redraws as empty.
        notifyDataSetChanged();
    }
    
    @Override
    public int getViewTypeCount() {
        // One view type per enum constant, matching getItemViewType's use of ordinal, so every
        // type falls in the range 0 to count - 1.
        return ProfileStatisticsListItemModel.Type.values().length;
    }
    
    @Override
    public int getItemViewType(int position) {
        return getItem(position).getType().ordinal();
    }
}

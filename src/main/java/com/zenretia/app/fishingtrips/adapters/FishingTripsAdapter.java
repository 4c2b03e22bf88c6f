/*
 * Builds fishing trip list rows from a FishingTripsProvider created with the given sort order and
 * filter values, and reuses recycled row views. Each getView call copies every display field of
 * the model at that position into the row. loadedData notifies the list so that visible rows are
 * rebuilt.
 */
package com.zenretia.app.fishingtrips.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.zenretia.app.base.adapters.ZenreTiaProviderAdapter;
import com.zenretia.app.fishingtrips.enums.FishingTripsSortEnum;
import com.zenretia.app.fishingtrips.models.FishingTripsListModel;
import com.zenretia.app.fishingtrips.providers.FishingTripsProvider;
import com.zenretia.app.fishingtrips.views.FishingTripsListViewItem;

import java.util.Map;

public class FishingTripsAdapter extends ZenreTiaProviderAdapter<FishingTripsProvider> {

  public FishingTripsAdapter(Context context, FishingTripsSortEnum order, Map<String, Object> filterValues) {
    super(context, new FishingTripsProvider(context, order, filterValues));
  }

  @Override
  public View getView(int position, View convertView, ViewGroup parent) {
    FishingTripsListViewItem view;
    final FishingTripsListModel fishingTripsItem = (FishingTripsListModel) m_provider.getItem(position);
    if (convertView == null) {
      view = new FishingTripsListViewItem(m_context);
    } else {
      view = (FishingTripsListViewItem) convertView;
    }

    view.setCatches(fishingTripsItem.getCatches());
    view.setCatchesPerHour(fishingTripsItem.getCatchesPerHour());
    // Dates and times are formatted with the parent's Context.
    view.setDate(fishingTripsItem.getDate(true, parent.getContext()));
    view.setFishingTime(fishingTripsItem.getTimespan());
    view.setLocation(fishingTripsItem.getLocation());
    view.setTime(fishingTripsItem.getStartTime(true, parent.getContext()), fishingTripsItem.getStopTime(true, parent.getContext()));
    view.setUser(fishingTripsItem.getOwner());
    view.setOngoing(fishingTripsItem.isOngoing());
    return view;
  }

  @Override
  public void loadedData() {
    // Tells the list view to requery the provider and redraw its rows.
    notifyDataSetChanged();
  }

}

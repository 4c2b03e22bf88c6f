package com.zenretia.app.log.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.zenretia.app.R;
import com.zenretia.app.base.views.DetailMapListViewItem;
import com.zenretia.app.pickers.interfaces.PickerInterface;

/**
 * The row whose key equals "mfmMap", ignoring case, is drawn as a map. All other keys use the
 * normal detail rows.
 */
public class AddFishingWaterMapAdapter extends AddFishingWaterAdapter {
	/**
	 * Boxed, so null means no location yet. The map row shows no marker until setLocation is
	 * called.
	 */
	private Double mLatitude;
	private Double mLongitude;
	// ---

	public AddFishingWaterMapAdapter(PickerInterface model, String[] keys) {
		super(model, keys);
	}

	// ---

	public void setLocation(double latitude, double longitude) {
		mLatitude = latitude;
		mLongitude = longitude;
		// Redraw so the map row picks up the new position.
		notifyDataSetChanged();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Context context = parent.getContext();
		View ret;

		if (isMap(position)) {
			DetailMapListViewItem mapListViewItem;

			if (convertView instanceof DetailMapListViewItem) {
				mapListViewItem = (DetailMapListViewItem) convertView;
				ret = mapListViewItem;
			} else {
				mapListViewItem = new DetailMapListViewItem(context);
				ret = mapListViewItem;
			}

			if (mLatitude != null && mLongitude != null) {
				mapListViewItem.setLocation(mLatitude, mLongitude);
				mapListViewItem.setMarker(R.drawable.zenretia_fishing_water_annotation);
			}
		} else {
			ret = super.getView(position, convertView instanceof DetailMapListViewItem ? null : convertView, parent);
		}

		return ret;
	}

	// ---

	private boolean isMap(int position) {
		String key = (String) this.getItem(position);
		return key.toString().equalsIgnoreCase("mfmMap");
	}
}

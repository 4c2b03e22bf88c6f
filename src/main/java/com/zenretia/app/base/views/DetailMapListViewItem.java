/*
 * Row that shows a static map picture for a stored location, with a marker image taken from a
 * resource laid over it. The picture is requested in onSizeChanged, after layout gives the map
 * view a size, so setLocation has to be called before the row is first sized or the request uses
 * latitude and longitude 0.
 */
package com.zenretia.app.base.views;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.zenretia.app.R;
import com.zenretia.app.base.helpers.MapsHelper;
import com.koushikdutta.urlimageviewhelper.UrlImageViewHelper;

public class DetailMapListViewItem extends LinearLayout {
	private static final int DETAILS_MAP_ZOOM_LEVEL = 15;

	private ImageView mMapView;
	private ImageView mMapMarkerView;

	private double mLatitude;
	private double mLongitude;

	protected FrameLayout mWrapper;

	public DetailMapListViewItem(Context context) {
		super(context);

		LayoutInflater.from(context).inflate(R.layout.zenretia_details_map_list_item, this, true);

		int pad = getResources().getDimensionPixelSize(R.dimen.zenretia_grouped_table_horizontal_margin);
		// Horizontal padding only, taken from the grouped table margin dimension.
		setPadding(pad, 0, pad, 0);

		mWrapper = (FrameLayout) findViewById(R.id.wrapper);
		mWrapper.setBackgroundResource(R.drawable.zenretia_grouped_table_top);

		mMapView = (ImageView) findViewById(R.id.map);
		mMapMarkerView = (ImageView) findViewById(R.id.map_marker);
	}

	public void setLocation(double latitude, double longitude) {
		mLatitude = latitude;
		mLongitude = longitude;
	}

	public void setMarker(int mapMarker) {
		mMapMarkerView.setImageResource(mapMarker);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);

		// Uses the map view's measured size so the requested image matches the pixels it fills; a
		// new request is made on every size change.
		int mapHeight = mMapView.getMeasuredHeight();
		int mapWidth = mMapView.getMeasuredWidth();

		String url = MapsHelper.generateStaticMapUrl(mLatitude, mLongitude, mapWidth, mapHeight, DETAILS_MAP_ZOOM_LEVEL);
		UrlImageViewHelper.setUrlDrawable(mMapView, url);
	}
}

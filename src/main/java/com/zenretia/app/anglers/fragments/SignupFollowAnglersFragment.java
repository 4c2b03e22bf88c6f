/*
 * Shows the signup "follow anglers" list, which merges a nearby-anglers section and a
 * great-anglers section into one list, each under its own header row. createAnglersAdapters builds
 * both adapters and makes this fragment the listener of both providers, so onViewCreated and
 * loadedData depend on it having run first. The nearby section needs a position: a cached fix is
 * used at once, or else the fragment listens for the first location update and stops listening
 * after it. loadedData switches the empty view from loading to empty only when neither provider is
 * still loading.
 */
package com.zenretia.app.anglers.fragments;

import android.location.Location;
import android.os.Bundle;
import android.view.View;
import android.widget.ListAdapter;

import com.commonsware.cwac.merge.MergeAdapter;
import com.zenretia.app.R;
import com.zenretia.app.anglers.adapters.GreatAnglersAdapter;
import com.zenretia.app.anglers.adapters.NearbyAnglersAdapter;
import com.zenretia.app.anglers.providers.NearbyAnglersProvider;
import com.zenretia.app.base.views.GroupedTableHeaderView;
import com.zenretia.app.location.LocationUpdatesManager;
import com.zenretia.app.location.interfaces.LocationUpdate;

public class SignupFollowAnglersFragment extends AbstractAnglersFragment implements LocationUpdate {

	public static SignupFollowAnglersFragment newInstance() {
		return new SignupFollowAnglersFragment();
	}

	/**
	 * Both adapters are assigned in createAnglersAdapters; onViewCreated and loadedData
	 * dereference them without null checks.
	 */
	private NearbyAnglersAdapter mNearbyAnglersAdapter;
	private GreatAnglersAdapter mGreatAnglersAdapter;
	private LocationUpdatesManager mLocationManager;
	@Override
	public void onViewCreated(final View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        getListView().setDividerHeight(0);
        getListView().setDivider(null);
        // If either provider is already fetching when the view appears, the loading state is
        // shown; loadedData later replaces it once both have finished.
        if (mNearbyAnglersAdapter.getProvider().isLoading() || mGreatAnglersAdapter.getProvider().isLoading())
        	getEmptyView().showLoading();
        mLocationManager = new LocationUpdatesManager(getActivity(),1000);
        Location location = mLocationManager.getLastKnownLocation();
        // With a cached fix, the nearby list loads at once and no listener is added; otherwise the
        // listener stays registered until receivedNewLocation runs.
        if (location != null){
        	receivedNewLocation(location);
        }
        else
        {
        	mLocationManager.addListener(this);
        }
    }
	
	@Override
	protected ListAdapter createAnglersAdapters() {
		MergeAdapter mergeAdapter = new MergeAdapter();
		GroupedTableHeaderView nearbyHeader = new GroupedTableHeaderView(getActivity());
		nearbyHeader.setText(R.string.zenretia_signup_nearby_anglers);
		mergeAdapter.addView(nearbyHeader);
		mNearbyAnglersAdapter = new NearbyAnglersAdapter(getActivity());
		mergeAdapter.addAdapter(mNearbyAnglersAdapter);
		
		GroupedTableHeaderView greatHeader = new GroupedTableHeaderView(getActivity());
		greatHeader.setText(R.string.zenretia_signup_great_anglers);
		mergeAdapter.addView(greatHeader);
		mGreatAnglersAdapter = new GreatAnglersAdapter(getActivity());
		mergeAdapter.addAdapter(mGreatAnglersAdapter);
		
		// Both providers call back into this fragment, so loadedData runs whenever either one
		// finishes.
		mNearbyAnglersAdapter.getProvider().setListener(this);
        mGreatAnglersAdapter.getProvider().setListener(this);
        
		return mergeAdapter;
	}
	
	@Override
	public void receivedNewLocation(Location location) {
		// A location arriving before the adapters exist is dropped; the listener stays registered,
		// so a later update can still trigger the load.
		if (mNearbyAnglersAdapter == null) return;
		double latitude = location.getLatitude();
        double longitude = location.getLongitude();
        ((NearbyAnglersProvider)mNearbyAnglersAdapter.getProvider()).loadLocation(latitude, longitude);
        // Unsubscribing after the first usable fix means the nearby list is requested once per
        // view, not on every location change.
        mLocationManager.removeListener(this);
	}
	
	@Override
	public void onDestroyView() {
		// The manager is created only in onViewCreated, so it can be null here.
		if (mLocationManager != null) {
			mLocationManager.removeListener(this);
		}
		super.onDestroyView();
	}

	@Override
	public synchronized void loadedData() {
		// Example: great anglers finished and nearby still loading → return; the call after nearby
		// finishes reaches showEmpty.
		if(getEmptyView() == null || mGreatAnglersAdapter.getProvider().isLoading() || mNearbyAnglersAdapter.getProvider().isLoading()) return;
        getEmptyView().showEmpty();
	}
}

/*
 * Shows a user's followed fishing waters and followed anglers as two pager tabs whose titles carry
 * live counts, plus a checkbox that follows or unfollows every fishing water around the device's
 * last known location. onCreate reads the user id and the two starting counts from the arguments
 * and builds the tabs. onViewCreated connects the location client, wires the checkbox and the tab
 * listener, and asks the server for the checkbox's starting state. While the fragment is resumed,
 * a local broadcast receiver keeps the counters and tab titles in step with follow and unfollow
 * events and rebroadcasts the new totals. Each server call hides the checkbox behind a progress
 * bar in startLoading and shows it again in finishLoading.
 */
package com.zenretia.app.profiles.fragments;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.Location;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenretia.app.ZenreTiaApplication;
import com.zenretia.app.R;
import com.zenretia.app.anglers.fragments.FollowingAnglersFragment;
import com.zenretia.app.base.enums.AnalyticsEvents;
import com.zenretia.app.base.enums.LocalBroadcastActions;
import com.zenretia.app.base.fragments.ZenreTiaTabFragment;
import com.zenretia.app.base.helpers.AnalyticsHelper;
import com.zenretia.app.base.helpers.FontHelper;
import com.zenretia.app.base.util.Log;
import com.zenretia.app.fishingwater.fragments.FollowingFishingWatersFragment;
import com.zenretia.app.login.models.Connector;
import com.zenretia.app.profiles.adapters.FollowingPagerAdapter;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesClient;
import com.google.android.gms.location.LocationClient;

import java.util.HashMap;

public class FollowingFragment extends ZenreTiaTabFragment implements GooglePlayServicesClient.ConnectionCallbacks, GooglePlayServicesClient.OnConnectionFailedListener {
	
	private static final String TAG = "FollowingFragment";
	/**
	 * These extra keys are read from UpdateFollowingCounter intents and written into
	 * UpdateProfileFollowingCounter intents.
	 */
	private static final String FOLLOWING_FISHINGWATER_COUNTER = "FOLLOWING_FISHINGWATER_COUNTER";
	private static final String FOLLOWING_ANGLER_COUNTER = "FOLLOWING_ANGLER_COUNTER";
	private static final String KEY_FOLLOWING_FISHINGWATER = "following_fishingwater";
	private static final String KEY_FOLLOWING_ANGLER = "following_angler";
	private static final String KEY_USER_ID = "user_id";
	
	/**
	 * Static, so it is shared by every instance; each onCreate reassigns it, and both the receiver
	 * and the server callbacks send their broadcasts through it.
	 */
	private static LocalBroadcastManager mLocal;

	private FollowingPagerAdapter mPagerAdapter;	

	/**
	 * Running counts shown in the tab titles. They start from the arguments and then change only
	 * through received broadcasts.
	 */
	private int mFollowingFishingWater;
	private int mFollowingAnglers;
	private int mUserId;
	
	private CheckBox mFollowNearby;
	private RelativeLayout mFollowLayout;
	private ProgressBar mProgressBar;
	private TextView mFollowText;
	/**
	 * Passed as the aDistanceKm parameter of the around-point follow request.
	 */
	private final static int DEFAULT_NEARBY_RADIUS = 48;
	private LocationClient mLocation;
	
	/**
	 * Packs the user id and the two starting counts into the arguments bundle, which onCreate
	 * reads back, so the fragment should be created through this method.
	 */
	public static FollowingFragment newInstance(int userId, int followingFishingWaters, int followingAngler) {
		FollowingFragment mInstance = new FollowingFragment();
		
		Bundle args = new Bundle();
		args.putInt(KEY_USER_ID, userId);
		args.putInt(KEY_FOLLOWING_FISHINGWATER, followingFishingWaters);
		args.putInt(KEY_FOLLOWING_ANGLER, followingAngler);

		mInstance.setArguments(args);		
		return mInstance;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The fragment serves as both the connection callback and the failure callback. The
		// connection starts in onViewCreated and ends in onDestroyView.
		mLocation = new LocationClient(getActivity(), this, this);
		mLocal = LocalBroadcastManager.getInstance(getActivity());
		
		mFollowingFishingWater = this.getArguments().getInt(KEY_FOLLOWING_FISHINGWATER);
		mFollowingAnglers = this.getArguments().getInt(KEY_FOLLOWING_ANGLER);
		mUserId = this.getArguments().getInt(KEY_USER_ID);
		
		// Tab order matters: index 0 is fishing waters and index 1 is anglers, matching the
		// positions used by refreshTabTitle and by the page listener.
		mPagerAdapter = new FollowingPagerAdapter(getChildFragmentManager());
		mPagerAdapter.addFragment(FollowingFishingWatersFragment.newInstance(mUserId), formTabTitle(this.getString(R.string.zenretia_fishing_waters), mFollowingFishingWater));
		mPagerAdapter.addFragment(FollowingAnglersFragment.newInstance(mUserId), formTabTitle(this.getString(R.string.zenretia_anglers), mFollowingAnglers));		
		setAdapter(mPagerAdapter);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.zenretia_tab_following_nearby_fragment, container, false);
	}
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		
		// Connecting is asynchronous. Until it completes, a checkbox click sees isConnected as
		// false and takes the no-location branch.
		mLocation.connect();
		mFollowText = (TextView) view.findViewById(R.id.follow_nearby_fb_textView_id);
		mFollowText.setTypeface(FontHelper.getRobotoRegular());
		
		mFollowLayout = (RelativeLayout)view.findViewById(R.id.follow_nearby_id);
		mFollowLayout.setVisibility(View.VISIBLE);
		
		mProgressBar = (ProgressBar)view.findViewById(R.id.follow_nearby_progress_id);
		mProgressBar.setVisibility(View.VISIBLE);
		
		mFollowNearby= (CheckBox)view.findViewById(R.id.follow_nearby_fb_checkbox_id);
		mFollowNearby.setChecked(false);
		// Stays hidden until getBigFollowStatusValue finishes, so the user cannot toggle the box
		// before the server state is known.
		mFollowNearby.setVisibility(View.INVISIBLE);
		
		mFollowNearby.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The click has already toggled the box, so isChecked holds the state the user now
				// wants.
				boolean isChecked = mFollowNearby.isChecked();
				if(isChecked){
					Location loc = mLocation.isConnected() ? mLocation.getLastLocation() : null;
					if(loc!=null){
						followFishingWatersBySource(loc, DEFAULT_NEARBY_RADIUS);
					}else{
						// Only logs and unchecks the box. No request is sent.
						Log.e(TAG, "BigFollow does not found a valid location, check GPS");
						mFollowNearby.setChecked(false);
					}
				}else{
					unfollowFishingWatersBySource();
				}
			}
		});
		
		// Only the fishing-waters tab, at position 0, shows the follow-nearby row. The chosen
		// position is stored in the inherited selectedTab field.
		mTabIndicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			
			@Override
			public void onPageSelected(int position) {
				selectedTab = position;
				
				if(selectedTab==0){
					mFollowLayout.setVisibility(View.VISIBLE);
				}else{
					mFollowLayout.setVisibility(View.GONE);
				}
			}
			
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
				
			}
			
			@Override
			public void onPageScrollStateChanged(int state) {

			}
		});
		
		// Fetches the server state that sets the checkbox and then reveals it.
		getBigFollowStatusValue();
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Registered only while the fragment is resumed, so broadcasts sent while it is paused are
		// not seen here.
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(LocalBroadcastActions.UpdateFollowingCounter.toString());
		intentFilter.addAction(LocalBroadcastActions.FollowFishingWater.toString());
		intentFilter.addAction(LocalBroadcastActions.UnfollowFishingWater.toString());
		intentFilter.addAction(LocalBroadcastActions.FollowAngler.toString());
		intentFilter.addAction(LocalBroadcastActions.UnfollowAngler.toString());
		LocalBroadcastManager.getInstance(ZenreTiaApplication.getApp()).registerReceiver(broadcastReceiver, intentFilter);
	}
	
	@Override
	public void onPause() {
		super.onPause();
		LocalBroadcastManager.getInstance(ZenreTiaApplication.getApp()).unregisterReceiver(broadcastReceiver);
	}
	
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		mLocation.disconnect();
	}
	
	@Override
	public void onDetach() {
		super.onDetach();
		LocalBroadcastManager.getInstance(ZenreTiaApplication.getApp()).unregisterReceiver(broadcastReceiver);
	}
	
	/**
	 * UpdateFollowingCounter sets absolute counts from whichever extras are present. The four
	 * follow and unfollow actions change one count by one. Only the second path rebroadcasts
	 * UpdateProfileFollowingCounter, so an absolute update is not forwarded.
	 */
	private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {

			if (intent.getAction().equals(LocalBroadcastActions.UpdateFollowingCounter.toString())) {
				if(intent.hasExtra(FOLLOWING_FISHINGWATER_COUNTER)){
					// The default of 0 is never used here, because hasExtra was checked first.
					int count = intent.getIntExtra(FOLLOWING_FISHINGWATER_COUNTER, 0);
					refreshTabTitle(0, formTabTitle(getString(R.string.zenretia_fishing_waters), count));
					mFollowingFishingWater = count;
				}
				
				if(intent.hasExtra(FOLLOWING_ANGLER_COUNTER)){
					int count = intent.getIntExtra(FOLLOWING_ANGLER_COUNTER, 0);
					refreshTabTitle(1, formTabTitle(getString(R.string.zenretia_anglers), count));
					mFollowingAnglers = count;
				}								
			}
			else {
				if (intent.getAction().equals(LocalBroadcastActions.FollowFishingWater.toString())) {
					mFollowingFishingWater++;
					refreshTabTitle(0, formTabTitle(getString(R.string.zenretia_fishing_waters), mFollowingFishingWater));
				}
				else if (intent.getAction().equals(LocalBroadcastActions.UnfollowFishingWater.toString())) {
					mFollowingFishingWater--;
					refreshTabTitle(0, formTabTitle(getString(R.string.zenretia_fishing_waters), mFollowingFishingWater));
				}
				else if (intent.getAction().equals(LocalBroadcastActions.FollowAngler.toString())) {
					mFollowingAnglers++;
					refreshTabTitle(1, formTabTitle(getString(R.string.zenretia_anglers), mFollowingAnglers));
				}
				else if (intent.getAction().equals(LocalBroadcastActions.UnfollowAngler.toString())) {
					mFollowingAnglers--;
					refreshTabTitle(1, formTabTitle(getString(R.string.zenretia_anglers), mFollowingAnglers));
				}
				
				// Sent after any of the four follow or unfollow actions and carries both current
				// totals, not just the one that changed.
				Intent local = new Intent(LocalBroadcastActions.UpdateProfileFollowingCounter.toString());
				local.putExtra(FOLLOWING_FISHINGWATER_COUNTER, mFollowingFishingWater);
				local.putExtra(FOLLOWING_ANGLER_COUNTER, mFollowingAnglers);
				mLocal.sendBroadcast(local);
			}
		}
	};
	   
	/**
	 * Sets the title in the adapter and then calls notifyTabsChanged so the tab indicator redraws
	 * with it.
	 */
	private void refreshTabTitle(int pos, String title){
		mPagerAdapter.setTitle(pos, title);
		notifyTabsChanged();
	}
	
	/**
	 * Appends the count in parentheses only when it is positive. For example, a title of "Waters"
	 * with 3 gives "Waters(3)", while 0 or a negative count gives just "Waters".
	 */
	private String formTabTitle(String title, int counter){
		StringBuffer tab = new StringBuffer(title);
		
		if(counter>0){
			tab.append("(");
			tab.append(counter);
			tab.append(")");			
		}
		return tab.toString();
	}
	
	// BigFollow function
	private void followFishingWatersBySource(Location loc, final int aDistanceKm){
		// Sends the around-point follow request with the credentials, a lat/lng map and the
		// radius. On success it broadcasts BigFollow and tracks the event. On failure it unchecks
		// the box so the box matches the request's outcome.
		Connector connector = ZenreTiaApplication.getApp().tryGetConnector();
		
		HashMap<String, Object> aFilters = new HashMap<String, Object>();
		aFilters.put("lat", loc.getLatitude());
		aFilters.put("lng", loc.getLongitude());
		
		// These are positional parameters, sent in the order username, password, filter map,
		// distance.
		Object[] aParams = { connector.getUsername(), connector.getPassword(), aFilters, aDistanceKm };
		
		startLoading();
		
		connector.execAsyncMethod("dolphin.followFishingwatersAroundPoint", aParams, new com.zenretia.app.login.models.Connector.Callback() {
			
			@Override
			public void callFinished(Object result) {
					Log.d(TAG, "dolphin.followFishingwatersAroundPoint result: " + result.toString());
					Intent local = new Intent(LocalBroadcastActions.BigFollow.toString());
					mLocal.sendBroadcast(local);
					finishLoading(); 	
					AnalyticsHelper.track(AnalyticsEvents.BigFollow.toString());
			}
	
			@Override
			public void callFailed(Exception e) {
				e.printStackTrace();
				// Undoes the check the user made, because the follow request failed.
				mFollowNearby.setChecked(false);
				finishLoading();
			}
		}, this.getActivity().getApplicationContext(), false);
	}	
	
	// BigUnFollow function	 
	private void unfollowFishingWatersBySource(){
		// Counterpart to the follow request. It passes the "around_point" source tag, the same tag
		// getBigFollowStatusValue sends when it reads the count.
		Connector connector = ZenreTiaApplication.getApp().tryGetConnector();

		Object[] aParams = { connector.getUsername(), connector.getPassword(), "around_point" };
		
		startLoading();
		
		connector.execAsyncMethod("dolphin.unfollowFishingwatersBySource", aParams, new com.zenretia.app.login.models.Connector.Callback() {
			
			@Override
			public void callFinished(Object result) {
					Log.d(TAG, "dolphin.unfollowFishingwatersBySource");
					Intent local = new Intent(LocalBroadcastActions.BigUnFollow.toString());
					mLocal.sendBroadcast(local);
					finishLoading();
					AnalyticsHelper.track(AnalyticsEvents.BigUnFollow.toString());
			}
	
			@Override
			public void callFailed(Exception e) {
				e.printStackTrace();
				// Puts the check back, because the unfollow request failed.
				mFollowNearby.setChecked(true);
				finishLoading();
			}
		}, this.getActivity().getApplicationContext(), false);
	}
	
	// BigFollow CheckBox Status	
	private void getBigFollowStatusValue(){
		// Asks the server for the fishing-water following count for the "around_point" source. The
		// box ends up checked only when the response map has a "count" greater than zero.
		Connector connector = ZenreTiaApplication.getApp().tryGetConnector();

		Object[] aParams = { connector.getUsername(), connector.getPassword(), "around_point" };
		
		startLoading();
		
		connector.execAsyncMethod("dolphin.getFishingwaterFollowingCount", aParams, new com.zenretia.app.login.models.Connector.Callback() {
			
			@Override
			public void callFinished(Object result) {
					Log.d(TAG, "dolphin.getFishingwaterFollowingCount result: " + result.toString());
					
					HashMap<String, Object> response = (HashMap<String, Object>)result;
					// The box is cleared first, so a null response, an empty response or one
					// without "count" leaves it unchecked. For example, {"count": "5"} parses to 5
					// and checks the box, while {"count": 0} leaves it unchecked.
					mFollowNearby.setChecked(false);
					if(response!=null && response.size()>0){
						if(response.containsKey("count")){
							int count =  Integer.parseInt(response.get("count").toString());
							if(count > 0){
								mFollowNearby.setChecked(true);
							}
						}
					}
					
					finishLoading();					
			}
	
			@Override
			public void callFailed(Exception e) {
				e.printStackTrace();
				// On failure the box keeps the unchecked state set in onViewCreated but still
				// becomes visible.
				finishLoading();
			}
		}, this.getActivity().getApplicationContext(), false);
	}

	// everything is done now here
	private void finishLoading(){
		// Reverses startLoading. Every server callback path ends here so that the checkbox
		// reappears.
		mProgressBar.setVisibility(View.GONE);
		mFollowNearby.setVisibility(View.VISIBLE);
	}
	
	private void startLoading(){
		// The checkbox is made INVISIBLE rather than GONE, so it keeps its space in the layout
		// while the progress bar shows.
		mProgressBar.setVisibility(View.VISIBLE);
		mFollowNearby.setVisibility(View.INVISIBLE);
	}

	/**
	 * These location callbacks are empty. The click handler checks isConnected and reads
	 * getLastLocation on demand instead.
	 */
	@Override
	public void onConnected(Bundle dataBundle) {
	}

	@Override
	public void onDisconnected() {
	}

	@Override
	public void onConnectionFailed(ConnectionResult connectionResult) {
	}
}

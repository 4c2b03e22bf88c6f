/*
 * Base for profile screens that show a header view followed by a stats section in one ListView
 * backed by a MergeAdapter. Subclasses supply loadUserData, which fetches the data, and
 * createUserStatsAdapter, which builds the stats rows. setUser fills the header from a
 * ProfileModel and adds the stats section once per reload. Clicks on stats rows open the shown
 * user's catches, trips, records or baitbox.
 */
package com.zenretia.app.profiles.fragments;

import android.os.Bundle;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.commonsware.cwac.merge.MergeAdapter;
import com.zenretia.app.ZenreTiaApplication;
import com.zenretia.app.anglers.activities.AnglersActivity;
import com.zenretia.app.baits.activities.BaitboxActivity;
import com.zenretia.app.base.fragments.ZenreTiaListFragment;
import com.zenretia.app.base.views.GroupedListDividerView;
import com.zenretia.app.catches.activities.CatchesActivity;
import com.zenretia.app.fishingtrips.activities.FishingTripsActivity;
import com.zenretia.app.login.models.Connector;
import com.zenretia.app.profiles.activities.FollowingActivity;
import com.zenretia.app.profiles.adapters.UserStatsAdapter;
import com.zenretia.app.profiles.models.ProfileModel;
import com.zenretia.app.profiles.views.ProfileHeaderView;

/**
 * 
 * Generic class for self & other users profile
 * 
 * 
 */

public abstract class ProfileFragment extends ZenreTiaListFragment {
	private static final String TAG = ProfileFragment.class.getName();

	/**
	 * Argument keys. setUserName writes KEY_NAME back into the arguments bundle so a recreated
	 * fragment gets the new name.
	 */
	protected static final String KEY_USER_ID = "userId";
	protected static final String KEY_NAME = "userName";

	/**
	 * Set from the arguments in onCreate, then replaced by the values from the model in setUser.
	 */
	private int mUserId;
	private String mUserName;

	private ProfileHeaderView header;
	private UserStatsAdapter userStatsAdapter;
	private MergeAdapter adapters;
	private ProfileModel mUserModel;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		mUserId = getArguments().getInt(KEY_USER_ID);
		mUserName = getArguments().getString(KEY_NAME);

		reloadProfile();
	}

	/**
	 * Builds a fresh MergeAdapter holding only a new header and clears userStatsAdapter so that
	 * addUserStats will build the stats again. It then calls the subclass's loadUserData. Because
	 * onCreate calls this method, loadUserData first runs before the view exists.
	 */
	public void reloadProfile() {
		header = new ProfileHeaderView(getActivity());

		userStatsAdapter = null;
		adapters = new MergeAdapter();
		adapters.addView(header);
		setListAdapter(adapters);

		loadUserData();
	}
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		
		// List dividers are removed because addAdapter inserts its own GroupedListDividerView
		// after each section.
		this.getListView().setDivider(null);
		this.getListView().setDividerHeight(0);
		
	}
	
	/**
	 * Load all user specific data (ie. catches counters etc)
	 */
	protected abstract void loadUserData();

	/**
	 * create/return adapter containing user stats views
	 * 
	 * @param catches
	 *            catches
	 * @param trips
	 *            trips
	 * @param records
	 *            species
	 * @param baitbox
	 *            baits
	 */
	protected abstract UserStatsAdapter createUserStatsAdapter(int catches, int trips, int records, int baitbox);

	protected int getUserId() {
		return mUserId;
	}

	protected String getUserName() {
		return mUserName;
	}
	
	/**
	 * Requires setUser to have run first, since it updates mUserModel.
	 */
	public void setUserName(String aUserName){
		mUserModel.setUsername(aUserName);
		mUserName = aUserName;
		this.getArguments().putString(KEY_NAME, mUserName);
	}

	public ProfileHeaderView getHeader() {
		return header;
	}

	/**
	 * Keeps the model, copies its id and name, fills the header, wires the follower and following
	 * clicks, and then adds the stats section.
	 */
	public void setUser(final ProfileModel model) {
		mUserModel = model;
		
		mUserId = mUserModel.getUserId();
		mUserName = mUserModel.getUsername();
		
		getHeader().setUser(mUserId, mUserName);
		
		getHeader().setOnFollowersViewClicked(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				startActivity(AnglersActivity.followersAnglersActivity(getActivity(), mUserId));
			}
		});

		getHeader().setOnFollowingViewClicked(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The counts passed here are read from the model given to this setUser call.
				startActivity(FollowingActivity.followingIntent(getActivity(), mUserId, model.getFollowingFishingwatersCount(), model.getFollowingAnglersCount()));
			}
		});

		getHeader().setName(mUserModel.getRealName());
		getHeader().setCountry(mUserModel.getCountry());
		getHeader().setFollowers(mUserModel.getFollowersCount());
		getHeader().setPremiumStatusModel(mUserModel.getPremiumStatusModel());
		getHeader().setFollowing(mUserModel.getTotalFollowingCount());

		int catches = mUserModel.getCatchesCount();
		int trips = mUserModel.getTripsCount();
		int records = mUserModel.getSpeciesCount();
		int baitbox = mUserModel.getBaitsCount();
		addUserStats(catches, trips, records, baitbox);
	}

	public void addUserStats(int catches, int trips, int records, int baitbox) {
		// This guard adds the stats section only once per reload. Later calls with new numbers are
		// ignored until reloadProfile clears userStatsAdapter.
		if (userStatsAdapter == null) {
			userStatsAdapter = createUserStatsAdapter(catches, trips, records, baitbox);
			addAdapter(userStatsAdapter);
		}
	}

	public void addAdapter(ListAdapter adapter) {
		adapters.addAdapter(adapter);
		
		// Each added section is followed by a divider view in the merged list.
		GroupedListDividerView view = new GroupedListDividerView(getActivity());

		adapters.addView(view);
	}

	public MergeAdapter getAdapters() {
		return adapters;
	}
	
	@Override
	public void onListItemClick(ListView l, View v, int position, long id) {

		// Header clicks fall through because the header is not a UserStatsAdapter. Rows are
		// matched by comparing the item id with the hashCode of a UserStatsType constant, so the
		// stats adapter must report ids that way.
		if (adapters.getAdapter(position) instanceof UserStatsAdapter) {

			if (id == UserStatsAdapter.UserStatsType.Catches.hashCode())
				startActivity(CatchesActivity.catchesWithOwnerIntent(getActivity(), mUserId));

			else if (id == UserStatsAdapter.UserStatsType.Trips.hashCode())
				startActivity(FishingTripsActivity.fishingTripsWithOwnerIntent(getActivity(), mUserId));

			else if (id == UserStatsAdapter.UserStatsType.Records.hashCode())
				startActivity(CatchesActivity.catchesWithRecordsOwnerIntent(getActivity(), mUserId));

			else if (id == UserStatsAdapter.UserStatsType.Baitbox.hashCode()) {
				Connector connector = ZenreTiaApplication.getApp().tryGetConnector();
				// Comparing this id with the shown user's id decides between the user's own
				// baitbox and another user's baitbox.
				int currentUserId = connector.getUserId();

				if (mUserId == currentUserId)
					startActivity(BaitboxActivity.baitboxIntent(getActivity()));
				else
					startActivity(BaitboxActivity.baitboxWithUserIntent(getActivity(), mUserId));
			}
		}
	}
	
	public abstract void loadFishingWaterCounter();
}

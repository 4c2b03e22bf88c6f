/*
 * Shows a user's catch, trip, record and baitbox counts as profile rows, plus a premium-only
 * statistics row when built by createCurrentUserStatsAdapter. Every lookup is by position in one
 * fixed order (catches, trips, records, baitbox, statistics), so getItem, getItemName, getItemId
 * and getItemType must keep that order. getCount returns 4 or 5, so position 4 is only requested
 * when statistics are included.
 */
package com.zenretia.app.profiles.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.zenretia.app.R;
import com.zenretia.app.profiles.views.ProfileListViewItem;

/**
 * An adapter for handling catches, trips, records, baitbox and statistics for a user.
 * 
 */
public class UserStatsAdapter extends BaseAdapter {
	
	private int catches;
	private int records;
	private int trips;
	private int baitbox;
	private Context context;
	/**
	 * True only for the adapter from createCurrentUserStatsAdapter, which adds the statistics row.
	 */
	private boolean includeStatistics;
	
	/**
	 * The types available.
	 * 
	 */
	public enum UserStatsType {
		Catches,
		Trips,
		Records,
		Baitbox,
		Statistics
	}
	
	/**
	 * Creates an adapter for user stats.
	 */
	public static UserStatsAdapter createUserStatsAdapter(Context context, int catches, int trips, int records, int baitbox) {
		return new UserStatsAdapter(context, catches, trips, records, baitbox, false);
	}
	
	/**
	 * Creates a stats adapter that includes statistics.
	 */
	public static UserStatsAdapter createCurrentUserStatsAdapter(Context context, int catches, int trips, int records, int baitbox) {
		return new UserStatsAdapter(context, catches, trips, records, baitbox, true);
	}
	
	/**
	 * Private, so the two factories are the only way to build one; they differ only in
	 * includeStatistics.
	 */
	private UserStatsAdapter(Context context, int catches, int trips, int records, int baitbox, boolean includeStatistics) {
		this.context = context;
		this.catches = catches;
		this.records = records;
		this.trips = trips;
		this.baitbox = baitbox;
		this.includeStatistics = includeStatistics;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ProfileListViewItem view;
		// A recycled view is reused only when it is already a ProfileListViewItem.
		if (convertView == null || !(convertView instanceof ProfileListViewItem)) {
			view = new ProfileListViewItem(context);
		} else {
			view = (ProfileListViewItem)convertView;
		}
		
		UserStatsType itemType = getItemType(position);
		// The flag is set on every row, not only the statistics row, because a recycled view may
		// carry the previous row's setting.
		if (itemType == UserStatsType.Statistics) {
			view.setIsPremiumOnly(true);
		} else {
			view.setIsPremiumOnly(false);
		}
		
		view.setTitle(getItemName(position));
		// A count such as 12 shows as "12", while the statistics row shows an empty string.
		view.setValue(getItem(position).toString());
		
		return view;
	}

	@Override
	public int getCount() {
		int count = 4;
		
		if (includeStatistics) {
			count += 1;
		}
		
		return count;
	}

	@Override
	public Object getItem(int position) {
		// Counts are returned boxed as Integer; the statistics position yields "" and any position
		// outside 0–4 yields 0.
		Object item = 0;
		switch (position) {
		case 0:
			item = catches;
			break;
		case 1:
			item = trips;
			break;
		case 2:
			item = records;
			break;
		case 3:
			item = baitbox;
			break;
		case 4:
			item = "";
			break;
		}
		return item;
	}

	public String getItemName(int position) {
		// Out-of-range positions return an empty name.
		String name = "";
		switch (position) {
		case 0:
			name = context.getResources().getString(R.string.zenretia_catches);
			break;
		case 1:
			name = context.getResources().getString(R.string.zenretia_fishingtrips);
			break;
		case 2:
			name = context.getResources().getString(R.string.zenretia_records);
			break;
		case 3:
			name = context.getResources().getString(R.string.zenretia_baits);
			break;
		case 4:
			name = context.getResources().getString(R.string.zenretia_statistics);
			break;
		}
		return name;
	}
	
	@Override
	public long getItemId(int position) {
		long itemId = 0;
		
		switch (position) {
		case 0:
			// Ids are the enum constants' identity hash codes, distinct per row within one run but
			// not across restarts.
			itemId = UserStatsType.Catches.hashCode();
			break;
		case 1:
			itemId = UserStatsType.Trips.hashCode();
			break;
		case 2:
			itemId = UserStatsType.Records.hashCode();
			break;
		case 3:
			itemId = UserStatsType.Baitbox.hashCode();
			break;
		case 4:
			itemId = UserStatsType.Statistics.hashCode();
			break;
		}
		
		return itemId;
	}
	
	/**
	 * Get the type of a certain item for a specific index.
	 * 
	 * @param position the index of the item
	 * @return the type
	 */
	public UserStatsType getItemType(int position) {
		// Returns null for positions outside 0–4.
		UserStatsType type = null;
		
		switch (position) {
		case 0:
			type = UserStatsType.Catches;
			break;
		case 1:
			type = UserStatsType.Trips;
			break;
		case 2:
			type = UserStatsType.Records;
			break;
		case 3:
			type = UserStatsType.Baitbox;
			break;
		case 4:
			type = UserStatsType.Statistics;
			break;
		}
		
		return type;
	}
}

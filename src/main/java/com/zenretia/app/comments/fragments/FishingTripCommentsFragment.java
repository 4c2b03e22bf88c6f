/*
 * Comments fragment for a fishing trip. newInstance puts the id into the arguments under
 * "fishingTripId", and onCreate reads it back before the base class needs it. "trip" is the item
 * type passed to the provider and to posts.
 */
package com.zenretia.app.comments.fragments;

import android.os.Bundle;

public class FishingTripCommentsFragment extends AbstractCommentsFragment {
	
	private static final String TAG = FishingTripCommentsFragment.class.getSimpleName();
	
	private int mFishingTripId;
	
	public static FishingTripCommentsFragment newInstance(int fishingTripId) {
		FishingTripCommentsFragment fragment = new FishingTripCommentsFragment();
		
    	Bundle args = new Bundle();
    	args.putInt("fishingTripId", fishingTripId);
    	fragment.setArguments(args);
    	
		return fragment;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// This must run before super.onCreate, because the base onCreate calls getItemId while it
		// builds the provider.
		mFishingTripId = getArguments().getInt("fishingTripId");
		
		super.onCreate(savedInstanceState);		
	}

	@Override
	protected String getItemType() {
		return "trip";
	}

	@Override
	protected int getItemId() {
		return mFishingTripId;
	}
}

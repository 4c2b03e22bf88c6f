/*
 * Comments fragment for a fishing water. newInstance puts the id into the arguments under
 * KEY_FISHING_WATER_ID, and onCreate reads it back before the base class needs it. COMMENT_TYPE is
 * the item type passed to the provider and to posts.
 */
package com.zenretia.app.comments.fragments;

import android.os.Bundle;

public class FishingWaterCommentsFragment extends AbstractCommentsFragment {
	
	private static final String TAG = FishingWaterCommentsFragment.class.getSimpleName();
	/**
	 * Both constants are public, so other code can use the same type string and argument key that
	 * this fragment uses.
	 */
	public static final String COMMENT_TYPE = "fishingwater";
	public static final String KEY_FISHING_WATER_ID = "fishing_water_id";
	
	private int mFishingWaterId;
	
	public static FishingWaterCommentsFragment newInstance(int fishingWaterId) {
		FishingWaterCommentsFragment fragment = new FishingWaterCommentsFragment();
		
    	Bundle args = new Bundle();
    	args.putInt(KEY_FISHING_WATER_ID, fishingWaterId);
    	fragment.setArguments(args);
    	
		return fragment;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// This must run before super.onCreate, because the base onCreate calls getItemId while it
		// builds the provider.
		mFishingWaterId = getArguments().getInt(KEY_FISHING_WATER_ID);
		
		super.onCreate(savedInstanceState);		
	}

	@Override
	protected String getItemType() {
		return COMMENT_TYPE;
	}

	@Override
	protected int getItemId() {
		return mFishingWaterId;
	}
}

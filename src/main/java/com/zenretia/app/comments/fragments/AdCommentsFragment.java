/*
 * Comments fragment for an ad. newInstance stores the id in the arguments, onCreate reads it back
 * before the base class needs it, and "ad" is the item type passed to the provider and to posts.
 */
package com.zenretia.app.comments.fragments;

import android.os.Bundle;

public class AdCommentsFragment extends AbstractCommentsFragment {
	
	private static final String TAG = AdCommentsFragment.class.getSimpleName();
	
	private int mAdId;
	
	public static AdCommentsFragment newInstance(int catchId) {
		AdCommentsFragment fragment = new AdCommentsFragment();
		
    	Bundle args = new Bundle();
    	// The value is stored under the "adId" key, whatever the parameter is called.
    	args.putInt("adId", catchId);
    	fragment.setArguments(args);
    	
		return fragment;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// This must run before super.onCreate, which calls getItemId to build the provider.
		mAdId = getArguments().getInt("adId");
		
		super.onCreate(savedInstanceState);		
	}

	@Override
	protected String getItemType() {
		return "ad";
	}

	@Override
	protected int getItemId() {
		return mAdId;
	}
}

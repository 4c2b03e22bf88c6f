/*
 * Comments fragment for a moment. newInstance stores the id in the arguments, onCreate reads it
 * back before the base class needs it, and "moment" is the item type passed to the provider and to
 * posts.
 */
package com.zenretia.app.comments.fragments;

import android.os.Bundle;

public class MomentCommentsFragment extends AbstractCommentsFragment {
	
	private static final String TAG = MomentCommentsFragment.class.getSimpleName();
	
	private int mMomentId;
	
	public static MomentCommentsFragment newInstance(int momentId) {
		MomentCommentsFragment fragment = new MomentCommentsFragment();
		
    	Bundle args = new Bundle();
    	args.putInt("momentId", momentId);
    	fragment.setArguments(args);
    	
		return fragment;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// This must run before super.onCreate, because the base onCreate calls getItemId while it
		// builds the provider.
		mMomentId = getArguments().getInt("momentId");
		
		super.onCreate(savedInstanceState);		
	}

	@Override
	protected String getItemType() {
		return "moment";
	}

	@Override
	protected int getItemId() {
		return mMomentId;
	}
}

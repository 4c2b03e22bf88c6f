/*
 * Comments fragment for a catch. newInstance stores the id in the arguments, onCreate reads it
 * back before the base class needs it, and "catch" is the item type passed to the provider and to
 * posts.
 */
package com.zenretia.app.comments.fragments;

import android.os.Bundle;

public class CatchCommentsFragment extends AbstractCommentsFragment {
	
	private static final String TAG = CatchCommentsFragment.class.getSimpleName();
	
	private int mCatchId;
	
	public static CatchCommentsFragment newInstance(int catchId) {
		CatchCommentsFragment fragment = new CatchCommentsFragment();
		
    	Bundle args = new Bundle();
    	args.putInt("catchId", catchId);
    	fragment.setArguments(args);
    	
		return fragment;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// This must run before super.onCreate, because the base onCreate calls getItemId while it
		// builds the provider.
		mCatchId = getArguments().getInt("catchId");
		
		super.onCreate(savedInstanceState);		
	}

	@Override
	protected String getItemType() {
		return "catch";
	}

	@Override
	protected int getItemId() {
		return mCatchId;
	}
}

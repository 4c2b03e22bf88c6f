/*
 * Shows one moment. Callers reach it through momentIntent, which packs the id and title into the
 * intent. onCreate sets the title, resolves the id from an int or numeric string extra, and adds a
 * MomentFragment on first creation. onAttachFragment keeps mFragment pointing at the attached
 * fragment, and the delete option appears only when that fragment reports isOwner.
 */
package com.zenretia.app.moments.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.zenretia.app.R;
import com.zenretia.app.menu.activities.ZenreTiaMenuActivity;
import com.zenretia.app.moments.fragments.MomentFragment;

public class MomentActivity extends ZenreTiaMenuActivity {
	
	
	public static final String INTENT_MOMENT_ID  = "momentId";
	private static final String INTENT_MOMENT_TITLE  = "momentTitle";
	private int mMomentId;
	private String mTitle;
	private MomentFragment mFragment;
	
	/**
	 * The catchId and catchTitle arguments are stored under the moment id and title keys.
	 */
	public static Intent momentIntent(Context appContext, int catchId, String catchTitle) {
		Intent intent = new Intent(appContext, MomentActivity.class);
		intent.putExtra(INTENT_MOMENT_ID, catchId);
		intent.putExtra(INTENT_MOMENT_TITLE, catchTitle);
		return intent;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// An id of 0 does not finish this activity; it is passed on to the fragment.
		mMomentId = getIntent().getIntExtra(INTENT_MOMENT_ID, 0);
		mTitle = getIntent().getStringExtra(INTENT_MOMENT_TITLE);
		
		setTitle(mTitle);
		
		// The id may also arrive as a string extra
		if (mMomentId == 0) {
			String id = getIntent().getStringExtra(INTENT_MOMENT_ID);
			
			try {
				mMomentId = Integer.parseInt(id);
			} catch (NumberFormatException e) {
				// A missing string extra lands here too, since parseInt(null) throws, which leaves
				// the id at 0.
				mMomentId = 0;
			}
		}
		
		// On recreation this branch is skipped; onAttachFragment picks up the restored fragment.
		if (savedInstanceState == null) {
			mFragment = MomentFragment.newInstance(mMomentId);
			setFragment(mFragment);
		}
	}
	
	@Override
	public void onAttachFragment(Fragment fragment) {
		super.onAttachFragment(fragment);
		if (fragment instanceof MomentFragment) {
			mFragment = (MomentFragment) fragment;
		}
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		boolean bCreated = false;
		
		// With no fragment, or with a fragment whose user is not the owner, this returns false and
		// no delete item is offered.
		if (mFragment != null && mFragment.isOwner()) {
			getSupportMenuInflater().inflate(R.menu.moment_activity, menu);
			bCreated = true;
		}
		
		return bCreated;
	}
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		
		boolean bConsumed = false;
		
		switch (item.getItemId()) {
		case R.id.zenretia_menu_delete:
			// This item exists only if the menu was inflated, which required a non-null owner
			// fragment.
			mFragment.deleteMoment();
			bConsumed = true;
			break;
		default:
			bConsumed = super.onOptionsItemSelected(item);
			break;
		}
		return bConsumed;
	}
}

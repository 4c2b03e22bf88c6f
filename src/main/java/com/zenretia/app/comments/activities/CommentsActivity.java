/*
 * Opens a screen that shows the comments for one item of five possible kinds. Callers build the
 * launch Intent with one of the static factory methods, and each of them hands off to
 * commentsIntent, which stores the id, title, kind name and a keyboard-focus flag as extras.
 * onCreate reads those extras back, sets the title and adds the comments fragment that matches the
 * kind. The kind travels as the enum constant's name, so the extra and the CommentType constants
 * must stay in step.
 */
package com.zenretia.app.comments.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.zenretia.app.base.activities.ZenreTiaFragmentActivity;
import com.zenretia.app.comments.fragments.AdCommentsFragment;
import com.zenretia.app.comments.fragments.CatchCommentsFragment;
import com.zenretia.app.comments.fragments.FishingTripCommentsFragment;
import com.zenretia.app.comments.fragments.FishingWaterCommentsFragment;
import com.zenretia.app.comments.fragments.MomentCommentsFragment;

public class CommentsActivity extends ZenreTiaFragmentActivity {

	private static final String COMMENT_ID = "commentId";
	private static final String COMMENT_TYPE = "commentType";
	private static final String COMMENT_KEYBOARD_FOCUS = "commentKeyboardFocus";
	private static final String COMMENT_TITLE = "commentsTitle";
	
	/**
	 * Each constant maps to one fragment class in onCreate, and its name is the string carried in
	 * the COMMENT_TYPE extra.
	 */
	private enum CommentType {
		Ad,
		Catch,
		Moment,
		Trip,
		FishingWater;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// valueOf throws if the extra is absent or is not the exact name of a constant, so the
		// activity must be started with an Intent built by commentsIntent.
		CommentType type = CommentType.valueOf(getIntent().getStringExtra(COMMENT_TYPE));
		// An Intent without the id extra yields 0 here, which is then passed on as the item id.
		int id = getIntent().getIntExtra(COMMENT_ID, 0);
		
		setTitle(getIntent().getStringExtra(COMMENT_TITLE));
		
		// A fragment is added only on first creation, so a recreated activity keeps the fragment
		// it already had and does not get a second one.
		if (savedInstanceState == null) {
			switch (type) {
			case Ad:
				setFragment(AdCommentsFragment.newInstance(id));
				break;
			case Catch:
				setFragment(CatchCommentsFragment.newInstance(id));
				break;
			case Moment:
				setFragment(MomentCommentsFragment.newInstance(id));
				break;
			case Trip:
				setFragment(FishingTripCommentsFragment.newInstance(id));
				break;
			case FishingWater:
				setFragment(FishingWaterCommentsFragment.newInstance(id));
				break;
			default:
				break;
			}
		}
	}

	public static Intent adCommentsIntent(Context context, int adId, String adTitle, boolean focusKeyboard) {
		return commentsIntent(context, CommentType.Ad, adId, adTitle, focusKeyboard);
	}

	public static Intent catchCommentsIntent(Context context, int catchId, String catchName, boolean focusKeyboard) {
		return commentsIntent(context, CommentType.Catch, catchId, catchName, focusKeyboard);
	}

	public static Intent momentCommentsIntent(Context context, int momentId, String momentTitle, boolean focusKeyboard) {
		return commentsIntent(context, CommentType.Moment, momentId, momentTitle, focusKeyboard);
	}
	
	public static Intent tripCommentsIntent(Context context, int fishingTripId, String tripTitle, boolean focusKeyboard) {
		return commentsIntent(context, CommentType.Trip, fishingTripId, tripTitle, focusKeyboard);
	}
	
	public static Intent fishingWaterCommentsIntent(Context context, int fishingWaterId, String fishingWaterTitle, boolean focusKeyboard) {
		return commentsIntent(context, CommentType.FishingWater, fishingWaterId, fishingWaterTitle, focusKeyboard);
	}

	private static Intent commentsIntent(Context context, CommentType type, int id, String title, boolean focusKeyboard) {
		Intent intent = new Intent(context, CommentsActivity.class);
		
		intent.putExtra(COMMENT_ID, id);
		intent.putExtra(COMMENT_TITLE, title);
		// The enum's name is stored as plain text, and onCreate turns it back into a constant with
		// valueOf.
		intent.putExtra(COMMENT_TYPE, type.toString());
		intent.putExtra(COMMENT_KEYBOARD_FOCUS, focusKeyboard);
		
		return intent;
	}
}

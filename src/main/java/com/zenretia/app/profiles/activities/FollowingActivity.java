/*
 * Hosts the following list for a user. It passes the user id and the counts of followed fishing
 * waters and anglers from the launching intent into a FollowingFragment, and followingIntent
 * builds that intent.
 */
package com.zenretia.app.profiles.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.zenretia.app.ZenreTiaApplication;
import com.zenretia.app.login.models.Connector;
import com.zenretia.app.menu.activities.ZenreTiaMenuActivity;
import com.zenretia.app.profiles.fragments.FollowingFragment;

public class FollowingActivity extends ZenreTiaMenuActivity {

    private final int DEFAULT_USER_ID = 0;

    private FollowingFragment mFragment;
    private int mUserId;
    private int mFollowingFishingWaters;
    private int mFollowingAnglers;

    private static final String INTENT_USER_ID = "user_id";
    private static final String INTENT_FOLLOWING_FISHINGWATER = "following_fishingwater";
    private static final String INTENT_FOLLOWING_ANGLER = "following_angler";

    public static Intent followingIntent(Context context, int userId, int followingFishingwaters, int followingAnglers) {
        Intent intent = new Intent(context, FollowingActivity.class);
        intent.putExtra(INTENT_USER_ID, userId);
        intent.putExtra(INTENT_FOLLOWING_FISHINGWATER, followingFishingwaters);
        intent.putExtra(INTENT_FOLLOWING_ANGLER, followingAnglers);

        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // All three extras default to 0 when absent; a user id of 0 means no user was given.
        mUserId = getIntent().getIntExtra(INTENT_USER_ID, DEFAULT_USER_ID);
        mFollowingFishingWaters = getIntent().getIntExtra(INTENT_FOLLOWING_FISHINGWATER, DEFAULT_USER_ID);
        mFollowingAnglers = getIntent().getIntExtra(INTENT_FOLLOWING_ANGLER, DEFAULT_USER_ID);

        // Without a user id the screen shows the signed-in user's list; if no connector is
        // available, the id stays 0.
        if (mUserId == DEFAULT_USER_ID) {
            ZenreTiaApplication app = ZenreTiaApplication.getApp();
            Connector mConnector = app.tryGetConnector();
            if (mConnector != null) {
                mUserId = mConnector.getUserId();
            }
        }

        // The fragment is created only on first launch. After recreation the fragment manager has
        // already restored it into the container, so it is looked up rather than added again as a
        // duplicate.
        if (savedInstanceState == null) {
            mFragment = FollowingFragment.newInstance(mUserId, mFollowingFishingWaters, mFollowingAnglers);

            setFragment(mFragment);
        } else {
            mFragment = (FollowingFragment) getSupportFragmentManager().findFragmentById(getFragmentContainerId());
        }
    }
}

/*
 * Shows a user's profile, using the own-profile fragment when the requested id matches the
 * connector's user and a general user fragment otherwise. Only the own profile offers an edit menu
 * item, which starts the editor for a result; on RESULT_OK the screen refreshes its name, title
 * and fragment. A local broadcast receiver, registered in onResume and removed in onDestroy,
 * reloads the fishing-water counter after a follow or unfollow.
 */
package com.zenretia.app.profiles.activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.zenretia.app.ZenreTiaApplication;
import com.zenretia.app.R;
import com.zenretia.app.base.enums.LocalBroadcastActions;
import com.zenretia.app.menu.activities.ZenreTiaMenuActivity;
import com.zenretia.app.profiles.fragments.CurrentUserProfileFragment;
import com.zenretia.app.profiles.fragments.ProfileFragment;
import com.zenretia.app.profiles.fragments.UserProfileFragment;

public class ProfileActivity extends ZenreTiaMenuActivity {

    public static final String INTENT_USER_NAME = "userName";
    public static final String INTENT_USER_ID = "userId";

    private int mUserId;
    private String mUserName;
    private ProfileFragment mFragment;
    /**
     * Request code matched in onActivityResult to recognise the editor's return.
     */
    private static final int EDIT_PROFILE_REQUEST_CODE = 0;

    private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Only the own-profile fragment refreshes its counter, and only for the two follow
            // actions in the filter.
            if (mFragment != null && mFragment instanceof CurrentUserProfileFragment) {
                if (intent.getAction().equals(LocalBroadcastActions.BigFollow.toString()) || intent.getAction().equals(LocalBroadcastActions.BigUnFollow.toString())) {
                    mFragment.loadFishingWaterCounter();
                }
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mUserId = getIntent().getIntExtra(INTENT_USER_ID, 0);
        mUserName = getIntent().getStringExtra(INTENT_USER_NAME);

        setTitle(mUserName);

        // With neither a name nor an id in the intent, the profile defaults to the signed-in user.
        if (mUserName == null && mUserId == 0) {
            ZenreTiaApplication app = ZenreTiaApplication.getApp();
            mUserId = app.tryGetConnector().getUserId();
        }

        // On recreation the fragment manager restores the existing fragment, so it is fetched from
        // the container instead of creating a second one.
        if (savedInstanceState == null) {
            if (mUserId == ZenreTiaApplication.getApp().tryGetConnector().getUserId()) {
                mFragment = CurrentUserProfileFragment.newInstance();
            } else {
                mFragment = UserProfileFragment.newInstance(mUserId, mUserName);
            }

            setFragment(mFragment);
        } else {
            mFragment = (ProfileFragment) getSupportFragmentManager().findFragmentById(getFragmentContainerId());
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(LocalBroadcastActions.BigFollow.toString());
        intentFilter.addAction(LocalBroadcastActions.BigUnFollow.toString());

        // Unregistering first keeps the receiver from being registered twice when onResume runs
        // again. It is not removed in onPause, so broadcasts still arrive while the screen is in
        // the background.
        LocalBroadcastManager.getInstance(ZenreTiaApplication.getApp())
                .unregisterReceiver(broadcastReceiver);
        LocalBroadcastManager.getInstance(ZenreTiaApplication.getApp())
                .registerReceiver(broadcastReceiver, intentFilter);
    }

    @Override
    protected void onDestroy() {
        LocalBroadcastManager.getInstance(ZenreTiaApplication.getApp())
                .unregisterReceiver(broadcastReceiver);
        super.onDestroy();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        ZenreTiaApplication app = ZenreTiaApplication.getApp();
        boolean result = false;
        // Returning false means no options menu is shown for other users' profiles.
        if (mUserId == app.tryGetConnector().getUserId()) {
            getSupportMenuInflater().inflate(R.menu.profile_activity, menu);
            result = true;
        }

        return result;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result;

        switch (item.getItemId()) {
            case R.id.zenretia_menu_edit:
                editProfile();
                result = true;
                break;

            default:
                // Every other item is left to the base class.
                result = super.onOptionsItemSelected(item);
                break;
        }

        return result;
    }

    private void editProfile() {
        Intent intent = new Intent(this, EditProfileActivity.class);
        startActivityForResult(intent, EDIT_PROFILE_REQUEST_CODE);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == EDIT_PROFILE_REQUEST_CODE) {
            if (resultCode == RESULT_OK) {
                // The editor has saved, so the connector's name is taken as the new display name.
                // Writing it back into the intent makes a recreated activity read the updated name
                // in onCreate.
                String name = ZenreTiaApplication.getApp().tryGetConnector().getUsername();
                mFragment.setUserName(name);
                mFragment.reloadProfile();
                getIntent().putExtra(INTENT_USER_NAME, name);
                setTitle(name);
            }
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    public static Intent profileIntent(Context context, int userId, String userName) {
        Intent intent = new Intent(context, ProfileActivity.class);

        intent.putExtra(INTENT_USER_ID, userId);
        intent.putExtra(INTENT_USER_NAME, userName);

        return intent;
    }
}

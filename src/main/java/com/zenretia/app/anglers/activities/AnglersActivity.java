/*
 * Screen that shows one kind of angler list, chosen by which extra its intent carries: followers
 * of a user, users followed by a user, a paged list by type and position, people to follow during
 * signup, followers of a fishing water, or the general overview. The static factory methods build
 * these intents. onCreate and onCreateOptionsMenu test the extras in the same order, so only the
 * overview gets the search menu, and only the overview sets mAnglersFragment, which that menu's
 * search callbacks use. The signup case gets a done action that ends signup and restarts the main
 * screen as a new task.
 */
package com.zenretia.app.anglers.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;
import com.actionbarsherlock.widget.SearchView;
import com.zenretia.app.ZenreTiaApplication;
import com.zenretia.app.MainActivity;
import com.zenretia.app.R;
import com.zenretia.app.anglers.fragments.AnglersFollowingFishingWaterFragment;
import com.zenretia.app.anglers.fragments.AnglersFragment;
import com.zenretia.app.anglers.fragments.FollowersAnglersFragment;
import com.zenretia.app.anglers.fragments.FollowingAnglersFragment;
import com.zenretia.app.anglers.fragments.PagedAnglersFragment;
import com.zenretia.app.anglers.fragments.SignupFollowAnglersFragment;
import com.zenretia.app.anglers.helpers.InviteHelper;
import com.zenretia.app.base.enums.AnalyticsEvents;
import com.zenretia.app.base.helpers.AnalyticsHelper;
import com.zenretia.app.login.models.Connector;
import com.zenretia.app.menu.activities.ZenreTiaMenuActivity;

public class AnglersActivity extends ZenreTiaMenuActivity {

    /**
     * Extra keys; the checks in onCreate give them priority in the order followers, following,
     * type, signup, fishing water.
     */
    private static final String INTENT_ANGLERS_FOLLOWERS_USER_ID = "anglersFollowersUserId";
    private static final String INTENT_ANGLERS_FOLLOWING_USER_ID = "anglersFollowingUserId";
    private static final String INTENT_ANGLERS_FOLLOWING_WATER_ID = "fishingWaterId";
    private static final String INTENT_ANGLERS_LATITUDE = "anglersLatitude";
    private static final String INTENT_ANGLERS_LONGITUDE = "anglersLongitude";
    private static final String INTENT_ANGLERS_SIGNUP = "anglersSignup";
    private static final String INTENT_ANGLERS_TYPE = "anglersType";

    /**
     * Set only in the overview case, both when the fragment is first created and after a restore.
     */
    private AnglersFragment mAnglersFragment;
    private SearchView mSearchView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The first matching extra wins, so an intent with both a followers id and a type opens
        // the followers list.
        if (getIntent().hasExtra(INTENT_ANGLERS_FOLLOWERS_USER_ID)) {        // followers
            // A missing id cannot happen here because hasExtra was checked; 0 is only the required
            // default.
            int id = getIntent().getIntExtra(INTENT_ANGLERS_FOLLOWERS_USER_ID, 0);

            setTitle(R.string.zenretia_followers);

            // After a restore the fragment manager brings back the existing fragment, so a new one
            // is added only on first creation.
            if (savedInstanceState == null) {
                setFragment(FollowersAnglersFragment.newInstance(id));
            }
        } else if (getIntent().hasExtra(INTENT_ANGLERS_FOLLOWING_USER_ID)) {        // following
            int id = getIntent().getIntExtra(INTENT_ANGLERS_FOLLOWING_USER_ID, 0);

            setTitle(R.string.zenretia_following);

            if (savedInstanceState == null) {
                setFragment(FollowingAnglersFragment.newInstance(id));
            }
        } else if (getIntent().hasExtra(INTENT_ANGLERS_TYPE)) {       // paged
            String type = getIntent().getStringExtra(INTENT_ANGLERS_TYPE);
            // Coordinates default to 0 when the intent carries only a type.
            double latitude = getIntent().getDoubleExtra(INTENT_ANGLERS_LATITUDE, 0);
            double longitude = getIntent().getDoubleExtra(INTENT_ANGLERS_LONGITUDE, 0);

            setTitle(R.string.zenretia_anglers);

            if (savedInstanceState == null) {
                setFragment(PagedAnglersFragment.newInstance(type, latitude, longitude));
            }
        } else if (getIntent().getBooleanExtra(INTENT_ANGLERS_SIGNUP, false)) {       // signup
            setTitle(R.string.zenretia_signup_follow_anglers);

            if (savedInstanceState == null) {
                setFragment(SignupFollowAnglersFragment.newInstance());
            }
        } else if (getIntent().hasExtra(INTENT_ANGLERS_FOLLOWING_WATER_ID)) {        // following fishing water
            // Reuses the followers title for the fishing-water list.
            setTitle(R.string.zenretia_followers);

            int id = getIntent().getIntExtra(INTENT_ANGLERS_FOLLOWING_WATER_ID, 0);
            if (savedInstanceState == null) {
                setFragment(AnglersFollowingFishingWaterFragment.newInstance(id));
            }
        } else {                                           // anglers overview
            setTitle(R.string.zenretia_anglers);

            if (savedInstanceState == null) {
                setFragment(mAnglersFragment = AnglersFragment.newInstance());
            } else {
                // Gets the restored fragment back from the container, so search keeps working
                // after a configuration change.
                mAnglersFragment = (AnglersFragment) getSupportFragmentManager().findFragmentById(getFragmentContainerId());
            }
        }
    }

    @Override
    protected void onStart() {
        super.onStart();

        // Runs on every start, so returning to this screen during signup records the step again.
        if (getIntent().getBooleanExtra(INTENT_ANGLERS_SIGNUP, false)) {
            AnalyticsHelper.track(AnalyticsEvents.SignStep4);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        boolean res = false;
        MenuInflater inflater = getSupportMenuInflater();

        // Excludes the same three extras that onCreate checks first, so the rest of this block
        // follows the remaining branches of onCreate.
        if (!getIntent().hasExtra(INTENT_ANGLERS_FOLLOWERS_USER_ID) &&
                !getIntent().hasExtra(INTENT_ANGLERS_FOLLOWING_USER_ID) &&
                !getIntent().hasExtra(INTENT_ANGLERS_TYPE)) {

            //
            // signup activity
            //
            if (getIntent().getBooleanExtra(INTENT_ANGLERS_SIGNUP, false)) {
                // The signup menu holds the done item that onOptionsItemSelected handles.
                inflater.inflate(R.menu.signup_follow_anglers_activity, menu);
                res = true;
            } else {
                //
                // following fishing water: no menu
                //
                if (getIntent().hasExtra(INTENT_ANGLERS_FOLLOWING_WATER_ID)) {
                } else {
                    //
                    // standard anglers activity
                    //
                    inflater.inflate(R.menu.anglers_activity, menu);


                    // Only this overview branch uses mAnglersFragment, which is exactly the case
                    // in which onCreate sets it.
                    final MenuItem searchMenuItem = menu.findItem(R.id.zenretia_menu_search);
                    mSearchView = (SearchView) searchMenuItem.getActionView();
                    mSearchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {

                        @Override
                        public boolean onQueryTextSubmit(String query) {
                            // Hands the query to the fragment and collapses the search field;
                            // returning false leaves default submit handling in place.
                            mAnglersFragment.searchAnglers(query);
                            searchMenuItem.collapseActionView();
                            return false;
                        }

                        @Override
                        public boolean onQueryTextChange(String newText) {
                            // search text removed
                            if (newText == null || newText.length() == 0) {
                                // Clearing the field passes null to the fragment, and returning
                                // true marks the change as handled.
                                mAnglersFragment.searchAnglers(null);
                                return true;
                            }
                            return false;
                        }
                    });
                    res = true;
                }
            }
        }

        // True only when a menu was inflated, so the fishing-water list shows no options menu.
        return res;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean res = true;

        switch (item.getItemId()) {
            case R.id.zenretia_menu_invite:
                inviteFriends();
                break;
            case R.id.zenretia_menu_done:
                doneWithSignup();
                break;
            default:
                // Items not handled here, such as home navigation, go to the base menu activity.
                res = super.onOptionsItemSelected(item);
        }

        return res;
    }


    private void doneWithSignup() {
        // Clears the new-user flag and saves the connector before leaving, so the stored state no
        // longer marks the user as new.
        Connector con = ZenreTiaApplication.getApp().tryGetConnector();
        con.setNewUser(false);
        Connector.saveConnector(this, con);

        Intent intent = new Intent(this, MainActivity.class);
        // These three flags together start the main screen in a fresh task and drop the signup
        // screens from the back stack.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        startActivity(intent);
    }

    private void inviteFriends() {
        InviteHelper.inviteFriends(this);
    }

    /**
     * Base intent with no extras, which opens the anglers overview.
     */
    public static Intent anglersIntent(final Context context) {
        Intent intent = new Intent(context, AnglersActivity.class);
        return intent;
    }

    public static Intent followersAnglersActivity(Context context, int userId) {
        Intent res = anglersIntent(context);
        res.putExtra(INTENT_ANGLERS_FOLLOWERS_USER_ID, userId);
        return res;
    }

    public static Intent followingAnglersActivity(Context context, int userId) {
        Intent res = anglersIntent(context);
        res.putExtra(INTENT_ANGLERS_FOLLOWING_USER_ID, userId);
        return res;
    }

    public static Intent pagedAnglersActivity(Context context, String type, double latitude, double longitude) {
        Intent res = anglersIntent(context);
        res.putExtra(INTENT_ANGLERS_TYPE, type);
        res.putExtra(INTENT_ANGLERS_LATITUDE, latitude);
        res.putExtra(INTENT_ANGLERS_LONGITUDE, longitude);
        return res;
    }

    public static Intent signupFollowAnglersIntent(Context context) {
        Intent res = anglersIntent(context);
        res.putExtra(INTENT_ANGLERS_SIGNUP, true);
        return res;
    }
}

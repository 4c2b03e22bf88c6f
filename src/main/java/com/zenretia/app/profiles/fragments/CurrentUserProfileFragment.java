/*
 * Shows the signed-in user's own profile: loadUserData asks the server for homepage info through
 * the app's Connector, parses it into a CurrentUserProfileModel and passes it to the inherited
 * header and list adapters. loadFishingWaterCounter repeats the same call but refreshes only the
 * following and follower counts, then broadcasts the two following counts. Two local broadcast
 * receivers keep the header current, one for premium status and one for following counters. Both
 * receivers and the click handlers read mUserModel, so they depend on a load having finished
 * first; onDetach unregisters both receivers.
 */
package com.zenretia.app.profiles.fragments;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.ListView;

import com.zenretia.app.ZenreTiaApplication;
import com.zenretia.app.anglers.helpers.InviteHelper;
import com.zenretia.app.base.enums.LocalBroadcastActions;
import com.zenretia.app.base.util.Log;
import com.zenretia.app.login.helpers.LoginHelper;
import com.zenretia.app.login.models.Connector;
import com.zenretia.app.premium.helpers.PremiumHelper;
import com.zenretia.app.premium.models.PremiumStatusModel;
import com.zenretia.app.profiles.activities.FollowingActivity;
import com.zenretia.app.profiles.adapters.CurrentUserActionsAdapter;
import com.zenretia.app.profiles.adapters.UserStatsAdapter;
import com.zenretia.app.profiles.models.CurrentUserProfileModel;
import com.zenretia.app.profilestats.activities.ProfileStatisticsActivity;

import java.util.Map;

public class CurrentUserProfileFragment extends ProfileFragment {

    /**
     * Extra keys shared by the counter broadcast this fragment sends and the one its counter
     * receiver reads.
     */
    private static final String FOLLOWING_FISHINGWATER_COUNTER = "FOLLOWING_FISHINGWATER_COUNTER";
    private static final String FOLLOWING_ANGLER_COUNTER = "FOLLOWING_ANGLER_COUNTER";
    private static final String TAG = CurrentUserProfileFragment.class.getName();
    /**
     * Replaced by each successful server result and null until the first one arrives, so the
     * counter receiver, the following click listener and the statistics click all read whichever
     * load finished last.
     */
    private CurrentUserProfileModel mUserModel;

    /**
     * Created at most once, so repeated successful loads do not add the actions list to the
     * adapters a second time.
     */
    private CurrentUserActionsAdapter userActions;

    /**
     * Registered only after the first successful loadUserData, so the header and adapters it
     * touches already hold a user when a premium update arrives.
     */
    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The new status comes as a serializable extra under the key premiumStatus, and the
            // time-left view is shown only while that status is premium.
            PremiumStatusModel premiumStatusModel = (PremiumStatusModel) intent.getSerializableExtra("premiumStatus");

            getHeader().setPremiumStatusModel(premiumStatusModel);
            getHeader().setPremiumTimeLeftVisible(premiumStatusModel.isPremium());
            getAdapters().notifyDataSetChanged();
        }
    };

    private BroadcastReceiver mBroadcastCounterReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            // The action is checked again even though the filter already limits delivery to this
            // action.
            if (!intent.getAction().equals(LocalBroadcastActions.UpdateProfileFollowingCounter.toString())) {
                return;
            }
            // The update is dropped unless both counts are present, so the header is never set
            // from one real count and one default zero.
            if (!(intent.hasExtra(FOLLOWING_FISHINGWATER_COUNTER) && intent.hasExtra(FOLLOWING_ANGLER_COUNTER))) {
                return;
            }
            int followingFishingWatersCounter = intent.getIntExtra(FOLLOWING_FISHINGWATER_COUNTER, 0);
            int followingAnglersCounter = intent.getIntExtra(FOLLOWING_ANGLER_COUNTER, 0);

            mUserModel.setFollowingFishingwatersCount(followingFishingWatersCounter);
            mUserModel.setFollowingAnglersCount(followingAnglersCounter);
            getHeader().setFollowing(mUserModel.getTotalFollowingCount());

            // The listener reads the counts from mUserModel when clicked, so FollowingActivity
            // opens with the values stored just above.
            getHeader().setOnFollowingViewClicked(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startActivity(FollowingActivity.followingIntent(getActivity(), mUserModel.getUserId(),
                            mUserModel.getFollowingFishingwatersCount(), mUserModel.getFollowingAnglersCount()));
                }
            });
        }
    };

    /**
     * The user id and name in the arguments come from the current connector, so the fragment
     * always shows the logged-in account.
     */
    public static CurrentUserProfileFragment newInstance() {
        CurrentUserProfileFragment fragment = new CurrentUserProfileFragment();
        Connector connector = ZenreTiaApplication.getApp().tryGetConnector();

        Bundle args = new Bundle();
        args.putInt("userId", connector.getUserId());
        args.putString("userName", connector.getUsername());
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public void onResume() {
        super.onResume();
        // This receiver is registered again on every resume and removed only in onDetach, so the
        // counter still updates while the Following screen lies on top.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(LocalBroadcastActions.UpdateProfileFollowingCounter.toString());
        // Removing the receiver before adding it keeps a single registration however many times
        // onResume runs.
        LocalBroadcastManager
                .getInstance(ZenreTiaApplication.getApp())
                .unregisterReceiver(mBroadcastCounterReceiver);
        LocalBroadcastManager
                .getInstance(ZenreTiaApplication.getApp())
                .registerReceiver(mBroadcastCounterReceiver, intentFilter);
    }

    @Override
    public void onDetach() {
        super.onDetach();

        // Both receivers are removed here because neither is unregistered in onPause.
        LocalBroadcastManager
                .getInstance(ZenreTiaApplication.getApp())
                .unregisterReceiver(mBroadcastReceiver);
        LocalBroadcastManager
                .getInstance(ZenreTiaApplication.getApp())
                .unregisterReceiver(mBroadcastCounterReceiver);
    }

    /**
     * Called from each successful loadUserData result; the null check is what makes repeated calls
     * harmless.
     */
    private void addUserActions() {
        if (userActions == null) {
            userActions = new CurrentUserActionsAdapter(getActivity());
            addAdapter(userActions);
        }
    }

    @Override
    protected UserStatsAdapter createUserStatsAdapter(
            int catches, int trips, int records, int baitbox) {
        return UserStatsAdapter.createCurrentUserStatsAdapter(
                getActivity(), catches, trips, records, baitbox);
    }

    /**
     * Sends the connector's username and password as the two call parameters and fills the whole
     * profile from the result.
     */
    @Override
    protected void loadUserData() {
        Connector connector = ZenreTiaApplication.getApp().tryGetConnector();
        Object[] aParams = new Object[]{
                connector.getUsername(),
                connector.getPassword()
        };
        Log.d(TAG, "Params: " + connector.getUsername());
        connector.execAsyncMethod("dolphin.getHomepageInfo", aParams, new Connector.Callback() {

            @SuppressWarnings("unchecked")
            @Override
            public void callFinished(Object result) {
                Log.d(TAG, "dolphin.getHomepageInfo result: " + result.toString());
                // The result can arrive after the fragment has been removed; without this check
                // the header and getActivity calls would run on a detached fragment.
                if (isAdded()) {
                    Map<String, Object> profileData = (Map<String, Object>) result;

                    mUserModel = CurrentUserProfileModel.parse(profileData);

                    setUser(mUserModel);
                    PremiumStatusModel premiumStatusModel = mUserModel.getPremiumStatusModel();

                    // The shared premium state is pushed through PremiumHelper only when the
                    // server's status differs from the one the app already holds.
                    if (!ZenreTiaApplication.getApp().getPremiumStatus().equals(premiumStatusModel)) {
                        PremiumHelper.updatePremiumStatus(getActivity(), premiumStatusModel);
                    }
                    getHeader().setPremiumTimeLeftVisible(premiumStatusModel.isPremium());
                    getHeader().setPremiumStatusModel(premiumStatusModel);

                    addUserActions();

                    // Registration happens on every successful load, after the header has its
                    // first premium status.
                    IntentFilter filter = new IntentFilter();
                    filter.addAction(LocalBroadcastActions.PremiumStatusUpdate.toString());
                    LocalBroadcastManager
                            .getInstance(ZenreTiaApplication.getApp())
                            .registerReceiver(mBroadcastReceiver, filter);
                }
            }

            @Override
            public void callFailed(Exception exception) {
                // Failures are ignored.
            }
        }, this.getActivity());
    }

    /**
     * Same server call as loadUserData, but only the following and follower counts, the following
     * click listener and a counter broadcast are updated, and no adapters are rebuilt.
     */
    @Override
    public void loadFishingWaterCounter() {
        Connector connector = ZenreTiaApplication.getApp().tryGetConnector();

        Object[] aParams = new Object[]{
                connector.getUsername(),
                connector.getPassword()
        };
        Log.d(TAG, "Params: " + connector.getUsername());
        // The callback context falls back to the application when the fragment has no activity, so
        // this refresh can run while detached, though the isAdded check below still skips the UI
        // work.
        connector.execAsyncMethod("dolphin.getHomepageInfo", aParams, new Connector.Callback() {

            @SuppressWarnings("unchecked")
            @Override
            public void callFinished(Object result) {
                Log.d(TAG, "dolphin.getHomepageInfo result: " + result.toString());
                if (isAdded()) {
                    Map<String, Object> profileData = (Map<String, Object>) result;

                    mUserModel = CurrentUserProfileModel.parse(profileData);

                    getHeader().setFollowing(mUserModel.getTotalFollowingCount());
                    getHeader().setFollowers(mUserModel.getFollowersCount());

                    getHeader().setOnFollowingViewClicked(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            startActivity(FollowingActivity.followingIntent(getActivity(), mUserModel.getUserId(),
                                    mUserModel.getFollowingFishingwatersCount(), mUserModel.getFollowingAnglersCount()));
                        }
                    });

                    // Listeners for UpdateFollowingCounter get both following counts under the
                    // same keys the counter receiver reads, for example 3 fishing waters and 2
                    // anglers as two separate extras.
                    Intent broadcastIntent = new Intent(LocalBroadcastActions.UpdateFollowingCounter.toString());
                    broadcastIntent.putExtra(FOLLOWING_FISHINGWATER_COUNTER,
                            mUserModel.getFollowingFishingwatersCount());
                    broadcastIntent.putExtra(FOLLOWING_ANGLER_COUNTER,
                            mUserModel.getFollowingAnglersCount());
                    LocalBroadcastManager.getInstance(ZenreTiaApplication.getApp()).sendBroadcast(broadcastIntent);
                }
            }

            @Override
            public void callFailed(Exception exception) {
                // Failures are ignored.
            }
        }, this.getActivity() == null ? ZenreTiaApplication.getApp() : this.getActivity());
    }

    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {
        // Row ids are compared with the hashCode of the adapters' enum constants, so a match needs
        // the adapter to report those values as item ids; any other row goes to ProfileFragment.
        if (getAdapters().getAdapter(position) instanceof CurrentUserActionsAdapter) {
            if (id == CurrentUserActionsAdapter.UserActionType.Logout.hashCode()) {
                LoginHelper.logout(getActivity());
            } else if (id == CurrentUserActionsAdapter.UserActionType.Invite.hashCode()) {
                InviteHelper.inviteFriendsWithEmailOption(getActivity());
            }
        } else if (getAdapters().getAdapter(position) instanceof UserStatsAdapter) {
            // Opens statistics with the year statistics of the last loaded model, which needs a
            // finished load because mUserModel is read here.
            if (id == UserStatsAdapter.UserStatsType.Statistics.hashCode()) {
                startActivity(ProfileStatisticsActivity
                        .profileStatisticsIntent(getActivity(), mUserModel.getYearStatistics()));
            } else
                super.onListItemClick(l, v, position, id);
        } else
            super.onListItemClick(l, v, position, id);
    }
}

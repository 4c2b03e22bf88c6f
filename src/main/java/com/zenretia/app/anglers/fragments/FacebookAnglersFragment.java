/*
 * Invite screen for Facebook friends. One FacebookAnglersProvider feeds
 * ZenreTiaFriendsAnglersAdapter and FacebookFriendsAnglersAdapter, joined in that order by a
 * MergeAdapter, and the fragment listens to the provider to move from loading to empty. done takes
 * the selected Facebook ids and leaves at once when there are none. Otherwise it logs one
 * analytics event with the invite count and opens a Facebook requests dialog addressed to those
 * ids. The screen moves on only when the dialog returns a request id; in signup it then opens the
 * contact-friends search before finishing.
 */
package com.zenretia.app.anglers.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.commonsware.cwac.merge.MergeAdapter;
import com.facebook.FacebookException;
import com.facebook.FacebookOperationCanceledException;
import com.facebook.Session;
import com.facebook.widget.WebDialog;
import com.zenretia.app.R;
import com.zenretia.app.anglers.activities.InviteFriendsActivity;
import com.zenretia.app.anglers.adapters.FacebookFriendsAnglersAdapter;
import com.zenretia.app.anglers.adapters.ZenreTiaFriendsAnglersAdapter;
import com.zenretia.app.anglers.providers.FacebookAnglersProvider;
import com.zenretia.app.base.enums.AnalyticsEvents;
import com.zenretia.app.base.helpers.AnalyticsHelper;
import com.zenretia.app.login.activities.FindContactFriendsActivity;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;

public class FacebookAnglersFragment extends AbstractInviteAnglersFragment {

    public static final String KEY_INVITATION_SOURCE = "key_invitation_source";

    private MergeAdapter mAdapter;
    private ZenreTiaFriendsAnglersAdapter mZenreTiaFriends;
    private FacebookFriendsAnglersAdapter mFacebookFriends;
    private FacebookAnglersProvider mProvider;

    public static FacebookAnglersFragment newInstance(String source) {
        FacebookAnglersFragment fragment = new FacebookAnglersFragment();
        Bundle bundle = new Bundle();
        bundle.putString(KEY_INVITATION_SOURCE, source);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // setupProviders must run before setupAdapters, because both adapters are built with
        // mProvider.
        setupProviders();
        setupAdapters();
        setListAdapter(mAdapter);
    }

    @Override
    public void onViewCreated(View view, Bundle bundle) {
        super.onViewCreated(view, bundle);

        // Remove the list dividers
        getListView().setDividerHeight(0);
        getListView().setDivider(null);

        // Set loading view on start if adapter is loading
        if (mFacebookFriends.getProvider().isLoading() || mZenreTiaFriends.getProvider().isLoading()) {
            getEmptyView().showLoading();
        }
    }

    // ==========================================
    // AbstractInviteAnglersFragment
    // ==========================================

    @Override
    public void done() {
        // fetch a list of ids that the user wants to send the invitation to
        final List<Long> invites = mFacebookFriends.getInvites();

        // An empty selection skips both the dialog and the analytics and goes straight to the next
        // screen.
        if (invites.size() > 0) {
            sendAppInvites(invites);
        } else {
            nextSignupView();
        }
    }

    // ==========================================
    // Facebook
    // ==========================================

    private void sendAppInvites(final List<Long> invites) {

        // create the params
        final Bundle params = new Bundle();
        params.putString("message", getString(R.string.zenretia_facebook_invite_message));
        // The ids are joined into one comma-separated string for the dialog's "to" parameter; ids
        // 12 and 34 give "12,34".
        params.putString("to", StringUtils.join(invites, ","));

        // Analytics
        Map<String, String> flurryParams = new HashMap<String, String>();
        flurryParams.put("source", getArguments().getString(KEY_INVITATION_SOURCE));
        // The count is turned into a string because the analytics map holds only strings. The
        // event is logged before the dialog shows, so it is recorded whatever the user then does
        // in the dialog.
        flurryParams.put("count", Integer.toString(invites.size()));
        AnalyticsHelper.track(AnalyticsEvents.InvitedFriendFacebook.toString(), flurryParams);

        // show the dialog
        WebDialog requestsDialog = (new WebDialog.RequestsDialogBuilder(getActivity(),
                Session.getActiveSession(),
                params))
                .setOnCompleteListener(new WebDialog.OnCompleteListener() {

                    @Override
                    public void onComplete(Bundle values, FacebookException error) {
                        // Only a completed dialog that returns a request id moves on; an error or
                        // a missing id leaves the user on this screen.
                        if (error != null) {
                            if (error instanceof FacebookOperationCanceledException) {
                            }
                        } else {
                            final String requestId = values.getString("request");
                            if (requestId != null) {
                                nextSignupView();
                            }
                        }
                    }

                })
                .build();
        // show returns at once; the next screen is reached from the completion callback, not from
        // here.
        requestsDialog.show();

    }

    // ==========================================
    // Base
    // ==========================================

    private void nextSignupView() {
        // In signup, the flow continues to finding contact friends; outside signup, or with any
        // other host, the activity just finishes.
        if (getActivity() instanceof InviteFriendsActivity && ((InviteFriendsActivity) getActivity()).isSignup()) {
            Activity activity = getActivity();
            startActivity(FindContactFriendsActivity.findContactFriendsIntent(activity));
            activity.finish();
        } else {
            getActivity().finish();
        }
    }

    // ==========================================
    // Configuration
    // ==========================================

    private void setupAdapters() {

        // Adding order sets row order: mZenreTiaFriends rows come first, then mFacebookFriends
        // rows.
        mAdapter = new MergeAdapter();

        mZenreTiaFriends = new ZenreTiaFriendsAnglersAdapter(getActivity(), mProvider);
        mAdapter.addAdapter(mZenreTiaFriends);

        mFacebookFriends = new FacebookFriendsAnglersAdapter(getActivity(), mProvider);
        mAdapter.addAdapter(mFacebookFriends);
    }

    private void setupProviders() {
        mProvider = new FacebookAnglersProvider(getActivity());
        mProvider.setListener(this);
    }

    @Override
    public synchronized void loadedData() {
        if (getEmptyView() != null && !mZenreTiaFriends.getProvider().isLoading() && !mFacebookFriends.getProvider().isLoading()) {
            getEmptyView().showEmpty();
        }
    }

}

/*
 * Invite screen for phone contacts. One ContactsAnglersProvider feeds
 * ZenreTiaContactsAnglersAdapter and ContactsAnglersAdapter, shown one after the other through a
 * MergeAdapter. The fragment listens to the provider and switches to the empty state once both
 * adapters' providers stop loading. done records analytics for the selected invites and then
 * leaves the screen, opening the follow-anglers step first when the host is in signup.
 */
package com.zenretia.app.anglers.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.commonsware.cwac.merge.MergeAdapter;
import com.zenretia.app.anglers.activities.AnglersActivity;
import com.zenretia.app.anglers.activities.InviteFriendsActivity;
import com.zenretia.app.anglers.adapters.ContactsAnglersAdapter;
import com.zenretia.app.anglers.adapters.ZenreTiaContactsAnglersAdapter;
import com.zenretia.app.anglers.providers.ContactsAnglersProvider;
import com.zenretia.app.base.enums.AnalyticsEvents;
import com.zenretia.app.base.helpers.AnalyticsHelper;

import java.util.HashMap;
import java.util.Map;

public class ContactsAnglersFragment extends AbstractInviteAnglersFragment {

    private static final String TAG = ContactsAnglersFragment.class.getSimpleName();

    public static final String KEY_INVITATION_SOURCE = "key_invitation_source";

    private MergeAdapter mAdapter;
    private ZenreTiaContactsAnglersAdapter mZenreTiaContacts;
    private ContactsAnglersAdapter mContacts;
    private ContactsAnglersProvider mProvider;

    public static ContactsAnglersFragment newInstance(String source) {
        ContactsAnglersFragment fragment = new ContactsAnglersFragment();
        Bundle bundle = new Bundle();
        bundle.putString(KEY_INVITATION_SOURCE, source);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // Order matters: setupAdapters passes mProvider to both adapters, so it would still be
        // null if providers were not set up first.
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
        if (mZenreTiaContacts.getProvider().isLoading() || mContacts.getProvider().isLoading()) {
            getEmptyView().showLoading();
        }
    }

    // ==========================================
    // AbstractInviteAnglersFragment
    // ==========================================

    @Override
    public void done() {

        Map<String, String> params = new HashMap<>();
        // The source is the value newInstance wrote into the arguments; every event from this call
        // carries the same params map.
        params.put("source", getArguments().getString(KEY_INVITATION_SOURCE));

        // Fires the same event once per selected contact, so three invites yield three identical
        // events, and no invites yield none.
        for (int i = 0; i < mContacts.getInvites().size(); i++) {
            AnalyticsHelper.track(AnalyticsEvents.InvitedFriendContacts.toString(), params);
        }

        nextSignupView();
    }

    // ==========================================
    // Base
    // ==========================================

    private void nextSignupView() {
        // Only an InviteFriendsActivity in signup mode continues to the follow-anglers step; any
        // other host just finishes.
        if (getActivity() instanceof InviteFriendsActivity && ((InviteFriendsActivity) getActivity()).isSignup()) {
            Activity activity = getActivity();
            startActivity(AnglersActivity.signupFollowAnglersIntent(activity));
            activity.finish();
        } else {
            getActivity().finish();
        }
    }

    // ==========================================
    // Configuration
    // ==========================================

    private void setupAdapters() {

        mAdapter = new MergeAdapter();

        mZenreTiaContacts = new ZenreTiaContactsAnglersAdapter(getActivity(), mProvider);
        // Adding order sets row order: all rows of mZenreTiaContacts come before those of
        // mContacts.
        mAdapter.addAdapter(mZenreTiaContacts);

        mContacts = new ContactsAnglersAdapter(getActivity(), mProvider);
        mAdapter.addAdapter(mContacts);
    }

    private void setupProviders() {
        mProvider = new ContactsAnglersProvider(getActivity());
        mProvider.setListener(this);
    }

    @Override
    public synchronized void loadedData() {
        if (getEmptyView() != null && !mZenreTiaContacts.getProvider().isLoading() && !mContacts.getProvider().isLoading()) {
            getEmptyView().showEmpty();
        }
    }
}

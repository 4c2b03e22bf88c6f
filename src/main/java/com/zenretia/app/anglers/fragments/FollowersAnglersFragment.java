/*
 * Lists anglers through a FollowersAnglersAdapter for one user id. newInstance stores the id in
 * the arguments under "anglerUserId". createAnglersAdapters, run from the base onCreate, reads it
 * back under that same key.
 */
package com.zenretia.app.anglers.fragments;

import android.os.Bundle;

import com.zenretia.app.anglers.adapters.AbstractAnglersAdapter;
import com.zenretia.app.anglers.adapters.FollowersAnglersAdapter;

public class FollowersAnglersFragment extends AbstractAnglersFragment {

    public static FollowersAnglersFragment newInstance(int anglerUserId) {
        FollowersAnglersFragment instance = new FollowersAnglersFragment();

        Bundle args = new Bundle();
        args.putInt("anglerUserId", anglerUserId);
        instance.setArguments(args);

        return instance;
    }

    @Override
    protected AbstractAnglersAdapter createAnglersAdapters() {
        return new FollowersAnglersAdapter(getActivity(), getArguments().getInt("anglerUserId"));
    }
}

/*
 * Lists anglers through a FollowingAnglersAdapter for one user id. newInstance stores the id in
 * the arguments under "anglerUserId". createAnglersAdapters, run from the base onCreate, reads it
 * back under that same key.
 */
package com.zenretia.app.anglers.fragments;

import android.os.Bundle;

import com.zenretia.app.anglers.adapters.AbstractAnglersAdapter;
import com.zenretia.app.anglers.adapters.FollowingAnglersAdapter;

public class FollowingAnglersFragment extends AbstractAnglersFragment {

    public static FollowingAnglersFragment newInstance(int anglerUserId) {
        FollowingAnglersFragment instance = new FollowingAnglersFragment();

        Bundle args = new Bundle();
        args.putInt("anglerUserId", anglerUserId);
        instance.setArguments(args);

        return instance;
    }

    @Override
    protected AbstractAnglersAdapter createAnglersAdapters() {
        return new FollowingAnglersAdapter(getActivity(), getArguments().getInt("anglerUserId"));
    }
}

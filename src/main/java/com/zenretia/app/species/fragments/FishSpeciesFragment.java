/*
 * Shows the species list and lets the user search it. The common-species adapter is created once
 * and cached, while each non-empty search builds a fresh adapter for that query; tapping a row
 * opens that fish's detail screen.
 */
package com.zenretia.app.species.fragments;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.zenretia.app.base.fragments.ZenreTiaListFragment;
import com.zenretia.app.species.activities.FishDetailsActivity;
import com.zenretia.app.species.adapters.SpeciesAdapter;
import com.zenretia.app.species.models.FishModel;

public class FishSpeciesFragment extends ZenreTiaListFragment {

    private final static String TAG = FishSpeciesFragment.class.getName();
    private SpeciesAdapter mCommonAdapter;

    public static FishSpeciesFragment newInstance() {
        FishSpeciesFragment fragment = new FishSpeciesFragment();
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The provider starts loading in its constructor, so this adapter is already loading here;
        // the fragment is set as the provider's listener before the adapter is shown.
        getSpeciesAdapter().getProvider().setListener(this);
        setListAdapter(getSpeciesAdapter());
    }
    
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // If loading is still under way once the view exists, the empty view shows its loading
        // state.
        if (getSpeciesAdapter().getProvider().isLoading()) {
            getEmptyView().showLoading();
        }
    }

    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {
        FishModel fish = (FishModel) getListAdapter().getItem(position);
        startActivity(FishDetailsActivity.fishDetailsIntent(getActivity(), fish.getId(), fish.getName()));
    }
    
    public void searchFish(String query) {
        // An empty query restores the cached common list without reloading. A null query is not
        // treated as empty and takes the search branch.
        if (query != null && query.length() == 0) {
            setListAdapter(getSpeciesAdapter());
        } else {
            getEmptyView().showLoading();
            SpeciesAdapter adapter = getSpeciesQueryAdapter(query);
            adapter.getProvider().setListener(this);
            setListAdapter(adapter);
        }
    }
        
    protected synchronized SpeciesAdapter getSpeciesAdapter() {
        if (mCommonAdapter == null) {
            mCommonAdapter = new SpeciesAdapter(getActivity());
        }
        return mCommonAdapter;
    }
    
    protected SpeciesAdapter getSpeciesQueryAdapter(String query) {
        return new SpeciesAdapter(getActivity(), query);
    }
}

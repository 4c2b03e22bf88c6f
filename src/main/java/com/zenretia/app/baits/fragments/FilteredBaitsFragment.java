/*
 * Lists baits from AnalyzeBaitsAdapter, optionally narrowed by a filter map passed through the
 * arguments, and opens the details screen for a tapped bait. The filter travels as a serialized
 * HashMap and is read back once in onCreate.
 */
package com.zenretia.app.baits.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.zenretia.app.analyze.adapters.AnalyzeBaitsAdapter;
import com.zenretia.app.analyze.models.AnalyzeBaitItemModel;
import com.zenretia.app.baits.activities.BaitDetailsActivity;

import java.util.HashMap;

public class FilteredBaitsFragment extends BaitsListFragment {

    private static final String KEY_BAITS_FILTER = "baits_filter";

    private HashMap<String, Object> mFilter;
    private AnalyzeBaitsAdapter mAdapter;

    public static FilteredBaitsFragment newInstance() {
        FilteredBaitsFragment fragment = new FilteredBaitsFragment();
        return fragment;
    }

    public static FilteredBaitsFragment newInstance(HashMap<String, Object> filter) {
        FilteredBaitsFragment fragment = new FilteredBaitsFragment();
        Bundle arguments = new Bundle();
        arguments.putSerializable(KEY_BAITS_FILTER, filter);
        fragment.setArguments(arguments);
        return fragment;
    }

    public static FilteredBaitsFragment newInstanceWithFishingWater(int fishingWaterId) {
        HashMap<String, Object> filter = new HashMap<>();
        // The id is autoboxed to Integer under the key fishing_water_id, and the map then goes
        // through newInstance(filter).
        filter.put("fishing_water_id", fishingWaterId);
        FilteredBaitsFragment fragment = newInstance(filter);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // newInstance() sets no arguments
        Bundle arguments = getArguments();
        // Without arguments the filter is null and is passed to the adapter as is. The raw cast
        // assumes the stored value is the HashMap written by newInstance.
        mFilter = arguments != null ? (HashMap) arguments.getSerializable(KEY_BAITS_FILTER) : null;
        mAdapter = new AnalyzeBaitsAdapter(getActivity(), mFilter);
        setListAdapter(mAdapter);
    }

    @Override
    public void onListItemClick(final ListView lv, final View v, final int position, final long id) {
        // The item comes straight from mAdapter, the same adapter set in onCreate, and its id,
        // group, colour flag and name build the details intent. Unlike the other bait lists, there
        // is no picker branch here.
        final AnalyzeBaitItemModel item = (AnalyzeBaitItemModel) mAdapter.getItem(position);
        final Intent intent = BaitDetailsActivity.baitDetailsIntent(
                getActivity(),
                item.getId(),
                item.getProductGroupId(),
                item.isColor(),
                item.getName()
        );
        startActivity(intent);
    }
}

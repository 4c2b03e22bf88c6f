/*
 * Baitbox list used for bait filtering: it supplies filter-aware baitbox adapters, with or without
 * a category. Each tap toggles a product's id in the "mfmBait" filter entry and updates that row's
 * checkbox to the new state. Three public factories funnel into one private newInstance that
 * stores the category and user id arguments, leaving the unused one null.
 */
package com.zenretia.app.filter.fragments;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.zenretia.app.baits.adapters.BaitboxAdapter;
import com.zenretia.app.baits.fragments.BaitboxFragment;
import com.zenretia.app.baits.models.BaitProductModel;
import com.zenretia.app.baits.views.BaitboxProductListViewItem;
import com.zenretia.app.filter.adapters.FilterBaitboxAdapter;
import com.zenretia.app.filter.interfaces.FilterInterface;

public class FilterBaitboxFragment extends BaitboxFragment {

    private static final String key = "mfmBait";

    public static FilterBaitboxFragment newInstance() {
        // Stores null for both the category id and the user id.
        return newInstance(null, null);
    }

    public static FilterBaitboxFragment newInstanceWithCategory(int categoryId) {
        return newInstance(categoryId, null);
    }

    public static FilterBaitboxFragment newInstanceWithUser(int userId) {
        return newInstance(null, userId);
    }

    private static FilterBaitboxFragment newInstance(Integer categoryId, Integer userId) {
        FilterBaitboxFragment fragment = new FilterBaitboxFragment();

        Bundle arguments = new Bundle();
        arguments.putSerializable("baitboxCategoryId", categoryId);
        arguments.putSerializable("baitboxUserId", userId);
        fragment.setArguments(arguments);

        return fragment;
    }

    @Override
    protected BaitboxAdapter createBaitboxAdapter() {
        // Both adapter factories pass the host activity as FilterInterface, so the activity must
        // implement that interface.
        return new FilterBaitboxAdapter(getActivity(), (FilterInterface) getActivity());
    }

    @Override
    protected BaitboxAdapter createBaitboxAdapter(int categoryId) {
        return new FilterBaitboxAdapter(getActivity(), categoryId, (FilterInterface) getActivity());
    }

    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {
        BaitProductModel item = (BaitProductModel) l.getItemAtPosition(position);

        FilterInterface filterInterface = (FilterInterface) getActivity();

        // Current membership is checked first; the row then shows !isFiltered, which is the state
        // just written.
        boolean isFiltered = filterInterface.isFiltered(key, item.getId());

        if (isFiltered) {
            filterInterface.removeFilterValue(key, item.getId());
        } else {
            filterInterface.addFilterValue(key, item.getId());
        }

        ((BaitboxProductListViewItem) v).setChecked(!isFiltered);
    }
}

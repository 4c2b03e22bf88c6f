/*
 * Builds a records screen with three lists of the same filtered catches, sorted by date, by weight
 * and by length, each in its own pager page. It relies on its parent class for the pager adapter,
 * the segment controls and getFilter. setupSegments hides the type segment and gives its space to
 * the order segment, which starts on the date option.
 */
package com.zenretia.app.catches.fragments;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.zenretia.app.R;
import com.zenretia.app.catches.enums.CatchesSortEnum;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class CatchesRecordsFragment extends CatchesFragment {

    @SuppressWarnings("unused")
	private final static String TAG = CatchesRecordsFragment.class.getSimpleName();

    /**
     * Stores only the filter; no sort order is needed here because each page chooses its own.
     */
    public static CatchesRecordsFragment newInstance(HashMap<String, Object> filter) {

        CatchesRecordsFragment fragment = new CatchesRecordsFragment();

        Bundle arguments = new Bundle();
        arguments.putSerializable("catchesFilter", filter);
        fragment.setArguments(arguments);

        return fragment;
    }

    /**
     * The owner filter is a list holding one Integer, so ownerId 7 becomes "owner" → [7], unlike
     * the string value the list fragment's factory stores.
     */
    public static CatchesRecordsFragment newInstanceWithOwner(int ownerId) {
        HashMap<String, Object> filter = new HashMap<String, Object>();
        List<Integer> owners = new ArrayList<Integer>();
        owners.add(ownerId);
        filter.put("owner", owners);

        return newInstance(filter);
    }

    @Override
    protected void populateViewPagerAdapter() {
        // Pages are added in the order Date, Weight, Length, and each gets the same filter from
        // getFilter.
        mAdapter.addFragment(CatchesRecordsListFragment.newInstance(CatchesSortEnum.Date, getFilter()),
                             getString(R.string.zenretia_date));
        mAdapter.addFragment(CatchesRecordsListFragment.newInstance(CatchesSortEnum.Weight, getFilter()),
                             getString(R.string.zenretia_weight));
        mAdapter.addFragment(CatchesRecordsListFragment.newInstance(CatchesSortEnum.Length, getFilter()),
                             getString(R.string.zenretia_length));
    }

    protected void setupSegments() {
        super.setupSegments();
        // Setting the type segment to GONE with weight 0 leaves its share of the row to the order
        // segment.
        mTypeSegment.setVisibility(View.GONE);
        ((LinearLayout.LayoutParams) mTypeSegment.getLayoutParams()).weight = 0;
        ((LinearLayout.LayoutParams) mOrderSegment.getLayoutParams()).weight = 5;
        // A weight sum of 3 fits the three sort options, matching the three pages added above.
        mOrderSegment.setWeightSum(3);
        // Starts on the date segment, consistent with the Date list being added first.
        mOrderSegment.check(R.id.zenretia_date_segment);
    }
}

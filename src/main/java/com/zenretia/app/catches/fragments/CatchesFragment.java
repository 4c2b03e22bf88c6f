/*
 * Hosts six catch pages in a ViewPager, three lists and then three grids, each sorted by date,
 * weight and length, and all sharing one filter map. Two radio groups, order and type, stay in
 * step with the pager through one rule: page = orderIndex + pagesPerType × typeIndex. pagesPerType
 * is the page count divided by 2 when the type group is visible, and by 1 otherwise. A radio
 * change computes the page and jumps to it, and a page change sets both radios back from the
 * index. Filter setters write into mFilter and copy it into the arguments, and setFilter also
 * forwards it to every page.
 */
package com.zenretia.app.catches.fragments;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioGroup;

import com.zenretia.app.R;
import com.zenretia.app.base.fragments.ZenreTiaFragment;
import com.zenretia.app.catches.adapters.CatchesPagerAdapter;
import com.zenretia.app.catches.enums.CatchesSortEnum;
import com.zenretia.app.catches.interfaces.CatchesFragmentInterface;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class CatchesFragment extends ZenreTiaFragment implements
    CatchesFragmentInterface, RadioGroup.OnCheckedChangeListener
{
    private static final String TAG = CatchesFragment.class.getSimpleName();

    /**
     * Holds the pages in the order populateViewPagerAdapter adds them. The index arithmetic
     * depends on that order.
     */
    protected CatchesPagerAdapter mAdapter;
    /**
     * Maps filter keys to id values. The same map instance is given to every page when the pages
     * are created.
     */
    private HashMap<String, Object> mFilter;
    private ViewPager mPager;
    /**
     * Null until the first onViewCreated. It then tracks the selected page, so a recreated view
     * returns to it.
     */
    private Integer currentIndex;

    // Controls
    protected RadioGroup mOrderSegment;
    protected RadioGroup mTypeSegment;

    public static CatchesFragment newInstance()
    {
        return newInstance(new HashMap<String, Object>());
    }

    public static CatchesFragment newInstanceWithBait(int baitId)
    {
        HashMap<String, Object> filter = new HashMap<String, Object>();
        // The filter value is a list holding the single id.
        List<Integer> baits = new ArrayList<Integer>();
        baits.add(baitId);
        filter.put("mfmBait", baits);
        return newInstance(filter);
    }

    public static CatchesFragment newInstanceWithFish(int fishId)
    {
        HashMap<String, Object> filter = new HashMap<String, Object>();
        List<Integer> fishes = new ArrayList<Integer>();
        fishes.add(fishId);
        filter.put("mfmFish", fishes);
        return newInstance(filter);
    }

    public static CatchesFragment newInstanceWithOwner(int ownerId)
    {
        HashMap<String, Object> filter = new HashMap<String, Object>();
        List<Integer> owners = new ArrayList<Integer>();
        owners.add(ownerId);
        filter.put("owner", owners);

        CatchesFragment catchesFragment = newInstance(filter);
        // Adds to the bundle that newInstance just attached. onViewCreated reads this flag to
        // start on page 0.
        catchesFragment.getArguments().putBoolean("catchesProfile", true);
        return catchesFragment;
    }

    public static CatchesFragment newInstance(HashMap<String, Object> filter)
    		{
        CatchesFragment fragment = new CatchesFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("catchesFilter", filter);
        fragment.setArguments(bundle);
        return fragment;
    }

    public static CatchesFragment newInstanceWithFishingWater(int fishingWaterId) {
        HashMap<String, Object> filter = new HashMap<String, Object>();

        // Stored as a bare Integer, not as a list like the other factory filters.
        filter.put("fishing_water_id", fishingWaterId);

        CatchesFragment catchesFragment = newInstance(filter);

        catchesFragment.getArguments().putBoolean("fishingwaterCatches", true);

        return catchesFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // Read from the arguments, so a recreated fragment sees the filter saveFilter stored last.
        mFilter =  (HashMap<String, Object>) getArguments().getSerializable("catchesFilter");

        mAdapter = new CatchesPagerAdapter(getChildFragmentManager());

        // Pages are added in onCreate, before any view exists, so the pager gets a full adapter in
        // setupViewPager.
        populateViewPagerAdapter();
    }

    protected void populateViewPagerAdapter()
    {
        // The order here must match the index rule. Indices 0 to 2 are lists in date, weight and
        // length order, and 3 to 5 are the grids in the same order. Reordering breaks the mapping
        // between radios and pages.
        mAdapter.addFragment(CatchesListFragment.newInstance(CatchesSortEnum.Date, mFilter), getString(R.string.zenretia_date));
        mAdapter.addFragment(CatchesListFragment.newInstance(CatchesSortEnum.Weight, mFilter), getString(R.string.zenretia_weight));
        mAdapter.addFragment(CatchesListFragment.newInstance(CatchesSortEnum.Length, mFilter), getString(R.string.zenretia_length));
        mAdapter.addFragment(CatchesGridFragment.newInstance(CatchesSortEnum.Date, mFilter), getString(R.string.zenretia_date));
        mAdapter.addFragment(CatchesGridFragment.newInstance(CatchesSortEnum.Weight, mFilter), getString(R.string.zenretia_weight));
        mAdapter.addFragment(CatchesGridFragment.newInstance(CatchesSortEnum.Length, mFilter), getString(R.string.zenretia_length));
    }

    public void setBait(int baitId)
    {
        // Stores a String array rather than the list used by the factories. It updates only
        // mFilter and the arguments, not the pages that were already created.
        this.mFilter.put("mfmBait", new String[]{ Integer.toString(baitId) });
        saveFilter();
    }

    public void setFish(int fishId)
    {
        this.mFilter.put("mfmFish", new String[]{Integer.toString(fishId)});
        saveFilter();
    }

    public void setOwner(int ownerId)
    {
        this.mFilter.put("owner", new String[]{Integer.toString(ownerId)});
        saveFilter();
    }

    public void setTrip(int tripId)
    {
        this.mFilter.put("trip", new String[]{Integer.toString(tripId)});
        saveFilter();
    }

    public HashMap<String, Object> getFilter()
    {
        return this.mFilter;
    }

    @Override
    public void setFilter(HashMap<String, Object> filter)
    {
        this.mFilter = filter;
        saveFilter();

        // Delegate filter setter
        for (int i = 0; i < this.mAdapter.getCount(); i++) {
            CatchesFragmentInterface catchesFragmentInterface = (CatchesFragmentInterface)mAdapter.getItem(i);
            catchesFragmentInterface.setFilter(this.mFilter);
        }
    }

    private void saveFilter()
    {
    	getArguments().putSerializable("catchesFilter", this.mFilter);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        return inflater.inflate(R.layout.zenretia_catches_fragment, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle bundle)
    {
        super.onViewCreated(view, bundle);
        setupSegments();

        // Profile and fishing-water variants start on page 0. Otherwise, with both groups visible,
        // 6 / 2 = 3 selects the first grid page (date). With the type group hidden, the start is
        // 0.
        if (this.currentIndex == null && this.getArguments() != null && (this.getArguments().getBoolean("catchesProfile", false) || this.getArguments().getBoolean("fishingwaterCatches", false))) {
            this.currentIndex = 0;
        } else if (currentIndex == null && this.numberOfSegments() > 1) {
            this.currentIndex = this.mAdapter.getCount() / this.numberOfSegments();
        } else if (currentIndex == null) {
            this.currentIndex = 0;
        }

        setupViewPager();
    }

    protected void setupViewPager()
    {
        mPager = (ViewPager) getView().findViewById(R.id.pager);
        // A limit equal to the page count keeps all six pages alive, so switching pages never
        // rebuilds them.
        mPager.setOffscreenPageLimit(this.mAdapter.getCount());
        mPager.setAdapter(this.mAdapter);

        // Set the segments accordingly
        mOrderSegment.check(getOrderSegmentIdForIndex(0));
        mTypeSegment.check(getTypeSegmentIdForIndex(0));

        mPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener()
        {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
            {

            }

            @Override
            public void onPageSelected(int index) {
                currentIndex = index;

                // For example, page 4 of 6 with two groups gives 6 / 2 = 3 pages per type. The
                // order is 4 % 3 = 1 (weight) and the type is 4 / 3 = 1 (photos).
                mOrderSegment.check(getOrderSegmentIdForIndex(index % (mAdapter.getCount() / numberOfSegments())));
                mTypeSegment.check(getTypeSegmentIdForIndex(index / (mAdapter.getCount() / numberOfSegments())));
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        this.mPager.setCurrentItem(this.currentIndex);
    }

    protected void setupSegments()
    {
        // Order segment
        mOrderSegment = (RadioGroup)getView().findViewById(R.id.order_segment);
        mOrderSegment.setOnCheckedChangeListener(this);

        mTypeSegment = (RadioGroup)getView().findViewById(R.id.type_segment);
        mTypeSegment.setOnCheckedChangeListener(this);
    }

    private int numberOfSegments()
    {
        // Depends only on the type group's visibility. When it is hidden, all pages count as one
        // type.
        return mTypeSegment.getVisibility() == View.VISIBLE ? 2 : 1;
    }

    private int getTypeSegmentIdForIndex(int index)
    {
        // Any index other than 0 or 1 falls back to the all segment.
        switch (index) {
            case 0:
                return R.id.zenretia_catches_all_segment;//Detailed index
            case 1:
                return R.id.zenretia_catches_photos_segment;//Images index
        }
        return R.id.zenretia_catches_all_segment;//Detailed index
    }

    private int getTypeSegmentIndexForId(int id)
    {
        switch (id) {
            case R.id.zenretia_catches_all_segment:
                return 0;//Detailed index
            case R.id.zenretia_catches_photos_segment:
                return 1;//Images index
        }
        return 0;//Detailed index
    }

    private int getOrderSegmentIdForIndex(int index)
    {
        // Any index above 2 falls back to the date segment.
        switch (index) {
            //Date index
            case 0:
                return R.id.zenretia_date_segment;
            //Weight index
            case 1:
                return R.id.zenretia_weight_segment;
            //Length index
            case 2:
                return R.id.zenretia_length_segment;
        }
        return R.id.zenretia_date_segment;//Date index
    }

    private int getOrderSegmentIndexForId(int id)
    {
        switch (id) {
            //Date index
            case R.id.zenretia_date_segment:
                return 0;
            //Weight index
            case R.id.zenretia_weight_segment:
                return 1;
            //Length index
            case R.id.zenretia_length_segment:
                return 2;
        }
        return 0;//Date index
    }

    @Override
    public void onCheckedChanged(RadioGroup radioGroup, int checkedId)
    {
        // Lets get dangerous and not check if it was the user who changed the segment
        if (null != this.mPager) {

            // Recomputes from both groups' current checks, whichever group fired. For example,
            // weight (1) with photos (1) and six pages gives 1 + 3 × 1 = 4. The jump is made
            // without smooth scrolling.
            int index = this.getOrderSegmentIndexForId(this.mOrderSegment.getCheckedRadioButtonId()) +
                    (this.mAdapter.getCount() / this.numberOfSegments()) *
                            getTypeSegmentIndexForId(this.mTypeSegment.getCheckedRadioButtonId());

            this.mPager.setCurrentItem(index, false);
        }
    }
}

/*
 * Tabbed fragment that binds a pager adapter to a ViewPager and a tab indicator, and tracks the
 * selected tab so the pager opens on it. onViewCreated dereferences mAdapter, so setAdapter must
 * be called before the view is created; a later call rebinds the pager and refreshes the tabs.
 */
package com.zenretia.app.base.fragments;

import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zenretia.app.R;
import com.viewpagerindicator.TabPageIndicator;

public class ZenreTiaTabFragment extends ZenreTiaFragment {

    private static final String TAG = ZenreTiaTabFragment.class.getSimpleName();


    /**
     * Before the view exists this only stores the adapter; afterwards it also rebinds the pager
     * and refreshes the tabs.
     */
    public void setAdapter(PagerAdapter adapter) {
        this.mAdapter = adapter;
        if (mPager != null) {
            mPager.setAdapter(mAdapter);
            // The offscreen limit equals the page count, so with 4 tabs every page stays alive and
            // none is recreated when the user switches tabs.
            mPager.setOffscreenPageLimit(mAdapter.getCount());
            notifyTabsChanged();
        }
    }

    protected PagerAdapter mAdapter;
    protected ViewPager mPager;
    protected TabPageIndicator mTabIndicator;

    protected int selectedTab;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reset on each onCreate and not kept in saved state, so a recreated fragment starts on
        // the first tab.
        selectedTab = 0;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Unlike the other fragments here, this inflates against the container with attachToRoot
        // false, so the XML root's layout params apply.
        return inflater.inflate(R.layout.zenretia_view_pager_fragment, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mPager = (ViewPager) view.findViewById(R.id.pager);
        mPager.setAdapter(mAdapter);
        mPager.setCurrentItem(selectedTab);
        mPager.setOffscreenPageLimit(mAdapter.getCount());

        mTabIndicator = (TabPageIndicator) view.findViewById(R.id.tab_indicator);
        mTabIndicator.setViewPager(mPager);
        mTabIndicator.setCurrentItem(selectedTab);
        // The listener is set on the indicator, which is bound to the pager; only selection events
        // are used, to keep selectedTab current.
        mTabIndicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                selectedTab = position;
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

    }

    /**
     * Refreshes both the adapter and the indicator so the tab titles match the pages; it needs
     * mTabIndicator, so it works only after the view exists.
     */
    public void notifyTabsChanged() {
        mAdapter.notifyDataSetChanged();
        mTabIndicator.notifyDataSetChanged();
    }


}

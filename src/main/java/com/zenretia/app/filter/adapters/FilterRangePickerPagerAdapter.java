package com.zenretia.app.filter.adapters;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.zenretia.app.base.models.structure.StructureRangeData;
import com.zenretia.app.pickers.views.RangePickerView;

/**
 * Pager with exactly two pages for one StructureRangeData: page 0 edits the minimum and page 1
 * edits the maximum.
 */
public class FilterRangePickerPagerAdapter extends PagerAdapter {
	private StructureRangeData mData;
	/**
	 * These hold values given before the picker views exist, and each is applied when its view is
	 * first created. Only Double and Integer values reach a picker; other types are kept but
	 * ignored.
	 */
	private Object mMinValue;
	private Object mMaxValue;
	
	public FilterRangePickerPagerAdapter(StructureRangeData data)
	{
		super();
		
		mData = data;
	}
	
	/**
     * Return the number of views available.
     */
    @Override
    public int getCount() {
        // Two pages: min and max
    	return 2;
    }
    
    /**
     * Determines whether a page View is associated with a specific key object
     * as returned by instantiateItem(ViewGroup, int). This method is required
     * for a PagerAdapter to function properly.
     *
     * @param view Page View to check for association with <code>object</code>
     * @param object Object to check for association with <code>view</code>
     * @return true if <code>view</code> is associated with the key object <code>object</code>
     */
    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Each page's key object is its view, since instantiateItem returns the view itself.
        return view == object;
    }

    /**
     * Each view is created once and then reused by later instantiateItem calls, so a page keeps
     * its entered value.
     */
    private RangePickerView mMinPickerView;
    private RangePickerView mMaxPickerView;
 
    /**
     * Instantiate the <code>View</code> which should be displayed at <code>position</code>.
     *
     * @param container The containing View in which the page will be shown.
     * @param position The page position to be instantiated.
     * @return Returns an Object representing the new page. This does not need to be a View,
     * but can be some other container of the page.
     */
    @Override
    public Object instantiateItem(ViewGroup container, int position) {
    	View view = null;
    	
    	// Positions other than 0 and 1 add nothing and return null.
    	if (position == 0)
    	{
	    	if (mMinPickerView == null)
	    	{
	    		mMinPickerView = new RangePickerView(container.getContext(), mData);
	    		// The stored value is applied only when the view is first created. Later values
	    		// arrive through setMinValue.
	    		if (mMinValue != null)
	    		{
	    			if (mMinValue instanceof Double)
	    				mMinPickerView.setValue(((Double)mMinValue).doubleValue());
	    			else if (mMinValue instanceof Integer)
	    				mMinPickerView.setValue(((Integer)mMinValue).intValue());
	    		}
	    	}
    		container.addView(mMinPickerView);
    		view = mMinPickerView;
    	}
    	else if (position == 1)
    	{
    		if (mMaxPickerView == null)
    		{
    			mMaxPickerView = new RangePickerView(container.getContext(), mData);
    			if (mMaxValue != null)
    			{
    				if (mMaxValue instanceof Double)
	    				mMaxPickerView.setValue(((Double)mMaxValue).doubleValue());
	    			else if (mMaxValue instanceof Integer)
	    				mMaxPickerView.setValue(((Integer)mMaxValue).intValue());
    			}
    		}
    		container.addView(mMaxPickerView);
    		view = mMaxPickerView;
    	}
    	
        return view;
    }
    
    public Object getMinValue()
    {
    	Object val =null;
    	
    	if (mMinPickerView != null)
    		val = (mData.getUnits().getPrecision() > 0 ? (Object) mMinPickerView.getDoubleValue() : (Object) mMinPickerView.getIntValue());

    	return val;
    }
    
    public void setMinValue(Object obj)
    {
    	// The value is stored first, so a view created later still receives it. An existing view
    	// is updated at once.
    	mMinValue = obj;
    	if (mMinPickerView != null)
    	{
    		if (mMinValue instanceof Double)
				mMinPickerView.setValue(((Double)mMinValue).doubleValue());
			else if (mMinValue instanceof Integer)
				mMinPickerView.setValue(((Integer)mMinValue).intValue());
    	}
    }
    
    public Object getMaxValue()
    {
    	Object val =null;
    	
    	// Same rule as getMinValue: Double when precision is above 0, otherwise Integer, and null
    	// before the max page exists.
    	if (mMaxPickerView != null)
    		val = (mData.getUnits().getPrecision() > 0 ? (Object) mMaxPickerView.getDoubleValue() : (Object) mMaxPickerView.getIntValue());

    	return val;
    }
    
    public void setMaxValue(Object obj)
    {
    	mMaxValue = obj;
    	if (mMaxPickerView != null)
    	{
    		if (mMaxValue instanceof Double)
				mMaxPickerView.setValue(((Double)mMaxValue).doubleValue());
			else if (mMaxValue instanceof Integer)
				mMaxPickerView.setValue(((Integer)mMaxValue).intValue());
    	}
    }
 
    /**
     * This method may be called by the ViewPager to obtain a title string to describe the specified page.
     * This method may return null indicating no title for this page.
     *
     * @param position The position of the title requested
     * @return A title for the requested page
     */
    @Override
    public CharSequence getPageTitle(int position) {
        String text = null;
        
        // Positions outside 0 and 1 return null, meaning the page has no title.
        switch (position) {
        	case 0:
        		text = "Min";
        		break;
        	case 1:
        		text = "Max";
        	break;
        }
        
        return text;
    }	
}

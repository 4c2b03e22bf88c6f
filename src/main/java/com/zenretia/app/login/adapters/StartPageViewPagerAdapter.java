package com.zenretia.app.login.adapters;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.zenretia.app.ZenreTiaApplication;
import com.zenretia.app.R;
import com.zenretia.app.login.views.StartStepView;

/**
 * The adapter class for the start page view pager.
 */
public class StartPageViewPagerAdapter extends PagerAdapter {

    /* Image resource array for the different steps. */
    private static final int[] imageRes = new int[]{
        R.drawable.zenretia_start_step1,
        R.drawable.zenretia_start_step2,
        R.drawable.zenretia_start_step3,
        R.drawable.zenretia_start_step4,
        R.drawable.zenretia_start_step5
    };

    /* Array of strings for the text fields. */
    private String[] texts = ZenreTiaApplication.getApp().getResources().getStringArray(R.array.zenretia_start_texts);

    /* Array of strings for the title fields. */
    private String[] titles = ZenreTiaApplication.getApp().getResources().getStringArray(R.array.zenretia_start_titles);

    /* Array of views that fills up on instantiate. */
    private View[] views = new View[imageRes.length];
    
    private View.OnClickListener mYoutubeListener;

    /* Sets a listener that invoke link to youtube. */
    public void setOnYouTubeListener(View.OnClickListener youtubeListener) {
        mYoutubeListener = youtubeListener;
    }

    @Override
    public int getCount() {
        // Page count comes from the five images. The titles and texts string arrays must hold at
        // least that many entries, or instantiateItem throws on a missing index.
        return this.views.length;
    }

    @Override
    public boolean isViewFromObject(View view, Object o) {
        return view == o;
    }

    /* Create a new instance of a start step view if not already created and assigns them texts. */
    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // Each page's view is built once and cached. Later calls re-add the cached view, which
        // works because destroyItem only detaches it.
        if (this.views[position] == null) {
            StartStepView view = new StartStepView(container.getContext());
            view.setImageRes(imageRes[position]);
            view.setTitle(titles[position]);
            view.setText(texts[position]);
            views[position] = view;
            // Only the last page, at position 4, reacts to clicks.
            if (position == getCount()-1) { // If last step.

                view.setOnClickListener(new View.OnClickListener() { // Set click listener to listener set by setOnYouTubeListener().
                    @Override
                    public void onClick(View v) {
                        // The listener is read at click time, so setOnYouTubeListener may be
                        // called before or after the page exists. With no listener set, a click
                        // does nothing.
                        if (mYoutubeListener != null) {
                            mYoutubeListener.onClick(v);
                        }
                    }
                });
            }
        }

        container.addView(views[position]);
        return views[position];
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The view stays in the cache, so it can be added to the container again.
        container.removeView((View) object);
    }
}

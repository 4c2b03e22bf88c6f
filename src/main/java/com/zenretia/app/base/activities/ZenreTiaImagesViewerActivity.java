/*
 * Reads the URL array and start index from the launching Intent, falling back to no images, and
 * gives the URLs to a pager adapter that builds one ImageView per page when the ViewPager asks for
 * it. The activity sets the adapter before choosing the start page, and the adapter removes each
 * page's view again when the pager drops it.
 */
package com.zenretia.app.base.activities;

import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.koushikdutta.urlimageviewhelper.UrlImageViewHelper;
import com.zenretia.app.R;

/**
 * Full-screen photo viewer. It pages through the image URLs in the "images" extra and opens at
 * the "index" extra, as PhotosSliderView sends them.
 */
public class ZenreTiaImagesViewerActivity extends ZenreTiaActivity {

    public static final String INTENT_IMAGES = "images";
    public static final String INTENT_INDEX = "index";

    private ViewPager mPager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.zenretia_images_viewer_activity);

        String[] images = getIntent().getStringArrayExtra(INTENT_IMAGES);
        // Without the extra the pager gets an adapter with zero pages instead of failing on a null
        // array.
        if (images == null) {
            images = new String[0];
        }

        mPager = (ViewPager) findViewById(R.id.pager);
        mPager.setAdapter(new ImagesPagerAdapter(images));

        // The pager restores its own page when recreated.
        if (savedInstanceState == null) {
            // Must come after setAdapter; false jumps straight to the page without a scroll
            // animation.
            mPager.setCurrentItem(getIntent().getIntExtra(INTENT_INDEX, 0), false);
        }
    }

    /**
     * One ImageView per URL, fitted to the screen.
     */
    private static class ImagesPagerAdapter extends PagerAdapter {
        private final String[] mImages;

        ImagesPagerAdapter(String[] images) {
            mImages = images;
        }

        @Override
        public int getCount() {
            return mImages.length;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Created only when the pager asks for this page; destroyItem removes it again.
            ImageView imageView = new ImageView(container.getContext());
            imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            UrlImageViewHelper.setUrlDrawable(imageView, mImages[position]);
            container.addView(imageView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            return imageView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the page's view itself, so identity decides the match.
            return view == object;
        }
    }
}

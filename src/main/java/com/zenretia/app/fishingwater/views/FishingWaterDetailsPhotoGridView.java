/*
 * A grid that shows square thumbnails for either a list of catches or a list of moments, never
 * both. setCatches and setMoments each null the other list and set the column count: three for
 * catches, four for moments. They then size the cells from the screen width and rebuild every
 * child. Each child is tagged with a route such as "catches/" or "moments/" plus its id, and a tap
 * passes that route to RoutableHelper.
 */
package com.zenretia.app.fishingwater.views;

import android.content.Context;
import android.support.v7.widget.GridLayout;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.zenretia.app.base.helpers.RoutableHelper;
import com.zenretia.app.base.helpers.UrlHelper;
import com.zenretia.app.catches.models.CatchesListItemModel;
import com.zenretia.app.catches.views.CatchesGridViewItem;
import com.zenretia.app.moments.models.MomentsListItemModel;
import com.koushikdutta.urlimageviewhelper.UrlImageViewHelper;

import java.util.List;

public class FishingWaterDetailsPhotoGridView extends GridLayout implements View.OnClickListener
{
    //region Constants

    private final static String TAG = FishingWaterDetailsPhotoGridView.class.getSimpleName();

    //endregion

    //region Variables

    private int mBaseMargin;
    /**
     * The side length of each cell in pixels, recomputed whenever the list or column count
     * changes.
     */
    private int mImageDimension;
    private int mColumnCount;
    private int mRowCount;
    private List<CatchesListItemModel> mCatches;
    private List<MomentsListItemModel> mMoments;

    //endregion

    //region Constructor

    public FishingWaterDetailsPhotoGridView(final Context context)
    {
        this(context, null);
    }

    public FishingWaterDetailsPhotoGridView(final Context context, final AttributeSet attributeSet)
    {
        this(context, attributeSet, 0);
    }

    public FishingWaterDetailsPhotoGridView(final Context context, final AttributeSet attributeSet, final int defStyleAttr)
    {
        super(context, attributeSet, defStyleAttr);

        final float density = getContext().getResources().getDisplayMetrics().density;
        // A 3 dp margin, used both as the grid padding and around each cell; at density 2 it is 6
        // px.
        mBaseMargin = (int)(3 * density);

        setPadding(mBaseMargin, mBaseMargin, mBaseMargin, mBaseMargin);
    }

    //endregion

    //region Accessors

    public void setCatches(final List<CatchesListItemModel> catches)
    {
        // The check compares references, so passing the same list object again does nothing even
        // if its contents changed. A new list must not be null, because its size() is read at
        // once.
        if(catches != mCatches)
        {
            mMoments = null;
            mCatches = catches;

            // The column count is set before the cell size is computed, because
            // updateImageDimension divides by it.
            updateRowAndColumnCount(mCatches.size(), 3);
            updateImageDimension();
            updateGridItems();
        }
    }

    public void setMoments(final List<MomentsListItemModel> moments)
    {
        if(moments != mMoments)
        {
            mCatches = null;
            mMoments = moments;

            updateRowAndColumnCount(mMoments.size(), 4);
            updateImageDimension();
            updateGridItems();
        }
    }

    //endregion

    //region Methods

    private void updateGridItems()
    {
        // Every rebuild removes all children and creates new views.
        removeAllViews();

        // Catches are checked first; the setters keep at most one of the two lists non-null.
        if(mCatches != null)
        {
            for (final CatchesListItemModel catchesListItemModel : mCatches)
            {
                final GridLayout.LayoutParams layoutParams = createGridLayoutLayoutParams();
                final CatchesGridViewItem gridItem = new CatchesGridViewItem(getContext());

                gridItem.setLayoutParams(layoutParams);
                gridItem.setCatch(catchesListItemModel);
                // The tag is the route string that onClick opens.
                gridItem.setTag("catches/" + catchesListItemModel.getId());
                gridItem.setOnClickListener(this);

                addView(gridItem, layoutParams);
            }
        }
        else if(mMoments != null)
        {
            for (final MomentsListItemModel momentsListItemModel : mMoments)
            {
                final GridLayout.LayoutParams layoutParams = createGridLayoutLayoutParams();
                final ImageView imageView = new ImageView(getContext());

                imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                imageView.setLayoutParams(layoutParams);
                // The thumbnail is loaded into the view from the URL that UrlHelper builds for the
                // moment photo.
                UrlImageViewHelper.setUrlDrawable(imageView, UrlHelper.getMomentThumbUrl(momentsListItemModel.getPhoto()));
                imageView.setTag("moments/" + momentsListItemModel.getId());
                imageView.setOnClickListener(this);

                addView(imageView, layoutParams);
            }
        }
    }

    private GridLayout.LayoutParams createGridLayoutLayoutParams()
    {
        final GridLayout.LayoutParams layoutParams = new LayoutParams();
        // Each cell gets the base margin on every side, so neighbouring cells end up two margins
        // apart.
        layoutParams.setMargins(mBaseMargin, mBaseMargin, mBaseMargin, mBaseMargin);
        layoutParams.height = mImageDimension;
        layoutParams.width = mImageDimension;

        return layoutParams;
    }

    private void updateImageDimension()
    {
        // Uses the full screen width, not the view's own width. For example, 1080 px with a margin
        // of 6 and three columns gives (1080 - 12) / 3 - 12 = 344 px per cell.
        mImageDimension = ((getContext().getResources().getDisplayMetrics().widthPixels - mBaseMargin * 2) / mColumnCount) - mBaseMargin * 2;
    }

    private void updateRowAndColumnCount(final int itemCount, final int columnCount)
    {
        mColumnCount = columnCount;
        // Integer division plus one. For example, 7 items in 3 columns give 3 rows, and 6 items
        // also give 3.
        mRowCount = (itemCount / mColumnCount) + 1;

        setColumnCount(mColumnCount);
    }

    //endregion

    //region View.OnClickListener

    @Override
    public void onClick(final View view)
    {
        // Views without a tag are ignored; otherwise the tag's string form is the route.
        if(view.getTag() != null)
        {
            RoutableHelper.open(view.getTag().toString(), getContext());
        }
    }

    //endregion
}

/*
 * Flows child views into rows ordered by measured width, so narrower views fill the gaps that
 * wider ones leave. onMeasure measures each visible child and sorts them with the comparator
 * picked by the order setting. It then greedily assigns each child a position and stores it in
 * that child's LayoutParams. onLayout only places children at the stored positions, so every
 * layout pass relies on the onMeasure before it. Every child must carry this class's LayoutParams.
 */
package com.zenretia.app.base.layouts;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class PackLayout extends ViewGroup {

    public enum PackLayoutOrder {
        ASCENDING,
        DESCENDING
    }

    /**
     * Picks the comparator that onMeasure sorts by; ascending starts each row with the narrowest
     * remaining view.
     */
    private PackLayoutOrder mOrder = PackLayoutOrder.ASCENDING;

    public PackLayout(Context context) {
        super(context);
    }

    public PackLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * No relayout is requested here, so the new order takes effect from the next measure pass.
     */
    public void setOrder(final PackLayoutOrder order) {
        this.mOrder = order;
    }

    private static Comparator<View> ascendingComparator = new Comparator<View>() {
        @Override
        public int compare(final View lhs, final View rhs) {
            int lhsWidth = lhs.getMeasuredWidth();
            int rhsWidth = rhs.getMeasuredWidth();

            return (lhsWidth - rhsWidth);
        }
    };

    private static Comparator<View> descendingComparator = new Comparator<View>() {
        @Override
        public int compare(final View lhs, final View rhs) {
            int lhsWidth = lhs.getMeasuredWidth();
            int rhsWidth = rhs.getMeasuredWidth();

            return (rhsWidth - lhsWidth);
        }
    };

    private Comparator<View> getComparator() {
        Comparator<View> comparator;
        switch (mOrder) {
            case ASCENDING:
                comparator = ascendingComparator;
                break;
            case DESCENDING:
                comparator = descendingComparator;
                break;
            // Any order value not listed above falls back to ascending.
            default:
                comparator = ascendingComparator;
        }
        return comparator;
    }

    @Override
    protected void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec) {
        int availableWidth = MeasureSpec.getSize(widthMeasureSpec);
        int availableHeight = MeasureSpec.getSize(heightMeasureSpec);
        // Rows wrap against this padded width, but the positions assigned below start at 0 and do
        // not add the left or top padding.
        int totalWidth = availableWidth - getPaddingRight() - getPaddingLeft();
        int totalHeight = availableHeight - getPaddingTop() - getPaddingBottom();

        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);

        List<View> drawables = new ArrayList<>();
        int usedHeight = 0;

        int maxHeight = 0;

        int childCount = getChildCount();

        for (int i = 0; i < childCount; i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == View.GONE) {
                continue;
            }

            int maxChildHeight = totalHeight;

            // An exact parent size becomes an upper bound for children, so each child can wrap its
            // content inside the padded area; other modes pass through unchanged.
            int childWidthMeasureSpec = MeasureSpec.makeMeasureSpec(totalWidth, widthMode == MeasureSpec.EXACTLY ? MeasureSpec.AT_MOST : widthMode);
            int childHeightMeasureSpec = MeasureSpec.makeMeasureSpec(maxChildHeight, heightMode == MeasureSpec.EXACTLY ? MeasureSpec.AT_MOST : heightMode);

            child.measure(childWidthMeasureSpec, childHeightMeasureSpec);

            // The tallest child overall is kept for the final height, where it is added to the top
            // of the last row.
            if (child.getMeasuredHeight() > maxHeight) {
                maxHeight = child.getMeasuredHeight();
            }

            drawables.add(child);
        }

        Collections.sort(drawables, getComparator());

        int dx = 0;
        int rowHeight = 0;
        // Greedy row packing. Each pass takes the first remaining view in sorted order, places it,
        // then fills the current row with later views that fit. Example with content width 100 and
        // descending widths 60, 50, 30: 60 goes at x=0 (dx=60). 50 does not fit the gap of 40, but
        // 30 does, so it goes at x=60 (dx=90). The next pass places 50, dx reaches 140, and 50
        // wraps to a new row at x=0.
        while (drawables.size() > 0) {
            View child = drawables.get(0);
            drawables.remove(0);

            LayoutParams layoutParams = (LayoutParams) child.getLayoutParams();
            int childWidth = child.getMeasuredWidth();

            layoutParams.x = dx;
            layoutParams.y = usedHeight;
            dx += childWidth;

            // The first view may end exactly at the edge; only going past it starts a new row,
            // which moves down by the previous row's tallest view.
            if (dx > totalWidth) {
                dx = childWidth;
                usedHeight += rowHeight;
                rowHeight = 0;
                layoutParams.x = 0;
                layoutParams.y = usedHeight;
            }
            rowHeight = Math.max(rowHeight, child.getMeasuredHeight());

            // Fill the rest of the current line with any remaining views that still fit
            List<View> viewsToRemove = new ArrayList<>();
            // Walks a copy so that placed views can be collected and removed from drawables
            // afterwards, rather than changing the list being scanned.
            List<View> remainingViews = new ArrayList<>(drawables);

            while (remainingViews.size() > 0) {
                View secondChild = remainingViews.get(0);
                LayoutParams secondParams = (LayoutParams) secondChild.getLayoutParams();
                int secondWidth = secondChild.getMeasuredWidth();

                // The test is strictly less than the gap, so a filler view that would end exactly
                // at the edge waits for a later row.
                if (secondWidth < (totalWidth - dx)) {
                    viewsToRemove.add(secondChild);
                    secondParams.x = dx;
                    secondParams.y = usedHeight;
                    dx += secondWidth;
                    rowHeight = Math.max(rowHeight, secondChild.getMeasuredHeight());
                }

                remainingViews.remove(0);
            }

            drawables.removeAll(viewsToRemove);
        }

        // Width always takes the full size from the spec. Height is the top of the last row plus
        // the tallest child overall, not the last row's own height.
        setMeasuredDimension(availableWidth, usedHeight + maxHeight);
    }

    @Override
    protected void onLayout(final boolean changed, final int l, final int t, final int r, final int b) {
        int childCount = getChildCount();

        for (int i = 0; i < childCount; i++) {
            View child = getChildAt(i);
            LayoutParams layoutParams = (LayoutParams) child.getLayoutParams();
            // Uses the offsets stored during onMeasure; children are visited in child order, not
            // sorted order, because each carries its own position.
            child.layout(layoutParams.x, layoutParams.y, layoutParams.x + child.getMeasuredWidth(), layoutParams.y + child.getMeasuredHeight());
        }
    }

    /**
     * onMeasure and onLayout cast every child's params to PackLayout.LayoutParams; this overload
     * supplies one with wrap_content sizes.
     */
    @Override
    public void addView(final View child) {
        super.addView(child, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    public static class LayoutParams extends ViewGroup.LayoutParams {
        /**
         * Top-left offset inside this view, written by onMeasure and read by onLayout.
         */
        private int x, y;

        public LayoutParams(Context context, AttributeSet attrs) {
            super(context, attrs);
        }

        public LayoutParams(int width, int height) {
            super(width, height);
        }

        public LayoutParams(ViewGroup.LayoutParams source) {
            super(source);
        }

        public void setPosition(int x, int y) {
            this.x = x;
            this.y = y;
        }
    }
}

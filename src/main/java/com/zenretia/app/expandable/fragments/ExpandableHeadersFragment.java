/*
 * Abstract fragment that stacks header views in a vertical LinearLayout and expands one at a time
 * into a child fragment placed directly below it. A click on a header toggles its model's expanded
 * flag. Opening inserts a FrameLayout after the header, commits the subclass's fragment into it,
 * grows the container from zero height, and slides the header list up so the opened header sits at
 * the top. Closing shrinks the container to zero, slides the list back, and then pops the fragment
 * and removes the container. setHeaders must run after onViewCreated, because it uses the layout
 * and click listener created there.
 */
package com.zenretia.app.expandable.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.zenretia.app.R;
import com.zenretia.app.base.fragments.ZenreTiaFragment;
import com.zenretia.app.expandable.animations.ResizeAnimation;
import com.zenretia.app.expandable.animations.ResizeDoneListener;
import com.zenretia.app.expandable.interfaces.OnHeaderChangedListener;
import com.zenretia.app.expandable.models.ExpandableHeaderModel;
import com.zenretia.app.expandable.views.ExpandableHeaderView;

public abstract class ExpandableHeadersFragment extends ZenreTiaFragment {

    /**
     * Back-stack entry name given to each child-fragment transaction; closing pops up to and
     * including this entry.
     */
    public static final String EXPANDABLE_FRAGMENT_TAG = "expandable";

    /**
     * Milliseconds, shared by the header slide and the container resize so that both finish
     * together.
     */
    private final static int ANIMATION_DURATION = 300;

    /**
     * Parallel to headerViews: the same index refers to one header's model and its view.
     */
    private ExpandableHeaderModel[] headerModels;
    private ExpandableHeaderView[] headerViews;
    private LinearLayout headersLayout;
    private View.OnClickListener onHeaderClickListener;
    /**
     * The container of the currently open header; it is reset to null once a close animation
     * completes.
     */
    private FrameLayout fragmentContainer;
    private OnHeaderChangedListener onHeaderChangedListener;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Returns no view when there is no parent container, in which case onViewCreated is not
        // reached.
        if (container != null) {
            return inflater.inflate(R.layout.zenretia_expandable_headers, null);
        } else {
            return null;
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        headersLayout = (LinearLayout) getView().findViewById(R.id.zenretia_expandable_headers_layout);

        onHeaderClickListener = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (v instanceof ExpandableHeaderView) {
                    // The index tag is set in addHeaderViews, so it always matches the header's
                    // position in headerModels.
                    int index = (Integer) v.getTag(R.id.zenretia_headers_index_tag);
                    handleHeader(index);
                }
            }
        };
    }

    /**
     * Supplies the fragment shown below header index when that header opens.
     */
    public abstract Fragment fragmentForHeader(int index);

    /**
     * Id assigned to each newly created container FrameLayout.
     */
    public int getFragmentContainerId() {
        return R.id.zenretia_expandable_headers_fragment;
    }

    /**
     * Stops at the first expanded model; requires setHeaders to have been called.
     */
    public boolean isHeaderOpen() {
        boolean anyHeadersOpen = false;
        for (ExpandableHeaderModel headerModel : headerModels) {
            if (headerModel.isExpanded()) {
                anyHeadersOpen = true;
                break;
            }
        }
        return anyHeadersOpen;
    }

    public void closeHeader() {
        if(isHeaderOpen()) {
            // The container is inserted right after its header, so its child index minus one is
            // the header index; for example, header 2 puts the container at child 3, and 3 - 1 =
            // 2.
            int openedHeaderIndex = headersLayout.indexOfChild(fragmentContainer)-1;
            handleHeader(openedHeaderIndex);
        }
    }

    public ExpandableHeaderModel getHeader(int index) {
        return headerModels[index];
    }

    public ExpandableHeaderModel[] getHeaders() {
        return headerModels;
    }

    /**
     * Replaces all header views; the array is kept by reference, not copied.
     */
    public void setHeaders(ExpandableHeaderModel[] headerModels) {
        this.headerModels = headerModels;
        addHeaderViews();
    }

    public void setOnHeaderChangedListener(OnHeaderChangedListener onHeaderChangedListener) {
        this.onHeaderChangedListener = onHeaderChangedListener;
    }

    private void addHeaderViews() {
        // Clears any previously added header views and any open container.
        headersLayout.removeAllViews();
        headerViews = new ExpandableHeaderView[headerModels.length];
        for (int i = 0; i < headerModels.length; i++) {
            headerViews[i] = new ExpandableHeaderView(getActivity());
            headerViews[i].setOnClickListener(onHeaderClickListener);
            headerViews[i].setTag(R.id.zenretia_headers_index_tag, i);
            headersLayout.addView(headerViews[i]);
        }
        updateHeaders();
    }

    /**
     * Sets the value on every model with a matching name, and refreshes the views only if at least
     * one matched.
     */
    public void setValueForHeaderNamed(String value, String name) {
        boolean headerFound = false;

        for (ExpandableHeaderModel headerModel : headerModels) {
            if (headerModel.getName().equals(name)) {
                headerModel.setValue(value);
                headerFound = true;
            }
        }

        if (headerFound) {
            updateHeaders();
        }
    }

    public void updateHeaders() {
        for (int i = 0; i < headerModels.length; i++) {
            updateHeaderView(i);
        }
    }

    private void updateHeaderView(int index) {
        ExpandableHeaderModel headerModel = headerModels[index];
        ExpandableHeaderView headerView = headerViews[index];

        headerView.setTitle(headerModel.getTitle());
        headerView.setExpanded(headerModel.isExpanded());
        // A null value is shown as an empty string.
        if (headerModel.getValue() != null) {
            headerView.setValue(headerModel.getValue());
        } else {
            headerView.setValue("");
        }
    }

    private int getHeaderHeight() {
        return getResources().getDimensionPixelSize(R.dimen.zenretia_expandable_header_height);
    }

    /**
     * Height left for the container once one header occupies the top; for example, a view of 800
     * px and a 48 px header leave 752 px.
     */
    private int getFragmentHeight() {
        return getView().getHeight() - getHeaderHeight();
    }

    /**
     * Reverses the open slide: the layout sits at a negative top margin, and translating down by
     * index header heights brings it visually back to 0, which the end listener then makes
     * permanent.
     */
    private Animation createCloseHeaderAnimation(int index) {
        int offset = getHeaderHeight() * index;
        TranslateAnimation headerAnimation = new TranslateAnimation(0, 0, 0, offset);
        headerAnimation.setFillAfter(true);
        headerAnimation.setDuration(ANIMATION_DURATION);
        headerAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                setHeadersOffset(0);
            }
        });
        return headerAnimation;
    }

    /**
     * Translates the header list up by index header heights (for example, index 2 at 48 px gives
     * -96) so the tapped header reaches the top; on end the offset is moved into the top margin.
     */
    private Animation createOpenHeaderAnimation(int index) {
        final int offset = getHeaderHeight() * index * -1;
        TranslateAnimation headerAnimation = new TranslateAnimation(0, 0, 0, offset);
        headerAnimation.setFillAfter(true);
        headerAnimation.setDuration(ANIMATION_DURATION);
        headerAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                setHeadersOffset(offset);
            }
        });
        return headerAnimation;
    }

    private Animation createCloseContainerAnimation() {
        // Captured because fragmentContainer may point to a newer container by the time the resize
        // ends.
        final FrameLayout closingContainer = fragmentContainer;
        int width = fragmentContainer.getWidth();
        int height = fragmentContainer.getHeight();

        ResizeAnimation animation = new ResizeAnimation(fragmentContainer, width, width, height, 0, ANIMATION_DURATION, new ResizeDoneListener() {
            @Override
            public void resizeDone() {
                // Posted so the removal runs after the current animation frame rather than inside
                // applyTransformation.
                closingContainer.post(new Runnable() {
                    @Override
                    public void run() {
                        // Compares against the field at run time to tell whether another header
                        // opened while this one was closing.
                        if (closingContainer != fragmentContainer) {
                            // A newer container has been opened meanwhile; only detach this one.
                            headersLayout.removeView(closingContainer);
                            closingContainer.removeAllViews();
                            return;
                        }
                        //Remove fragment
                        getChildFragmentManager().popBackStackImmediate(EXPANDABLE_FRAGMENT_TAG, FragmentManager.POP_BACK_STACK_INCLUSIVE);

                        headersLayout.removeView(fragmentContainer);
                        fragmentContainer.removeAllViews();
                        fragmentContainer = null;
                    }
                });
            }
        });

        return animation;
    }

    private Animation createOpenContainerAnimation() {
        // Width is taken from the fragment's root view; the height grows from 0 to the space below
        // one header.
        int width = getView().getWidth();

        ResizeAnimation animation = new ResizeAnimation(fragmentContainer, width, width, 0, getFragmentHeight(), ANIMATION_DURATION, new ResizeDoneListener() {
            @Override
            public void resizeDone() {
                fragmentContainer.post(new Runnable() {
                    @Override
                    public void run() {
                        // Re-applies the full height from the current view size after the resize
                        // has finished.
                        fragmentContainer.getLayoutParams().height = getFragmentHeight();
                        fragmentContainer.requestLayout();
                    }
                });
            }
        });

        return animation;
    }

    /**
     * Toggles the model first, so headerIsExpanded holds the state before the click and selects
     * which branch runs.
     */
    private void handleHeader(int index) {
        ExpandableHeaderModel headerModel = headerModels[index];
        boolean headerIsExpanded = headerModel.isExpanded();
        headerModel.setExpanded(!headerIsExpanded);
        updateHeaderView(index);

        if (headerIsExpanded) {
            //Close

            fragmentContainer.startAnimation(createCloseContainerAnimation());
            headersLayout.startAnimation(createCloseHeaderAnimation(index));

            if (onHeaderChangedListener != null) {
                onHeaderChangedListener.headerClosed(index, headerModel);
            }

        } else {
            //Open

            createFragmentContainer(index);

            fragmentContainer.startAnimation(createOpenContainerAnimation());
            headersLayout.startAnimation(createOpenHeaderAnimation(index));


            if (onHeaderChangedListener != null) {
                onHeaderChangedListener.headerOpened(index, headerModel);
            }
        }
    }

    private void createFragmentContainer(int index) {
        fragmentContainer = new FrameLayout(getActivity());
        fragmentContainer.setId(getFragmentContainerId());
        // The container starts at full height; the open animation resets it to 0 on its first
        // frame.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, getFragmentHeight());
        fragmentContainer.setLayoutParams(params);

        headersLayout.addView(fragmentContainer, index + 1);

        Fragment fragment = fragmentForHeader(index);
        FragmentTransaction ft = getChildFragmentManager().beginTransaction();
        // executePendingTransactions runs the commit at once, so the child fragment is attached
        // before the animations start.
        ft.addToBackStack(EXPANDABLE_FRAGMENT_TAG);
        ft.replace(R.id.zenretia_expandable_headers_fragment, fragment);
        ft.commit();
        getChildFragmentManager().executePendingTransactions();
    }

    private void setHeadersOffset(int offset) {
        // Removes the fill-after translation so that the new margin replaces it instead of adding
        // to it; the cast below requires headersLayout's parent to be a RelativeLayout.
        headersLayout.clearAnimation();
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) headersLayout.getLayoutParams();
        params.topMargin = offset;
        headersLayout.requestLayout();
    }

}

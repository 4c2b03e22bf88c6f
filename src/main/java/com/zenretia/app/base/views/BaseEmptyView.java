package com.zenretia.app.base.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.zenretia.app.R;

/**
 * Shown by lists and grids in place of their content while it loads (a spinner) and when it turned
 * out empty (a text). Subclasses inflate their own layout and set mEmptyView and mLoadingView in
 * their constructor; a plain BaseEmptyView from a layout uses its empty_view and loading_view
 * children, or builds a text and a spinner when it has none.
 */
public class BaseEmptyView extends FrameLayout {

    protected View mEmptyView;
    protected View mLoadingView;

    public BaseEmptyView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        // A subclass has set both views by now and keeps the state its layout gives them.
        if (mEmptyView != null || mLoadingView != null) {
            return;
        }

        mEmptyView = findViewById(R.id.empty_view);
        if (mEmptyView == null) {
            TextView text = new TextView(getContext());
            text.setText(R.string.zenretia_empty_view_text);
            text.setGravity(Gravity.CENTER);
            mEmptyView = text;
            addView(mEmptyView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        }

        mLoadingView = findViewById(R.id.loading_view);
        if (mLoadingView == null) {
            mLoadingView = new ProgressBar(getContext());
            addView(mLoadingView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        }

        // Until a load starts, an empty list reads as empty.
        showEmpty();
    }

    public void showLoading() {
        mEmptyView.setVisibility(GONE);
        mLoadingView.setVisibility(VISIBLE);
    }

    public void showEmpty() {
        mLoadingView.setVisibility(GONE);
        mEmptyView.setVisibility(VISIBLE);
    }
}

/*
 * Shows a short excerpt of comments above a "show all" row, hiding itself when there are none.
 * Each setComments call rebuilds the comment rows and places them at the top, ahead of the
 * inflated children. The rows are tracked in a list so the next call can remove exactly those
 * rows. setTotalCommentsCount decides separately whether the show-all row appears, and the caller
 * sets its click listener.
 */
package com.zenretia.app.comments.views;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenretia.app.R;
import com.zenretia.app.comments.models.CommentModel;

import java.util.ArrayList;
import java.util.List;

public class CommentsExcerptView extends LinearLayout {

    private List<View> mCommentViewList;
    private TextView mShowAllCommentsTextView;
    private View mShowAllCommentsContainerView;

    public CommentsExcerptView(Context context) {
        this(context, null);
    }

    public CommentsExcerptView(Context context, AttributeSet attrs) {
        super(context, attrs);


        LayoutInflater.from(context).inflate(R.layout.zenretia_comments_excerpt_view, this, true);

        final int defaultPadding = (int) context.getResources().getDimension(R.dimen.zenretia_margin_small);

        this.setOrientation(LinearLayout.VERTICAL);
        this.mShowAllCommentsTextView = (TextView) this.findViewById(R.id.show_all_textview);
        // Only the top padding is replaced; the left, right and bottom padding keep their current
        // values.
        this.setPadding(this.getPaddingLeft(), defaultPadding, this.getPaddingRight(), this.getPaddingBottom());
        this.mShowAllCommentsTextView.setTypeface(null, Typeface.BOLD);
        this.mShowAllCommentsContainerView = this.findViewById(R.id.show_all_container_view);

        this.mCommentViewList = new ArrayList<>();
    }

    public void setComments(List<CommentModel> comments) {
        // Old rows are removed before the empty check, so an empty or null list also clears the
        // previous excerpt.
        for (View view : this.mCommentViewList) {
            this.removeView(view);
        }
        this.mCommentViewList.clear();

        if (comments == null || comments.size() == 0) {
            // Hiding the whole view also hides the show-all row, whatever count was set.
            this.setVisibility(View.GONE);
            return;
        }

        this.setVisibility(View.VISIBLE);

        // The rows are collected in reverse and then each is added at index 0, which restores the
        // input order. For input [A,B,C], the list becomes [C,B,A], and adding C, B, A at the top
        // yields A,B,C.
        for (CommentModel commentModel : comments) {
            this.mCommentViewList.add(0, this.createCommentView(commentModel));
        }

        for (View view : this.mCommentViewList) {
            this.addView(view, 0);
        }
    }

    public void setTotalCommentsCount(int totalCommentsCount) {
        // Only totals above five show the row. A total of 6 is passed as both the plural quantity
        // and the format argument, while 5 or fewer hides the row.
        if (totalCommentsCount > 5) {
            String text = this.getContext().getResources().getQuantityString(R.plurals.zenretia_show_all_comments, totalCommentsCount, totalCommentsCount);
            this.mShowAllCommentsTextView.setText(text);
            this.mShowAllCommentsContainerView.setVisibility(VISIBLE);
        } else {
            this.mShowAllCommentsContainerView.setVisibility(View.GONE);
        }

    }

    private View createCommentView(CommentModel commentModel) {
        CommentsExcerptCommentView commentView = new CommentsExcerptCommentView(this.getContext());
        commentView.setCommentModel(commentModel);

        // getDimension returns pixels, and the cast truncates any fraction; the values are read
        // for each row created.
        final int defaultPaddingHorizontal = (int) getContext().getResources().getDimension(R.dimen.zenretia_margin_medium);
        final int defaultPaddingVertical = (int) getContext().getResources().getDimension(R.dimen.zenretia_margin_small);

        commentView.setPadding(
                defaultPaddingHorizontal,
                defaultPaddingVertical,
                defaultPaddingHorizontal,
                defaultPaddingVertical);

        return commentView;
    }

    public void setOnShowAllButtonClickListener(OnClickListener onClickListener) {
        // The listener goes on the container rather than the text view, so the whole row responds
        // to taps.
        this.mShowAllCommentsContainerView.setOnClickListener(onClickListener);
    }
}

/*
 * Compact comment row that puts the author name, in bold and colour, and the comment text into a
 * single TextView via HTML. It also shows a circular avatar whose user click listener is keyed on
 * the author's id and name.
 */
package com.zenretia.app.comments.views;

import android.content.Context;
import android.text.Html;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenretia.app.R;
import com.zenretia.app.comments.models.CommentModel;
import com.zenretia.app.explorer.views.CircularAvatarImageView;

public class CommentsExcerptCommentView extends LinearLayout {

    private CircularAvatarImageView mAvatar;
    private TextView mText;

    public CommentsExcerptCommentView(Context context) {
        this(context, null);
    }

    public CommentsExcerptCommentView(Context context, AttributeSet attrs) {
        super(context, attrs);

        this.setOrientation(HORIZONTAL);
        // Full width and wrap-content height are set here, so a parent that adds this row without
        // its own layout params keeps them.
        this.setLayoutParams(new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        LayoutInflater.from(context).inflate(R.layout.zenretia_comments_excerpt_comment_view, this, true);

        this.mAvatar = (CircularAvatarImageView) this.findViewById(R.id.comment_avatar);
        this.mText = (TextView) this.findViewById(R.id.comment_text);
    }

    public void setCommentModel(CommentModel model) {
        // For author "Ann" and text "hi", this renders a bold coloured "Ann" followed by "hi";
        // neither part is escaped before Html.fromHtml.
        String rawText = "<b><font color=\"#2B80AC\">" + model.getAuthorName() + "</font></b> " + model.getText();
        this.mText.setText(Html.fromHtml(rawText));
        // getAvatarUrl already falls back to an id-based thumbnail, so no null check is made here.
        this.mAvatar.setAvatarUrl(model.getAvatarUrl());
        this.mAvatar.setUserClickListener(model.getAuthorId(), model.getAuthorName());
    }
}

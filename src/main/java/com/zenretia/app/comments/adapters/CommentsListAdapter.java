/*
 * Turns the comments held by a CommentsProvider into list rows, one CommentView per position,
 * filled with author, text and time, and redraws the list when loadedData is called.
 */
package com.zenretia.app.comments.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.zenretia.app.base.adapters.ZenreTiaProviderAdapter;
import com.zenretia.app.comments.models.CommentModel;
import com.zenretia.app.comments.providers.CommentsProvider;
import com.zenretia.app.comments.views.CommentView;

public class CommentsListAdapter extends ZenreTiaProviderAdapter<CommentsProvider> {

	public CommentsListAdapter(Context context, CommentsProvider provider) {
		super(context, provider);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		CommentModel commentModel = m_provider.getItem(position);
		
		CommentView commentView;
		// A recycled row is reused when the list offers one, and the cast holds because this
		// adapter only ever creates CommentView rows.
		if (convertView == null) {
			commentView = new CommentView(parent.getContext());
		} else {
			commentView = (CommentView)convertView;
		}
		
		commentView.setUser(commentModel.getAuthorId(), commentModel.getAuthorName());
		commentView.setText(commentModel.getText());
		commentView.setTime(commentModel.getTime());
		
		return commentView;
	}
	
	@Override
	public void loadedData() {
		// Every row is redrawn so the list shows whatever the provider now holds.
		notifyDataSetChanged();
	}
}

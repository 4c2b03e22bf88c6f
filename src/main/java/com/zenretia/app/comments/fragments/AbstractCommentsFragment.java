/*
 * Shows a pull-to-refresh list of comments for one item, with a field for posting a new comment.
 * Subclasses supply the item's type string and id. onCreate builds a CommentsProvider from them,
 * starts the first load and puts the provider behind the list adapter. Pulling down loads newer
 * comments, and pulling up loads older ones until the provider has no more. A post goes through
 * CommentHelper, and on success it is announced as a local AddComment broadcast, which this
 * fragment also receives while attached and answers by loading newer comments.
 */
package com.zenretia.app.comments.fragments;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ListView;
import android.widget.Toast;

import com.zenretia.app.ZenreTiaApplication;
import com.zenretia.app.R;
import com.zenretia.app.base.enums.LocalBroadcastActions;
import com.zenretia.app.base.fragments.ZenreTiaPullToRefreshListFragment;
import com.zenretia.app.base.interfaces.PullToRefreshComplete;
import com.zenretia.app.comments.adapters.CommentsListAdapter;
import com.zenretia.app.comments.helpers.CommentHelper;
import com.zenretia.app.comments.models.CommentModel;
import com.zenretia.app.comments.providers.CommentsProvider;
import com.zenretia.app.comments.views.AddCommentView;
import com.zenretia.app.login.models.Connector.Callback;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;

import java.util.Map;

public abstract class AbstractCommentsFragment extends ZenreTiaPullToRefreshListFragment {

	/**
	 * Both values are read during onCreate, so a subclass must have its id ready before it calls
	 * super.onCreate.
	 */
	protected abstract String getItemType();
	protected abstract int getItemId();
	
	private CommentsProvider mCommentsProvider;
	private CommentsListAdapter mCommentsListAdapter;
	private AddCommentView mAddCommentView;

	/**
	 * Every AddComment broadcast makes this list fetch newer comments, whichever item it was for.
	 * The receiver is live from onAttach to onDetach.
	 */
	private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
		
		@Override
		public void onReceive(Context context, Intent intent) {
			mCommentsProvider.loadNewer(null);
		}
	};
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		mCommentsProvider = new CommentsProvider(getActivity(), getItemType(), getItemId());
		mCommentsListAdapter = new CommentsListAdapter(getActivity(), mCommentsProvider);

		// The first load begins before any view exists, and onViewCreated checks isLoading to show
		// the loading state for it.
		mCommentsProvider.loadOlder(null);
		mCommentsProvider.setListener(this);
		
		setListAdapter(mCommentsListAdapter);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// When there is no container, nothing is inflated and null is returned.
		if (container != null) {
			return inflater.inflate(R.layout.zenretia_comments_fragment, null);
		}
		
		return null;
	}
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		
		if (mCommentsProvider.isLoading()) {
			getEmptyView().showLoading();
		}
		
		// BOTH enables pulling down for newer comments and pulling up for older ones.
		getPullToRefreshListView().setMode(Mode.BOTH);
		getPullToRefreshListView().setOnRefreshListener(new OnRefreshListener2<ListView>() {
			
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				mCommentsProvider.loadNewer(new PullToRefreshComplete() {
					
					@Override
					public void onLoadingCompleted() {
						getPullToRefreshListView().onRefreshComplete();
					}
				});
			}
			
			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				mCommentsProvider.loadOlder(new PullToRefreshComplete() {
					
					@Override
					public void onLoadingCompleted() {
						getPullToRefreshListView().onRefreshComplete();
						// Once the older comments run out, only pull-down stays enabled, so
						// pulling up stops requesting more.
						if(!mCommentsProvider.hasMoreItems()){
							getPullToRefreshListView().setMode(Mode.PULL_FROM_START);
						}
					}
				});
			}
		});
		
		// Handle the add comment view
		mAddCommentView = (AddCommentView)view.findViewById(R.id.zenretia_add_comment_view);
		mAddCommentView.setOnAddCommentClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				CommentHelper.addComment(getActivity(), 
						mAddCommentView.getText(), 
						getItemType(), 
						getItemId(), 
						new Callback() {

							@Override
							public void callFinished(Object result) {
								// Any result other than the Integer 0 counts as success and is
								// treated as the map describing the added comment.
								if (!(result instanceof Integer) || ((Integer)result).intValue() != 0) {
									// Hide the keyboard
									InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
									imm.hideSoftInputFromWindow(mAddCommentView.getWindowToken(), 0);
									
									// Clear the comment field
									mAddCommentView.setText("");
									
									@SuppressWarnings("unchecked")
									Map<String, Object> addedComment = (Map<String,Object>)result;
									
									// Make sure other views know that a comment was added
									Intent intent = new Intent(LocalBroadcastActions.AddComment.toString());
									intent.putExtra("itemType", getItemType());
									intent.putExtra("itemId", getItemId());
									intent.putExtra("comment", CommentModel.parseObject(addedComment, "cmt_"));
									// The broadcast reaches every AddComment receiver, including
									// this fragment's own, which then loads newer comments so the
									// new post appears in the list.
									LocalBroadcastManager.getInstance(ZenreTiaApplication.getApp()).sendBroadcast(intent);
								}
							}

							@Override
							public void callFailed(Exception e) {
								// getActivity returns null once the fragment is detached, so the
								// toast is skipped if the failure arrives after that.
								Activity activity = getActivity();
								if (activity != null) {
									Toast.makeText(activity, "Comment could not be posted", Toast.LENGTH_SHORT).show();
								}
							}
						});
			}
		});
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(LocalBroadcastActions.AddComment.toString());
		
		// Registering with the application-wide manager means onDetach unregisters from the same
		// instance.
		LocalBroadcastManager.getInstance(ZenreTiaApplication.getApp()).registerReceiver(broadcastReceiver, intentFilter);
	}

	@Override
	public void onDetach() {
		// Unregistering here mirrors onAttach, so a detached fragment no longer reacts to new
		// posts.
		LocalBroadcastManager.getInstance(ZenreTiaApplication.getApp()).unregisterReceiver(broadcastReceiver);
		
		super.onDetach();
	}
}

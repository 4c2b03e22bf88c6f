/*
 * Keeps a paged list of one object's comments, newest at index 0, fetching pages relative to the
 * timestamps of the first or last loaded comment. loadNewer requests comments from the newest held
 * time and puts them at the front. loadOlder requests comments up to the oldest held time, or up
 * to now when the list is empty, and appends them. Both go through requestData, whose callback
 * changes the list and then notifies the listener and the base provider.
 */
package com.zenretia.app.comments.providers;

import android.content.Context;

import com.zenretia.app.ZenreTiaApplication;
import com.zenretia.app.base.helpers.ArraysHelper;
import com.zenretia.app.base.interfaces.PullToRefreshComplete;
import com.zenretia.app.base.providers.ZenreTiaProvider;
import com.zenretia.app.base.util.Log;
import com.zenretia.app.comments.models.CommentModel;
import com.zenretia.app.login.models.Connector;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Map;

public class CommentsProvider extends ZenreTiaProvider {

    private static final String TAG = CommentsProvider.class.getSimpleName();

    private String type;
    private int objectId;
    private List<CommentModel> comments = new ArrayList<>();
    /**
     * Only an empty page of older comments sets this to false; nothing sets it back to true.
     */
    private boolean hasMoreItems = true;

    private static final String NEWER = "FROM";
    private static final String OLDER = "TO";

    public CommentsProvider(Context context, String type, int objectId) {
        super(context);
        this.type = type;
        this.objectId = objectId;

        this.load();
    }

    @Override
    public CommentModel getItem(int index) {
        return this.comments.get(index);
    }

    @Override
    public int numberOfItems() {
        return this.comments.size();
    }

    public void loadNewer(final PullToRefreshComplete listener) {
        super.load();

        // With no comments there is no newest time to start from, so the first page is fetched as
        // an older page ending now.
        if (this.comments.size() > 0) {
            int from = this.comments.get(0).getTime();
            requestData(from, NEWER, listener);
        } else {
            this.loadOlder(listener);
        }
    }

    public void loadOlder(final PullToRefreshComplete listener) {
        super.load();

        int to;
        if (this.comments.size() > 0)
            to = this.comments.get(this.comments.size() - 1).getTime();
        else
            to = (int) (new Date().getTime() / 1000);

        requestData(to, OLDER, listener);
    }

    private void requestData(int from, final String sortOrder, final PullToRefreshComplete listener) {
        super.load();
        Connector connector = ZenreTiaApplication.getApp().tryGetConnector();
        Object[] parameters = new Object[] {
                connector.getUsername(),
                connector.getPassword(),
                this.type,
                this.objectId,
                from,
                sortOrder
        };

        // The copy starts at index 2, so the username and password are left out of the log.
        Log.d(TAG, "Request: " + Arrays.toString(Arrays.copyOfRange(parameters, 2, parameters.length)));

        connector.execAsyncMethod("dolphin.getComments", parameters, new Connector.Callback() {
            @Override
            public void callFinished(Object result) {
                Object[] comments = (Object[]) result;
                // Reversing and then inserting each item at index 0 keeps the page in server order
                // at the front. For example, server [A,B] reverses to [B,A]; inserting B and then
                // A gives [A,B,...existing].
                if (sortOrder.equals(NEWER)) {
                    ArraysHelper.reverse(comments);
                }

                for (Object o : comments) {
                    Map<String, Object> item = (Map<String, Object>) o;

                    // Count entries are skipped, but they still count toward the raw array length
                    // tested below.
                    if (item.containsKey("count"))
                        continue; // entry holding the comment count

                    CommentModel commentModel = CommentModel.parseObject(item, "cmt_");
                    if (sortOrder.equals(NEWER)) {
                        CommentsProvider.this.comments.add(0, commentModel);
                    } else {
                        CommentsProvider.this.comments.add(commentModel);
                    }
                }

                // The emptiness test uses the raw response array, before count entries are
                // skipped.
                if (comments.length == 0 && sortOrder.equals(OLDER)) {
                    CommentsProvider.this.hasMoreItems = false;
                }

                if (listener != null) {
                    listener.onLoadingCompleted();
                }

                CommentsProvider.this.finishedLoading();
            }

            @Override
            public void callFailed(Exception e) {
                // On failure the list and hasMoreItems stay unchanged, so the same request can
                // simply be retried.
                CommentsProvider.this.finishedLoading();

                if (listener != null) {
                    listener.onLoadingCompleted();
                }
            }
        }, this.context, false);
    }

    protected int getObjectId() {
        return this.objectId;
    }

    public boolean hasMoreItems() {
        return hasMoreItems;
    }
}

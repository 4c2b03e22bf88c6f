/*
 * Turns feed items from an ActivityProvider into list rows. It picks one of three row views by
 * item type, then fills the fields every row shares through ActivityListViewItemInterface. The
 * provider holds the items and the adapter reads them by position. notifyDataSetChanged runs after
 * data loads, after a comment or like count is written into the provider, and after a like request
 * ends. Comment and share taps start screens from the row's own context, so rows must sit inside a
 * ZenreTiaActivity.
 */
package com.zenretia.app.activity.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.zenretia.app.activity.interfaces.ActivityListViewItemInterface;
import com.zenretia.app.activity.models.ActivityAdListModel;
import com.zenretia.app.activity.models.ActivityLogItemListModel;
import com.zenretia.app.activity.models.ActivityTripItemListModel;
import com.zenretia.app.activity.models.BaseActivityListModel;
import com.zenretia.app.activity.providers.ActivityProvider;
import com.zenretia.app.activity.views.ActivityAdView;
import com.zenretia.app.activity.views.ActivityLogItemView;
import com.zenretia.app.activity.views.ActivityTripItemView;
import com.zenretia.app.anglers.models.AnglersListModel;
import com.zenretia.app.base.activities.ZenreTiaActivity;
import com.zenretia.app.base.adapters.ZenreTiaProviderAdapter;
import com.zenretia.app.base.helpers.LikeHelper;
import com.zenretia.app.base.helpers.ShareHelper;
import com.zenretia.app.comments.activities.CommentsActivity;
import com.zenretia.app.comments.models.CommentModel;

import java.util.Arrays;
import java.util.List;

public class ActivityAdapter extends ZenreTiaProviderAdapter<ActivityProvider> {
    public ActivityAdapter(Context context) {
        super(context, new ActivityProvider(context));
    }

    /**
     * The fragment always uses this constructor and passes 0 when it shows the whole feed; the id
     * goes straight to the provider.
     */
    public ActivityAdapter(Context context, int fishingTripId) {
        super(context, new ActivityProvider(context, fishingTripId));
    }

    @Override
    public int getItemViewType(int position) {
        Object item = getProvider().getItem(position);
        BaseActivityListModel activity = (BaseActivityListModel) item;
        // values() is in ordinal order and enums compare by ordinal, so the search returns the
        // item type's ordinal; for example, the third constant gives 2. That keeps every result
        // inside the range set by getViewTypeCount, which is the number of constants.
        return Arrays.binarySearch(BaseActivityListModel.ActivityModelType.values(), activity.getType());
    }

    @Override
    public int getViewTypeCount() {
        return BaseActivityListModel.ActivityModelType.values().length;
    }

    @Override
    public boolean areAllItemsEnabled() {
        return true;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Because each type has its own view type, the list only hands back a convertView made for
        // that same type, which is why the casts below hold. When none is offered, a new view is
        // built from the parent's context.
        final BaseActivityListModel activity = (BaseActivityListModel) getProvider().getItem(position);
        View view = convertView;
        // Catch and Moment share one model class and one row view; only Trip and Ad use their own.
        switch (activity.getType()) {
            case Catch:
            case Moment:
                {
                    final ActivityLogItemListModel logItemModel = (ActivityLogItemListModel) activity;
                    ActivityLogItemView logItemView = (ActivityLogItemView) view;
                    if (view == null) {
                        logItemView = new ActivityLogItemView(parent.getContext());
                    }
                    logItemView.setTitle(logItemModel.getTitle());
                    logItemView.setDate(logItemModel.getDate());
                    logItemView.setTime(logItemModel.getTime());
                    logItemView.setPhotos(logItemModel.getPhotos());
                    logItemView.setStory(logItemModel.getStory());
                    logItemView.setBait(logItemModel.getBait());
                    logItemView.setPersonalBest(logItemModel.isPersonalBest());

                    logItemView.setKing(logItemModel.isKing());
                    view = logItemView;
                    break;
                }
            case Trip:
                {
                    final ActivityTripItemListModel logTripModel = (ActivityTripItemListModel) activity;
                    ActivityTripItemView logTripView = (ActivityTripItemView) view;
                    if (view == null) {
                        logTripView = new ActivityTripItemView(parent.getContext());
                    }
                    logTripView.setBait(logTripModel.getBait());
                    logTripView.setConditions(logTripModel.getConditions());
                    logTripView.setFish(logTripModel.getFish());
                    logTripView.setStartBlock(logTripModel.getStartBlock());
                    logTripView.setMethod(logTripModel.getMethod());
                    view = logTripView;
                    break;
                }
            case Ad:
                {
                    final ActivityAdListModel adModel = (ActivityAdListModel) activity;
                    ActivityAdView adView = (ActivityAdView) view;
                    if (view == null) {
                        adView = new ActivityAdView(parent.getContext());
                    }
                    adView.setTitle(adModel.getTitle());
                    adView.setText(adModel.getText());
                    adView.setPhotos(adModel.getPhotos());
                    view = adView;
                    break;
                }
        }
        // The shared fields and handlers are set on every bind. A recycled row therefore takes the
        // current item's user, likes and listeners, never those of the item it showed before.
        if (view instanceof ActivityListViewItemInterface) {
            ((ActivityListViewItemInterface) view).setFromWater(activity.isFromWater());
            ((ActivityListViewItemInterface) view).setUser(activity.getUserId(), activity.getUserName());
            ((ActivityListViewItemInterface) view).setTimestamp(activity.getTimestamp());
            ((ActivityListViewItemInterface) view).setLocation(activity.getLocation());
            ((ActivityListViewItemInterface) view).setFishingwater(activity.getFishingwater());
            ((ActivityListViewItemInterface) view).setPrivacy(activity.getPrivacy());
            ((ActivityListViewItemInterface) view).setComment(activity.getComment(), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // This assumes the row is shown inside a ZenreTiaActivity. The row views are
                    // built from the parent's context.
                    ZenreTiaActivity ctx = (ZenreTiaActivity) v.getContext();
                    // Chooses the comments screen by item type. Each call passes the item id and a
                    // title, where trips use their location as the title, plus true as the last
                    // argument.
                    switch (activity.getType()) {
                        case Catch:
                            {
                                ActivityLogItemListModel catchItemModel = (ActivityLogItemListModel) activity;
                                ctx.startActivity(CommentsActivity.catchCommentsIntent(ctx, activity.getId(), catchItemModel.getTitle(), true));
                                break;
                            }
                        case Moment:
                            {
                                ActivityLogItemListModel momentItemModel = (ActivityLogItemListModel) activity;
                                ctx.startActivity(CommentsActivity.momentCommentsIntent(ctx, activity.getId(), momentItemModel.getTitle(), true));
                                break;
                            }
                        case Trip:
                            {
                                ActivityTripItemListModel tripModel = (ActivityTripItemListModel) activity;
                                ctx.startActivity(CommentsActivity.tripCommentsIntent(ctx, tripModel.getId(), tripModel.getLocation(), true));
                                break;
                            }
                        case Ad:
                            {
                                ActivityAdListModel adModel = (ActivityAdListModel) activity;
                                ctx.startActivity(CommentsActivity.adCommentsIntent(ctx, activity.getId(), adModel.getTitle(), true));
                                break;
                            }
                    }
                }
            });
            ((ActivityListViewItemInterface) view).setLike(activity.getLike(), new LikeHelper.LikeCallback() {
                @Override
                public void success(int likes, boolean liked, List<AnglersListModel> likesUsers) {
                    // Success and failure both refresh the list, so rows are rebound from the
                    // provider's current data whatever the request's outcome.
                    ActivityAdapter.this.notifyDataSetChanged();
                }

                @Override
                public void fail() {
                    ActivityAdapter.this.notifyDataSetChanged();
                }
            });
            ((ActivityListViewItemInterface) view).setShare(activity.getShare(), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ZenreTiaActivity ctx = (ZenreTiaActivity) v.getContext();
                    // The whole item model is handed to the share helper; the context cast relies
                    // on the same assumption as the comment listener.
                    ShareHelper.share(ctx, activity);
                }
            });
        }
        return view;
    }

    @Override
    public void loadedData() {
        // Rebinds the visible rows once the provider's data has loaded.
        notifyDataSetChanged();
    }

    public void addComment(String itemType, int itemId, CommentModel comment) {
        // The provider is updated first so that the refresh that follows draws the new comment on
        // the item matched by itemType and itemId.
        m_provider.addComment(itemType, itemId, comment);
        notifyDataSetChanged();
    }

    public void updateLikes(String itemType, int itemId, int likes, boolean liked, List<AnglersListModel> likesUsers) {
        m_provider.updateLikes(itemType, itemId, likes, liked, likesUsers);
        notifyDataSetChanged();
    }
}

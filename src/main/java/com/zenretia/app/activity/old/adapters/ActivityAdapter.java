/*
 * Supplies list rows for an activity feed backed by an ActivityProvider, mapping each provider
 * item either to a date header or to an activity view chosen by its model type. getItemViewType
 * and getViewTypeCount define one view type per ActivityModelType constant plus one for dates, so
 * the list hands getView only recycled views of the matching class and the casts on convertView
 * line up. New rows are built by the recursive createView, while recycled rows get only their
 * type-specific content refreshed in getView. Both paths then set the shared user, intro, title
 * and time fields, and loadedData redraws the list once the provider has data.
 */
package com.zenretia.app.activity.old.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.zenretia.app.activity.old.models.AbstractActivityLogItemListModel;
import com.zenretia.app.activity.old.models.ActivityBaitListModel;
import com.zenretia.app.activity.old.models.ActivityCommentListModel;
import com.zenretia.app.activity.old.models.ActivityConditionsListModel;
import com.zenretia.app.activity.old.models.ActivityDateModel;
import com.zenretia.app.activity.old.models.ActivityGroupedListModel;
import com.zenretia.app.activity.old.models.ActivityItemListModel;
import com.zenretia.app.activity.old.models.ActivityListModel;
import com.zenretia.app.activity.old.models.ActivityTripListModel;
import com.zenretia.app.activity.old.providers.ActivityProvider;
import com.zenretia.app.activity.old.views.AbstractActivityListViewItem;
import com.zenretia.app.activity.old.views.AbstractActivityLogItemListViewItem;
import com.zenretia.app.activity.old.views.ActivityBaitListViewItem;
import com.zenretia.app.activity.old.views.ActivityCommentListViewItem;
import com.zenretia.app.activity.old.views.ActivityConditionsListViewItem;
import com.zenretia.app.activity.old.views.ActivityDateView;
import com.zenretia.app.activity.old.views.ActivityGroupedListViewItem;
import com.zenretia.app.activity.old.views.ActivityItemListViewItem;
import com.zenretia.app.activity.old.views.ActivityListViewItem;
import com.zenretia.app.base.adapters.ZenreTiaProviderAdapter;

import java.util.Arrays;

/**
 * Shows custom UI element for any row in the list of activities.
 */
@Deprecated

public class ActivityAdapter extends ZenreTiaProviderAdapter<ActivityProvider>
{
    public ActivityAdapter(Context context)
    {
        super(context, new ActivityProvider(context));
    }

    /**
     * Same as the single-argument constructor, but the provider also receives the fishing trip id.
     */
    public ActivityAdapter(Context context, int fishingTripId)
    {
        super(context, new ActivityProvider(context, fishingTripId));
    }

    /**
     * Activity rows get their type's ordinal: values() is in declaration order and enums compare
     * by ordinal, so binarySearch returns the constant's index. Date rows take values().length,
     * one past the last ordinal, so with N constants the ids run 0 to N-1 for activities and N for
     * dates.
     */
    @Override
    public int getItemViewType(int position)
    {
        int type;

        Object item = m_provider.getItem(position);

        if (item instanceof ActivityDateModel)
        {
            type = ActivityListModel.ActivityModelType.values().length;
        }
        else
        {
            ActivityListModel activity = (ActivityListModel) item;

            type = Arrays.binarySearch(ActivityListModel.ActivityModelType.values(), activity.getType());
        }

        return type;
    }

    @Override
    public int getViewTypeCount()
    {
        // Must stay one more than the constant count to cover the date id from getItemViewType; a
        // smaller value would leave the date type out of range for the list.
        return ActivityListModel.ActivityModelType.values().length + 1;
    }

    @Override
    public boolean areAllItemsEnabled()
    {
        return true;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        Object item = m_provider.getItem(position);

        View view;

        if (item instanceof ActivityDateModel)
        {
            ActivityDateView dateView;

            // Reuse relies on the list recycling only views of the same view type, so a non-null
            // convertView on this path is a date view.
            if (convertView != null)
            {
                dateView = (ActivityDateView) convertView;
            }
            else
            {
                dateView = new ActivityDateView(m_context);
            }

            dateView.setText(((ActivityDateModel) item).getDate());

            view = dateView;
        }
        else
        {
            ActivityListModel activity = (ActivityListModel) item;

            AbstractActivityListViewItem dataView;

            // Only the parts that differ per type are reset here; the view class already matches
            // because the view type is the enum ordinal.
            if (convertView != null)
            {
                dataView = (AbstractActivityListViewItem)convertView;

                // Types with no case in this switch keep their recycled view untouched apart from
                // the shared setters below.
                switch (activity.getType())
                {
                    case Bait:
                        ActivityBaitListModel baitModel = (ActivityBaitListModel)activity;
                        ((ActivityBaitListViewItem)dataView).setBait(baitModel.getItemId(), baitModel.getGroupId(), baitModel.isColor());
                        break;
                    case Fish:
                        ((ActivityItemListViewItem)dataView).setPhoto(((ActivityItemListModel)activity).getPhoto());
                        break;
                    case Catch:
                    case Moment:
                        AbstractActivityLogItemListModel logItemModel = (AbstractActivityLogItemListModel)activity;
                        ((AbstractActivityLogItemListViewItem)dataView).setPhotos(logItemModel.getPhotos());
                        ((AbstractActivityLogItemListViewItem)dataView).setStory(logItemModel.getStory());
                        break;
                    case Conditions:
                        ActivityConditionsListViewItem conditionsView = (ActivityConditionsListViewItem)dataView;
                        conditionsView.setConditions(((ActivityConditionsListModel) activity).getConditions());
                        break;
                    case Comment:
                        ((ActivityCommentListViewItem)dataView).setText(((ActivityCommentListModel) activity).getText());
                        break;
                    // Trip rows reuse the comment view class and show the trip's comment text,
                    // matching what createView builds for them.
                    case Trip:
                        ((ActivityCommentListViewItem)dataView).setText(((ActivityTripListModel)activity).getComment());
                        break;
                    // Grouped rows are emptied and rebuilt because the number and kind of child
                    // activities can differ from the row this view showed before; each child is
                    // created fresh through createView.
                    case Group:
                        ((ActivityGroupedListViewItem)dataView).emptyActivitiesContainer();
                        for(ActivityListModel groupedModel : ((ActivityGroupedListModel)activity).getActivities())
                        {
                            AbstractActivityListViewItem groupedView = createView(groupedModel);
                            groupedView.setIntro(groupedModel.getIntro());
                            groupedView.setTitle(groupedModel.getTitle());
                            ((ActivityGroupedListViewItem)dataView).addActivity(groupedView);
                        }
                        break;
                }
            }
            else
            {
                dataView = createView(activity);
            }

            // Runs for new and recycled views alike, so the header fields match the current item
            // whichever branch produced the view.
            dataView.setUser(activity.getUserId(), activity.getUserName());
            dataView.setIntro(activity.getIntro());
            dataView.setTitle(activity.getTitle());
            dataView.setTime(activity.getTime());

            view = dataView;
        }

        return view;
    }

    /**
     * Builds a new view for one activity and fills its type-specific content. It calls itself for
     * each member of a group, so nested groups produce nested grouped views. Callers set user,
     * intro, title and time, and grouped children get only intro and title from the loop.
     */
    private AbstractActivityListViewItem createView(ActivityListModel activity)
    {
        AbstractActivityListViewItem view;

        switch (activity.getType())
        {
            case Bait:
                ActivityBaitListModel baitModel = (ActivityBaitListModel)activity;
                ActivityBaitListViewItem baitView = new ActivityBaitListViewItem(m_context);
                baitView.setBait(baitModel.getItemId(), baitModel.getGroupId(), baitModel.isColor());
                view = baitView;
                break;
            case Fish:
                ActivityItemListViewItem itemView = new ActivityItemListViewItem(m_context);
                itemView.setPhoto(((ActivityItemListModel)activity).getPhoto());
                view = itemView;
                break;
            case Catch:
            case Moment:
                AbstractActivityLogItemListModel logItemModel = (AbstractActivityLogItemListModel)activity;
                // Catch and Moment share a model base class; the factory picks the concrete view
                // from the model's type.
                AbstractActivityLogItemListViewItem logItemView = AbstractActivityLogItemListViewItem.createView(m_context, logItemModel.getType());
                logItemView.setPhotos(logItemModel.getPhotos());
                logItemView.setStory(logItemModel.getStory());
                view = logItemView;
                break;
            case Conditions:
                ActivityConditionsListViewItem conditionsView = new ActivityConditionsListViewItem(m_context);
                conditionsView.setConditions(((ActivityConditionsListModel)activity).getConditions());
                view = conditionsView;
                break;
            case Comment:
                ActivityCommentListViewItem commentView = new ActivityCommentListViewItem(m_context);
                commentView.setText(((ActivityCommentListModel)activity).getText());
                view = commentView;
                break;
            case Trip:
                view = new ActivityCommentListViewItem(m_context);
                ((ActivityCommentListViewItem)view).setText(((ActivityTripListModel)activity).getComment());
                break;
            case Group:
                view = new ActivityGroupedListViewItem(m_context);
                for(ActivityListModel actModel : ((ActivityGroupedListModel)activity).getActivities())
                {
                    AbstractActivityListViewItem actView = createView(actModel);
                    actView.setIntro(actModel.getIntro());
                    actView.setTitle(actModel.getTitle());
                    ((ActivityGroupedListViewItem)view).addActivity(actView);
                }
                break;
            // Types with no dedicated case get a plain ActivityListViewItem that shows only the
            // shared fields.
            default:
                view = new ActivityListViewItem(m_context);
                break;
        }

        return view;
    }

    /**
     * Notifying the adapter makes the list re-read counts and view types and redraw the visible
     * rows once the provider reports loaded data.
     */
    @Override
    public void loadedData() {
        notifyDataSetChanged();
    }
}

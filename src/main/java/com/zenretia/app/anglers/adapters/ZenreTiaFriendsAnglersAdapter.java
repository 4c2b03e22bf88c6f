/*
 * Shows the ZenreTia users from FacebookAnglersProvider, each with a follow button. Each row binds
 * first name, last name and nickname to a ZenreTiaFriendListViewItem, hides the headline, and gets
 * the follow handler tagged "Anglers". The count and the header both follow numberOfZenreTiaUsers,
 * so with no users the list is empty, header included.
 */
package com.zenretia.app.anglers.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.zenretia.app.ZenreTiaApplication;
import com.zenretia.app.R;
import com.zenretia.app.anglers.helpers.AnglersHelper;
import com.zenretia.app.anglers.models.ExistingFriendListModel;
import com.zenretia.app.anglers.providers.FacebookAnglersProvider;
import com.zenretia.app.anglers.views.ZenreTiaFriendListViewItem;
import com.zenretia.app.base.adapters.ZenreTiaProviderAdapter;
import com.zenretia.app.base.views.AbstractDetailListViewItem;
import com.zenretia.app.base.views.GroupedTableHeaderView;

/**
 * ZenreTia users from FacebookAnglersProvider under one header at position 0. User i sits at
 * position i+1. Rows other than the header are selectable.
 */
public class ZenreTiaFriendsAnglersAdapter extends ZenreTiaProviderAdapter<FacebookAnglersProvider>
{
    /**
     * The header view is created once in the constructor and returned for position 0 instead of a
     * recycled view.
     */
    private GroupedTableHeaderView titleView;

    public ZenreTiaFriendsAnglersAdapter(Context context, FacebookAnglersProvider provider)
    {
        super(context, provider);

        titleView = new GroupedTableHeaderView(context);
        titleView.setText(R.string.zenretia_signup_friends_on_app);
    }

    @Override
    public int getCount()
    {
        int count = getProvider().numberOfZenreTiaUsers();
        if (count == 0)
        {
            return 0;
        }
        else
        {
            // Adds one header row: three users give a count of 4, and zero users give 0.
            return 1 + count;
        }
    }

    @Override
    public int getViewTypeCount()
    {
        return 2;
    }

    @Override
    public int getItemViewType(int position)
    {
        if (position == 0)
        {
            // Separate view types keep the shared header out of row recycling, so the convertView
            // cast in getView only ever sees friend rows.
            return 1;
        }
        else
        {
            return 0;
        }
    }

    @Override
    public boolean isEnabled(int position)
    {
        if (position == 0)
        {
            return false;
        }
        else
        {
            return true;
        }
    }

    @Override
    public boolean areAllItemsEnabled()
    {
        return false;
    }

    @Override
    public ExistingFriendListModel getItem(int position)
    {
        if (position == 0)
        {
            // No model stands behind the header, so position 0 returns null.
            return null;
        }
        else
        {
            return getProvider().getZenreTiaUser(position - 1);
        }
    }

    @Override
    public long getItemId(int position)
    {
        if (position == 0)
        {
            return 0;
        }
        else
        {
            // Ids are the model's hashCode; the header uses 0.
            return getProvider().getZenreTiaUser(position - 1).hashCode();
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        View view;
        if (position == 0)
        {
            view = titleView;
        }
        else
        {
            final ExistingFriendListModel angler = getProvider().getZenreTiaUser(position - 1);

            ZenreTiaFriendListViewItem v = null;
            if (convertView == null)
            {
                v = new ZenreTiaFriendListViewItem(parent.getContext());
                view = v;
            }
            else
            {
                v = (ZenreTiaFriendListViewItem)convertView;
                view = v;
            }

            // Every field is set on each bind because the view may be recycled from another user's
            // row.
            v.setUser(angler.getId(), angler.getNickname());
            v.setName(angler.getFirstname(), angler.getLastName());
            v.setNickname(angler.getNickname());
            v.setHeadlineVisible(false);
            v.setFollowing(angler.isFollowing());

            // Position 1 is the first user under the header and gets the top-cell style.
            if (position == 1)
            {
                v.setStyle(AbstractDetailListViewItem.DetailListViewItemStyle.TopCell);
            }
            else
            {
                v.setStyle(AbstractDetailListViewItem.DetailListViewItemStyle.NormalCell);
            }

            int currentUserId = ZenreTiaApplication.getApp().tryGetConnector().getUserId();

            // The follow button is hidden when the row is the signed-in user's own.
            if(angler.getId() == currentUserId)
            {
                v.setFollowButtonVisible(false);
            }
            else
            {
                v.setFollowButtonVisible(true);
            }

            // Attaches this angler's follow handler to the row, tagged "Anglers".
            AnglersHelper.addFollowClickListener(angler, v, "Anglers");
        }
        return view;
    }

    @Override
    public void loadedData()
    {
        notifyDataSetChanged();
    }
}

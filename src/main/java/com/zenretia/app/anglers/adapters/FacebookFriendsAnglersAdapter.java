/*
 * Lists Facebook friends from FacebookAnglersProvider under a single invite header, each row with
 * a button that toggles the friend in or out of a pending selection. Friend i sits at position
 * i+1. The selected ids live in mInvites and are exposed through getInvites. A tap only flips
 * membership and the button label; it sends nothing and does not rebind the list.
 */
package com.zenretia.app.anglers.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.zenretia.app.R;
import com.zenretia.app.anglers.models.FacebookFriendListModel;
import com.zenretia.app.anglers.providers.FacebookAnglersProvider;
import com.zenretia.app.anglers.views.FacebookUserListViewItem;
import com.zenretia.app.base.adapters.ZenreTiaProviderAdapter;
import com.zenretia.app.base.views.AbstractDetailListViewItem;
import com.zenretia.app.base.views.GroupedTableHeaderView;

import java.util.ArrayList;
import java.util.List;

public class FacebookFriendsAnglersAdapter extends ZenreTiaProviderAdapter<FacebookAnglersProvider>
{
    /**
     * Holds the ids of friends currently marked for invitation, toggled by the row buttons.
     * getInvites returns this live list.
     */
    private List<Long> mInvites = new ArrayList<>();
    private GroupedTableHeaderView titleView;

    public FacebookFriendsAnglersAdapter(Context context, FacebookAnglersProvider provider)
    {
        super(context, provider);

        titleView = new GroupedTableHeaderView(context);
        titleView.setText(R.string.zenretia_invite);
    }

    @Override
    public int getCount()
    {
        int count = getProvider().numberOfFacebookFriends();
        if (count == 0)
        {
            return 0;
        }
        else
        {
            // Adds the header row, which is left out entirely when there are no friends.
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
        // No row is selectable; interaction happens through each row's invite button.
        return false;
    }

    @Override
    public boolean areAllItemsEnabled()
    {
        return false;
    }

    public List<Long> getInvites()
    {
        return mInvites;
    }

    @Override
    public FacebookFriendListModel getItem(int position)
    {
        if (position == 0)
        {
            return null;
        }
        else
        {
            return getProvider().getFacebookFriend(position - 1);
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
            // Ids come from the friend model's hashCode; the header uses 0.
            return getProvider().getFacebookFriend(position - 1).hashCode();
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
            final FacebookFriendListModel friend = getProvider().getFacebookFriend(position - 1);

            FacebookUserListViewItem v = null;
            if (convertView == null)
            {
                v = new FacebookUserListViewItem(parent.getContext());
                view = v;
            }
            else
            {
                v = (FacebookUserListViewItem) convertView;
                view = v;
            }

            v.setUserId(friend.getId());
            v.setNickname(friend.getNickname());

            if (position == 1)
            {
                v.setStyle(AbstractDetailListViewItem.DetailListViewItemStyle.TopCell);
            }
            else
            {
                v.setStyle(AbstractDetailListViewItem.DetailListViewItemStyle.NormalCell);
            }

            // The label is recomputed on each bind so a recycled view shows this friend's
            // selection: "cancel" when marked, "invite" otherwise.
            if (mInvites.contains(friend.getId()))
            {
                v.setInviteText(R.string.zenretia_cancel);
            }
            else
            {
                v.setInviteText(R.string.zenretia_invite);
            }

            // Kept in a final local so the listener can reach this row, because the listener's own
            // parameter is also named v.
            final FacebookUserListViewItem userView = v;
            v.setInviteClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    if (mInvites.contains(friend.getId()))
                    {
                        // Removes by value: the boxed Long selects List.remove(Object), so the id
                        // is never taken as an index.
                        mInvites.remove(Long.valueOf(friend.getId()));
                        // The label is set directly on this row rather than through
                        // notifyDataSetChanged, so only this row changes.
                        userView.setInviteText(R.string.zenretia_invite);
                    }
                    else
                    {
                        mInvites.add(Long.valueOf(friend.getId()));
                        userView.setInviteText(R.string.zenretia_cancel);
                    }
                }
            });
        }
        return view;
    }

    @Override
    public void loadedData()
    {
        notifyDataSetChanged();
    }
}

/*
 * Flattens the provider's pages of anglers into one list. Each page contributes a caption header
 * row, one row per angler, and a trailing "more" row whose model is the page itself. getCount sums
 * these blocks, while getItem, isTopRow and getItemViewType map a flat position back to its page
 * by walking the pages in order. getView then picks one of three row views by the kind of model
 * found.
 */
package com.zenretia.app.anglers.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.zenretia.app.ZenreTiaApplication;
import com.zenretia.app.anglers.helpers.AnglersHelper;
import com.zenretia.app.anglers.models.AnglersListModel;
import com.zenretia.app.anglers.models.AnglersPageModel;
import com.zenretia.app.anglers.providers.AnglersPagesProvider;
import com.zenretia.app.anglers.views.AnglersPagedMoreListViewItem;
import com.zenretia.app.anglers.views.ZenreTiaFriendListViewItem;
import com.zenretia.app.base.adapters.ZenreTiaProviderAdapter;
import com.zenretia.app.base.providers.ZenreTiaProvider;
import com.zenretia.app.base.views.AbstractDetailListViewItem;
import com.zenretia.app.base.views.GroupedTableHeaderView;

public class AnglersPagesAdapter extends ZenreTiaProviderAdapter<ZenreTiaProvider>
{
    public AnglersPagesAdapter(Context context, double latitude, double longitude)
    {
        super(context, new AnglersPagesProvider(context, latitude, longitude));
    }

    /**
     * Narrows the base provider to the pages provider created in the constructor, so page
     * accessors need no casts elsewhere.
     */
    @Override
    public AnglersPagesProvider getProvider()
    {
        return ((AnglersPagesProvider)super.getProvider());
    }

    @Override
    public boolean areAllItemsEnabled()
    {
        return false;
    }

    /**
     * Only angler rows and "more" rows react to taps. Caption strings are disabled, which is why
     * areAllItemsEnabled reports false.
     */
    @Override
    public boolean isEnabled(int position)
    {
        Object item = getItem(position);
        if (item instanceof AnglersListModel || item instanceof AnglersPageModel)
        {
            return true;
        }
        return false;
    }

    @Override
    public int getCount()
    {
        int count = 0;
        for(AnglersPageModel page : getProvider().getPages())
        {
            // Counts the caption row, the "more" row and the anglers. For pages of 3 and 2 anglers
            // this gives 5 + 4 = 9 rows.
            count += 1 + 1 + page.getAnglers().size();
        }
        return count;
    }

    @Override
    public Object getItem(int position)
    {
        int current = position;
        int index = 0;

        AnglersPageModel page = getProvider().getItem(index);

        // A page spans offsets 0 to size+1, so while the offset lies past that range it is moved
        // into the next page. With pages of 3 and 2 anglers, position 7 becomes 7 - 5 = 2 on the
        // second page. That is not past 3, so it maps to the second page's angler at index 1.
        while (current > page.getAnglers().size() + 1)
        {
            current -= 1 + 1 + page.getAnglers().size();
            page = getProvider().getItem(++index);
        }

        Object model = page;
        // Offset 0 is the caption, size+1 is the "more" row, and anything between is an angler.
        // For an empty page, offset 1 therefore lands on the "more" row, because that test runs
        // before the angler lookup.
        if(current == 0)
        {
            model = page.getCaption();
        }
        else if(current == page.getAnglers().size() + 1)
        {
            model = page;
        }
        else
        {
            model = page.getAnglers().get(current - 1);
        }
        return model;
    }

    @Override
    public long getItemId(int position)
    {
        // Ids come from the model's hashCode, so rows with equal models share an id.
        return getItem(position).hashCode();
    }

    /**
     * Repeats getItem's page walk and reports whether the position is the first angler of its
     * page. That row is styled as the top cell of its group.
     */
    private boolean isTopRow(int position)
    {
        int current = position;
        int index = 0;

        AnglersPageModel page = getProvider().getItem(index);
        while (current > page.getAnglers().size() + 1)
        {
            current -= 1 + 1 + page.getAnglers().size();
            page = getProvider().getItem(++index);
        }

        if (current == 1)
        {
            return true;
        }
        return false;
    }

    @Override
    public int getViewTypeCount()
    {
        return 3;
    }

    @Override
    public int getItemViewType(int position)
    {
        // Type numbers must stay below getViewTypeCount. The list recycles views only within one
        // type, which lets getView cast convertView to the matching row class.
        int type;
        Object item = getItem(position);
        if (item instanceof AnglersListModel)
        {
            type = 2;
        }
        else if (item instanceof AnglersPageModel)
        {
            type = 1;
        }
        else
        {
            type = 0;
        }
        return type;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent)
    {
        View view = null;
        Object model = getItem(position);
        if (model instanceof AnglersPageModel)
        {
            AnglersPagedMoreListViewItem v = null;

            AnglersPageModel page = (AnglersPageModel)model;
            if (convertView == null)
            {
                v = new AnglersPagedMoreListViewItem(m_context);
                view = v;
            }
            else
            {
                v = (AnglersPagedMoreListViewItem)convertView;
                view = v;
            }

            v.setText(page.getMore());
            v.setStyle(AbstractDetailListViewItem.DetailListViewItemStyle.TopCell);
        }
        else
        {
            if (model instanceof AnglersListModel)
            {
                final AnglersListModel  angler = (AnglersListModel) model;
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

                v.setUser(angler.getId(), angler.getNickname());
                v.setName(angler.getFirstname(), angler.getLastname());
                v.setNickname(angler.getNickname());
                v.setHeadline(angler.getRecentInfo());
                v.setFollowing(angler.isFollowing());

                if (isTopRow(position))
                {
                    v.setStyle(AbstractDetailListViewItem.DetailListViewItemStyle.TopCell);
                }
                else
                {
                    v.setStyle(AbstractDetailListViewItem.DetailListViewItemStyle.NormalCell);
                }

                // The signed-in user's own row shows no follow button. Both branches set
                // visibility so a recycled view drops the previous row's state.
                int currentUserId = ZenreTiaApplication.getApp().tryGetConnector().getUserId();

                if(angler.getId() == currentUserId)
                {
                    v.setFollowButtonVisible(false);
                }
                else
                {
                    v.setFollowButtonVisible(true);
                }

                // This list tags the follow handler "MainAnglers", unlike the "Anglers" tag used
                // by the other angler lists.
                AnglersHelper.addFollowClickListener(angler, v, "MainAnglers");
            }
            else
            {
                if (model instanceof String)
                {
                    GroupedTableHeaderView v = null;
                    if (convertView == null)
                    {
                        v = new GroupedTableHeaderView(parent.getContext());
                        view = v;
                    }
                    else
                    {
                        v = (GroupedTableHeaderView)convertView;
                        view = v;
                    }
                    v.setText(model.toString());
                }
            }
        }

        return view;
    }



    @Override
    public void loadedData()
    {
        notifyDataSetChanged();
    }
}

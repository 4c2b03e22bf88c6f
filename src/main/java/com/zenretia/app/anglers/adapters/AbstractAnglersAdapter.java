/*
 * Base for list adapters whose rows are plain angler entries taken one-to-one from the provider at
 * the same position. Subclasses only choose the provider. getView binds each model to a new or
 * recycled AnglersListViewItem, hides the buttons on the signed-in user's own row, and attaches
 * the follow handler tagged "Anglers".
 */
package com.zenretia.app.anglers.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.zenretia.app.ZenreTiaApplication;
import com.zenretia.app.anglers.helpers.AnglersHelper;
import com.zenretia.app.anglers.models.AnglersListModel;
import com.zenretia.app.anglers.views.AnglersListViewItem;
import com.zenretia.app.base.adapters.ZenreTiaProviderAdapter;
import com.zenretia.app.base.providers.ZenreTiaProvider;

public abstract class AbstractAnglersAdapter extends ZenreTiaProviderAdapter<ZenreTiaProvider>
{
    public AbstractAnglersAdapter(Context context, ZenreTiaProvider provider)
    {
        super(context, provider);
    }

    @Override
    public void loadedData()
    {
        // Rebinds the visible rows once the provider's data has loaded.
        notifyDataSetChanged();
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent)
    {
        final AnglersListModel angler = (AnglersListModel) m_provider.getItem(position);

        AnglersListViewItem view;
        if (convertView == null)
        {
            view = new AnglersListViewItem(m_context);
        }
        else
        {
            view = (AnglersListViewItem) convertView;
        }

        view.setUser(angler.getId(), angler.getNickname());
        view.setName(angler.getFirstname() + " " + angler.getLastname());
        view.setCountry(angler.getCountry());
        view.setHeadline(angler.getRecentInfo());
        view.setFollowing(angler.isFollowing());

        // The signed-in user's own row gets no buttons. Both branches set visibility explicitly
        // because a recycled view may still carry the previous row's state.
        int currentUserId = ZenreTiaApplication.getApp().tryGetConnector().getUserId();

        if(angler.getId() == currentUserId)
        {
            view.setButtonsVisible(false);
        }
        else
        {
            view.setButtonsVisible(true);
        }

        AnglersHelper.addFollowClickListener(angler, view, "Anglers");

        return view;
    }
}

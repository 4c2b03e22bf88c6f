/*
 * Builds angler rows for a list fed by the search provider that the inherited one-argument
 * SearchAnglersAdapter constructor creates. getView reads the AnglersListModel at the position and
 * fills a new or recycled ZenreTiaFriendListViewItem with its names, headline and follow state. It
 * also styles the first row apart and hides the follow button on the signed-in user's own row.
 */
package com.zenretia.app.anglers.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.zenretia.app.ZenreTiaApplication;
import com.zenretia.app.anglers.helpers.AnglersHelper;
import com.zenretia.app.anglers.models.AnglersListModel;
import com.zenretia.app.anglers.views.ZenreTiaFriendListViewItem;
import com.zenretia.app.base.views.AbstractDetailListViewItem;

public class GreatAnglersAdapter extends SearchAnglersAdapter {

    public GreatAnglersAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        final AnglersListModel model = (AnglersListModel) getProvider().getItem(position);
        final ZenreTiaFriendListViewItem item;
        // A recycled convertView is cast to ZenreTiaFriendListViewItem, because this adapter only
        // ever creates that row type.
        if (convertView == null) {
            item = new ZenreTiaFriendListViewItem(parent.getContext());
        } else {
            item = (ZenreTiaFriendListViewItem) convertView;
        }

        item.setUser(model.getId(), model.getNickname());
        item.setName(model.getFirstname(), model.getLastname());
        item.setNickname(model.getNickname());
        item.setHeadline(model.getRecentInfo());
        item.setFollowing(model.isFollowing());

        // Both branches set a style because a recycled row keeps its old one. Without the else, a
        // former top row scrolled further down would still look like the top cell.
        if (position == 0) {
            item.setStyle(AbstractDetailListViewItem.DetailListViewItemStyle.TopCell);
        } else {
            item.setStyle(AbstractDetailListViewItem.DetailListViewItemStyle.NormalCell);
        }

        // We don't want to show the follow button on the current user because it's ... well ... yourself
        int userId = ZenreTiaApplication.getApp().tryGetConnector().getUserId();
        // Visibility is set either way for the same reason: a recycled row that once held the
        // user's own entry would otherwise keep its button hidden.
        if (model.getId() == userId) {
            item.setFollowButtonVisible(false);
        } else {
            item.setFollowButtonVisible(true);
        }

        AnglersHelper.addFollowClickListener(model, item, "GroupedAnglers");

        return item;
    }
}

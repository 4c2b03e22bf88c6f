/*
 * Renders the anglers from a NearbyAnglersProvider, which the constructor creates and hands to
 * AbstractAnglersAdapter. For each position, getView fills a new or recycled
 * ZenreTiaFriendListViewItem from the AnglersListModel and marks only the first row as the top
 * cell. It shows the follow button on every row except the signed-in user's own.
 */
package com.zenretia.app.anglers.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.zenretia.app.ZenreTiaApplication;
import com.zenretia.app.anglers.helpers.AnglersHelper;
import com.zenretia.app.anglers.models.AnglersListModel;
import com.zenretia.app.anglers.providers.NearbyAnglersProvider;
import com.zenretia.app.anglers.views.ZenreTiaFriendListViewItem;
import com.zenretia.app.base.views.AbstractDetailListViewItem;

public class NearbyAnglersAdapter extends AbstractAnglersAdapter {

    public NearbyAnglersAdapter(Context context) {
        super(context, new NearbyAnglersProvider(context));
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        final AnglersListModel model = (AnglersListModel) getProvider().getItem(position);
        final ZenreTiaFriendListViewItem item;
        if (convertView == null) {
            item = new ZenreTiaFriendListViewItem(parent.getContext());
        } else {
            // The cast holds only while this adapter hands out ZenreTiaFriendListViewItem rows
            // alone.
            item = (ZenreTiaFriendListViewItem) convertView;
        }

        item.setUser(model.getId(), model.getNickname());
        item.setName(model.getFirstname(), model.getLastname());
        item.setNickname(model.getNickname());
        item.setHeadline(model.getRecentInfo());
        item.setFollowing(model.isFollowing());

        // The style is reassigned on every call, since a recycled row carries over the style of
        // whatever position it last showed.
        if (position == 0) {
            item.setStyle(AbstractDetailListViewItem.DetailListViewItemStyle.TopCell);
        } else {
            item.setStyle(AbstractDetailListViewItem.DetailListViewItemStyle.NormalCell);
        }

        // We don't want to show the follow button on the current user because it's ... well ... yourself
        int userId = ZenreTiaApplication.getApp().tryGetConnector().getUserId();
        // The button is also shown explicitly in the else branch, so a recycled row that held the
        // user's own entry does not stay without one.
        if (model.getId() == userId) {
            item.setFollowButtonVisible(false);
        } else {
            item.setFollowButtonVisible(true);
        }

        // Runs on every bind, recycled rows included, so the listener is given the model of the
        // row's current position.
        AnglersHelper.addFollowClickListener(model, item, "GroupedAnglers");

        return item;
    }
}

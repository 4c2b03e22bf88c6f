/*
 * Adapts a list of menu items for a list view. It turns user items, header items and activity
 * items into their own view classes, and each class has its own view type so that recycled views
 * match their item. Headers are shown but cannot be tapped. Activity items show a premium ribbon
 * when the item is premium-only and the current user is not premium.
 */
package com.zenretia.app.menu.adapters;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.zenretia.app.ZenreTiaApplication;
import com.zenretia.app.menu.interfaces.MenuItemInterface;
import com.zenretia.app.menu.models.MenuActivityItem;
import com.zenretia.app.menu.models.MenuHeaderItem;
import com.zenretia.app.menu.models.MenuUserItem;
import com.zenretia.app.menu.views.MenuActivityView;
import com.zenretia.app.menu.views.MenuHeaderView;
import com.zenretia.app.menu.views.MenuUserView;

import java.util.List;
import java.util.Locale;

public class MenuListAdapter extends BaseAdapter {

    /**
     * Kept as the same list the caller passed in, not a copy. Changes to that list show up after
     * notifyDataSetChanged.
     */
    private List<MenuItemInterface> mMenuItems;

    public MenuListAdapter(List<MenuItemInterface> items) {
        mMenuItems = items;
    }

    @Override
    public int getCount() {
        return mMenuItems.size();
    }

    @Override
    public MenuItemInterface getItem(int position) {
        return mMenuItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the item's hash code, so two items with equal hashes get the same id.
        return mMenuItems.get(position).hashCode();
    }

    @Override
    public boolean areAllItemsEnabled() {
        return false;
    }

    @Override
    public boolean isEnabled(int position) {
        // Only headers are disabled, which is why areAllItemsEnabled reports false.
        return !(getItem(position) instanceof MenuHeaderItem);
    }

    @Override
    public int getViewTypeCount() {
        // Must match the values 0 to 2 that getItemViewType returns.
        return 3;
    }

    @Override
    public int getItemViewType(int position) {
        // An item of any other type falls back to type 0, the user row type.
        int viewType = 0;

        MenuItemInterface item = getItem(position);

        if (item instanceof MenuUserItem) {
            viewType = 0;
        } else if (item instanceof MenuHeaderItem) {
            viewType = 1;
        } else if (item instanceof MenuActivityItem) {
            viewType = 2;
        }

        return viewType;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        MenuItemInterface item = getItem(position);
        View view = null;

        if (item instanceof MenuUserItem) {
            MenuUserItem userItem = (MenuUserItem) item;
            MenuUserView menuUserView;
            // The cast relies on the list recycler handing back only a view of the same view type
            // as this position.
            if (convertView != null) {
                menuUserView = (MenuUserView) convertView;
            } else {
                menuUserView = new MenuUserView(parent.getContext());
            }
            menuUserView.setUser(userItem.getUserId(), userItem.getUserName());
            menuUserView.setCountry(userItem.getCountry());
            menuUserView.setHeadline(userItem.getHeadline());
            menuUserView.setIsPremium(userItem.isPremium());

            view = menuUserView;
        } else if (item instanceof MenuHeaderItem) {
            MenuHeaderItem headerItem = (MenuHeaderItem) item;
            MenuHeaderView headerView;
            if (convertView != null) {
                headerView = (MenuHeaderView) convertView;
            } else {
                headerView = new MenuHeaderView(parent.getContext());
            }
            // Titles are uppercased with Locale.US, so the result does not depend on the device
            // locale.
            headerView.setText(headerItem.getTitle().toUpperCase(Locale.US));

            view = headerView;
        } else if (item instanceof MenuActivityItem) {
            MenuActivityItem activityItem = (MenuActivityItem) item;
            MenuActivityView menuActivityView;
            if (convertView != null) {
                menuActivityView = (MenuActivityView) convertView;
            } else {
                menuActivityView = new MenuActivityView(parent.getContext());
            }
            menuActivityView.setTitle(activityItem.getTitle());
            menuActivityView.setImageResource(activityItem.getImageResId());

            // The ribbon is set in both branches because a recycled view may still show the ribbon
            // from an earlier item.
            if (activityItem.isPremiumOnly() && !ZenreTiaApplication.getApp().isUserPremiumUser()) {
                menuActivityView.setPremiumRibbonVisible(true);
            } else {
                menuActivityView.setPremiumRibbonVisible(false);
            }

            view = menuActivityView;
        }

        // An item of any other type gets a null view.
        return view;
    }
}

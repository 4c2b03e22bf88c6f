/*
 * Builds and handles the slide-out menu list. It creates the item list once in onCreate, with a
 * user row first when a login connector exists. onResume refreshes that row from the connector. A
 * local broadcast, registered from onAttach until onDetach, updates its premium flag. A tap on the
 * user row opens that user's profile. A tap on an activity row starts the matching screen or
 * action and then closes the drawer.
 */
package com.zenretia.app.menu.fragments;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.zenretia.app.ZenreTiaApplication;
import com.zenretia.app.MainActivity;
import com.zenretia.app.R;
import com.zenretia.app.activity.activities.FeedActivity;
import com.zenretia.app.analyze.activities.AnalyzeActivity;
import com.zenretia.app.anglers.activities.AnglersActivity;
import com.zenretia.app.anglers.helpers.InviteHelper;
import com.zenretia.app.baits.activities.BaitboxActivity;
import com.zenretia.app.base.enums.LocalBroadcastActions;
import com.zenretia.app.base.fragments.ZenreTiaListFragment;
import com.zenretia.app.base.helpers.BuildHelper;
import com.zenretia.app.catches.activities.CatchesActivity;
import com.zenretia.app.fishingtrips.activities.FishingTripsActivity;
import com.zenretia.app.log.activities.LogTripActivity;
import com.zenretia.app.log.helpers.LogHelper;
import com.zenretia.app.login.models.Connector;
import com.zenretia.app.menu.activities.ZenreTiaMenuActivity;
import com.zenretia.app.menu.adapters.MenuListAdapter;
import com.zenretia.app.menu.interfaces.MenuItemInterface;
import com.zenretia.app.menu.models.MenuActivityItem;
import com.zenretia.app.menu.models.MenuUserItem;
import com.zenretia.app.premium.helpers.PremiumApiHelper;
import com.zenretia.app.premium.models.PremiumStatusModel;
import com.zenretia.app.profiles.activities.EditProfileActivity;
import com.zenretia.app.profiles.activities.ProfileActivity;
import com.zenretia.app.species.activities.FishSpeciesActivity;
import com.zenretia.app.support.activities.SupportActivity;

import java.util.ArrayList;
import java.util.List;

public class MenuFragment extends ZenreTiaListFragment {

    private MenuListAdapter mAdapter;
    /**
     * Stays null when no connector existed as the list was built, and then no user row is shown.
     */
    private MenuUserItem    mUserItem;

    public static MenuFragment newInstance() {
        MenuFragment fragment = new MenuFragment();

        return fragment;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        IntentFilter filter = new IntentFilter();
        filter.addAction(LocalBroadcastActions.PremiumStatusUpdate.toString());
        // Registered on the application's broadcast manager and removed in onDetach, so updates
        // arrive only while the fragment is attached.
        LocalBroadcastManager.getInstance(ZenreTiaApplication.getApp()).registerReceiver(mBroadcastReceiver, filter);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The items are built once per fragment instance, so the user row and the non-release
        // Reset row reflect the state at creation time.
        mAdapter = new MenuListAdapter(createMenuItems());
        setListAdapter(mAdapter);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent. The list view's styling is applied later, in onViewCreated.
        return inflater.inflate(R.layout.zenretia_menu_fragment, null);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        getListView().setCacheColorHint(getResources().getColor(R.color.zenretia_menu_background));
        getListView().setDivider(new ColorDrawable(getResources().getColor(R.color.zenretia_menu_divider_color)));
        // A 1 dp divider, so density 2.0 gives a 2 px line.
        getListView().setDividerHeight((int) (1 * getResources().getDisplayMetrics().density));
    }

    @Override
    public void onResume() {
        super.onResume();

        // Refreshes the user row only if a connector still exists and a user row was created in
        // onCreate.
        if (ZenreTiaApplication.getApp().getConnector() != null && mUserItem != null) {
            updateUserItem();
        }
    }

    @Override
    public void onDetach () {
        super.onDetach();

        LocalBroadcastManager.getInstance(ZenreTiaApplication.getApp()).unregisterReceiver(mBroadcastReceiver);
    }

    /**
     * The order added here is the order shown. Reset is added only in non-release builds.
     */
    private List<MenuItemInterface> createMenuItems() {
        List<MenuItemInterface> items = new ArrayList<MenuItemInterface>();

        if (ZenreTiaApplication.getApp().getConnector() != null) {
            mUserItem = new MenuUserItem();
            items.add(mUserItem);
        }

        items.add(new MenuActivityItem(getString(R.string.zenretia_explore), R.drawable.zenretia_menu_explorer,
          MenuActivityItem.MenuActivityItemType.Explorer));
        items.add(new MenuActivityItem(getString(R.string.zenretia_catches), R.drawable.zenretia_menu_catches,
          MenuActivityItem.MenuActivityItemType.Catches));
        items.add(new MenuActivityItem(getString(R.string.zenretia_feed), R.drawable.zenretia_menu_feed,
          MenuActivityItem.MenuActivityItemType.Feed));
        items.add(new MenuActivityItem(getString(R.string.zenretia_log), R.drawable.zenretia_menu_log,
          MenuActivityItem.MenuActivityItemType.Log));
        items.add(new MenuActivityItem(getString(R.string.zenretia_analyze), R.drawable.zenretia_menu_analyzer,
          MenuActivityItem.MenuActivityItemType.Analyze, true));
        items.add(new MenuActivityItem(getString(R.string.zenretia_anglers), R.drawable.zenretia_menu_anglers,
          MenuActivityItem.MenuActivityItemType.Anglers));
        items.add(new MenuActivityItem(getString(R.string.zenretia_find_friends), R.drawable.zenretia_menu_invite,
          MenuActivityItem.MenuActivityItemType.Invite));
        items.add(new MenuActivityItem(getString(R.string.zenretia_baitbox), R.drawable.zenretia_menu_tacklebox,
          MenuActivityItem.MenuActivityItemType.Baitbox));
        items.add(new MenuActivityItem(getString(R.string.zenretia_fish_species), R.drawable.zenretia_menu_fishspecies,
          MenuActivityItem.MenuActivityItemType.Species));
        items.add(new MenuActivityItem(getString(R.string.zenretia_settings), R.drawable.zenretia_menu_settings,
          MenuActivityItem.MenuActivityItemType.Settings));
        items.add(new MenuActivityItem(getString(R.string.zenretia_support), R.drawable.zenretia_menu_support,
          MenuActivityItem.MenuActivityItemType.Support));
        if (!BuildHelper.isReleaseBuild()) {
            items.add(new MenuActivityItem(getString(R.string.zenretia_premium_reset), R.drawable.zenretia_menu_settings,
              MenuActivityItem.MenuActivityItemType.Reset));
        }

        return items;
    }

    private void updateUserItem() {
        // Only called after onResume has checked that a connector exists.
        Connector connector = ZenreTiaApplication.getApp().tryGetConnector();

        // Joins first and last name with a space. "Ann" and "Lee" give "Ann Lee", "Ann" with no
        // last name gives "Ann " with a trailing space, and no names give an empty string.
        StringBuilder headline = new StringBuilder();
        if (connector.getFirstname() != null) {
            headline.append(connector.getFirstname());
            headline.append(" ");
        }
        if (connector.getLastname() != null) {
            headline.append(connector.getLastname());
        }

        mUserItem.setUserId(connector.getUserId());
        mUserItem.setUserName(connector.getUsername());
        mUserItem.setHeadline(headline.toString());
        mUserItem.setCountry(connector.getCountry());
        mUserItem.setIsPremium(connector.isPremiumUser());
    }

    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {
        MenuItemInterface item = mAdapter.getItem(position);

        if (item instanceof MenuUserItem) {
            MenuUserItem userItem = (MenuUserItem) item;

            // Opens the profile of the user in the row. This branch does not close the drawer.
            getActivity().startActivity(ProfileActivity.profileIntent(getActivity(), userItem.getUserId(), userItem.getUserName()));

        } else if (item instanceof MenuActivityItem) {
            MenuActivityItem activityItem = (MenuActivityItem) item;
            // Stays null for Invite, for Log when no trip is active and for Reset, because those
            // run an action themselves instead of opening a screen.
            Intent intent = null;

            switch (activityItem.getType()) {
                case Baitbox:
                    intent = BaitboxActivity.baitboxIntent(getActivity());
                    break;
                case Catches:
                    intent = CatchesActivity.catchesIntent(getActivity());
                    break;
                case Trips:
                    intent = FishingTripsActivity.fishingTripsIntent(getActivity());
                    break;
                case Anglers:
                    intent = AnglersActivity.anglersIntent(getActivity());
                    break;
                case Explorer:
                    intent = MainActivity.mainIntent(getActivity());
                    break;
                case Invite:
                    InviteHelper.inviteFriends(getActivity());
                    break;
                case Log:
                    // With an active trip, Log opens the trip screen. Otherwise it shows a dialog
                    // to start logging.
                    if (ZenreTiaApplication.getApp().isFishingTripActive()) {
                        intent = LogTripActivity.logTripIntent(getActivity());
                    } else {
                        LogHelper.showLogStartDialog(getActivity());
                    }
                    break;
                case Analyze:
                    intent = AnalyzeActivity.analyzeIntent(getActivity());
                    break;
                case Species:
                    intent = FishSpeciesActivity.fishSpeciesIntent(getActivity());
                    break;
                case Feed:
                    intent = FeedActivity.feedIntent(getActivity());
                    break;
                case Settings:
                    intent = EditProfileActivity.editProfileIntent(getActivity());
                    break;
                case Support:
                    intent = SupportActivity.supportIntent(getActivity());
                    break;
                case Reset:
                    // The build check is repeated here, so Reset has no effect in a release build.
                    if (!BuildHelper.isReleaseBuild()) {
                        PremiumApiHelper.resetPremium(getActivity());
                    }
                    break;
                default:
                    break;
            }

            if (intent != null) {
                startActivity(intent);
            }

            // Every activity row closes the drawer, including those that only ran an action.
            closeMenu();
        }
    }

    /**
     * The host activity must be a ZenreTiaMenuActivity, or this cast throws ClassCastException.
     */
    private void closeMenu() {
        ((ZenreTiaMenuActivity) getActivity()).addonSlider().openContentView();
    }

    /**
     * Reads a PremiumStatusModel from the "premiumStatus" extra and sets the user row's premium
     * flag from it. It then refreshes the list, so the user row shows the new status.
     */
    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            PremiumStatusModel premiumStatusModel = (PremiumStatusModel) intent.getSerializableExtra("premiumStatus");

            mUserItem.setIsPremium(premiumStatusModel.isPremium());

            mAdapter.notifyDataSetChanged();
        }
    };
}

/*
 * Shows the user's profile statistics as a list, fetched in the background from a remote method
 * and narrowed by a serializable filter. onAttach creates the adapter first. onCreate then
 * restores the filter from arguments or saved state, starts reloadRemoteData and binds the adapter
 * to the list. The loading flag is shared by the request callbacks and onViewCreated, so the empty
 * view can show its loading state even when the request starts before the view exists. A click on
 * a row opens its route URL if it has one, and otherwise opens bait details for bait rows.
 */
package com.zenretia.app.profilestats.fragments;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.zenretia.app.ZenreTiaApplication;
import com.zenretia.app.baits.activities.BaitDetailsActivity;
import com.zenretia.app.baits.models.BaitProductModel;
import com.zenretia.app.base.fragments.ZenreTiaListFragment;
import com.zenretia.app.base.helpers.RoutableHelper;
import com.zenretia.app.base.util.Log;
import com.zenretia.app.login.models.Connector;
import com.zenretia.app.profilestats.adapters.ProfileStatisticsAdapter;
import com.zenretia.app.profilestats.models.ProfileStatisticsFilter;
import com.zenretia.app.profilestats.models.ProfileStatisticsListItemModel;
import com.zenretia.app.profilestats.models.ProfileStatisticsModel;
import com.quatedor.routable.Router;

import java.util.Map;

public class ProfileStatisticsFragment extends ZenreTiaListFragment {
    private static final String TAG = ProfileStatisticsFragment.class.getSimpleName();
    /**
     * Bundle key for the filter in both the fragment arguments and the saved instance state, so
     * onCreate can read either source with the same key.
     */
    private static final String KEY_FILTER = "filter";

    private ProfileStatisticsAdapter mAdapter;
    private ProfileStatisticsFilter mFilter = new ProfileStatisticsFilter();
    private ProfileStatisticsModel mProfileStatisticsModel;
    /**
     * Set to true when reloadRemoteData starts and back to false in either callback; onViewCreated
     * reads it to decide whether to show the loading state.
     */
    private boolean loading;

    public static ProfileStatisticsFragment newInstance(final ProfileStatisticsFilter filter) {
        ProfileStatisticsFragment fragment = new ProfileStatisticsFragment();
        Bundle args = new Bundle();

        args.putSerializable(KEY_FILTER, filter);

        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Uses an empty filter, whose data map has no year entry, so the request carries no year.
     */
    public static ProfileStatisticsFragment newInstance() {
        return newInstance(new ProfileStatisticsFilter());
    }

    @Override
    public void onAttach(final Activity activity) {
        super.onAttach(activity);
        // Created here rather than in onCreate because onCreate calls reloadRemoteData, which uses
        // mAdapter right away.
        mAdapter = new ProfileStatisticsAdapter();
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // On first creation the filter comes from the arguments set by newInstance. After
        // recreation the saved copy is used instead, which keeps any setYear change made since.
        if (savedInstanceState == null) {
            mFilter = (ProfileStatisticsFilter) getArguments().getSerializable(KEY_FILTER);
        } else {
            mFilter = (ProfileStatisticsFilter) savedInstanceState.getSerializable(KEY_FILTER);
        }

        // Runs on every onCreate, so a recreated fragment fetches again instead of reusing the
        // previous model.
        reloadRemoteData();
        setListAdapter(mAdapter);
    }

    @Override
    public void onSaveInstanceState(final Bundle outState) {
        outState.putSerializable(KEY_FILTER, mFilter);
        super.onSaveInstanceState(outState);
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        view.setBackgroundColor(Color.WHITE);
        return view;
    }

    @Override
    public void onViewCreated(final View view, final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The request can start in onCreate before the list view exists, when getEmptyView is
        // still null, so the loading state is shown here once the view is created.
        if (loading && getEmptyView() != null) {
            getEmptyView().showLoading();
        }
    }

    public void reloadRemoteData() {
        // Passing a null model empties the list while the new data loads.
        mAdapter.applyProfileStatisticsModel(null, getActivity());

        final Connector connector = ZenreTiaApplication.getApp().tryGetConnector();
        // Parameters are sent by position: username, password, then the filter map, e.g. {"year":
        // 2015}, or an empty map when no year is set.
        Object[] params = new Object[] {connector.getUsername(), connector.getPassword(), mFilter.getDataMap()};
        loading = true;
        if (getEmptyView() != null) {
            getEmptyView().showLoading();
        }
        connector.execAsyncMethod("dolphin.getProfileStatistics", params, new Connector.Callback() {
            @Override
            public void callFinished(final Object resultObj) {
                // If the fragment has been detached by the time the call returns, the result is
                // dropped.
                if (getActivity() != null) {

                    final Map<String, Object> resultMap = (Map<String, Object>) resultObj;

                    Log.d(TAG, "getProfileStatistics: " + resultMap.toString());

                    // The parsed model is kept in a field and handed to the adapter, which builds
                    // the rows with the activity as context.
                    mProfileStatisticsModel = ProfileStatisticsModel.parseProfileStatisticsObject(resultMap);
                    mAdapter.applyProfileStatisticsModel(mProfileStatisticsModel, getActivity());
                    loading = false;
                    loadedData();
                }
            }

            @Override
            public void callFailed(final Exception ex) {
                // On failure the list stays as cleared at the start of the reload.
                Log.w(TAG, ex);
                loading = false;
                loadedData();
            }
        }, getActivity(), false);
    }

    /**
     * Only changes the filter; nothing is fetched again until reloadRemoteData is called. This
     * filter is also what onSaveInstanceState stores.
     */
    public void setYear(final Integer year) {
        mFilter.setYear(year);
    }

    @Override
    public void onListItemClick(final ListView l, final View v, final int position, final long id) {
        ProfileStatisticsListItemModel item = mAdapter.getItem(position);

        // A non-empty routable URL takes precedence over the row type; a URL with no matching
        // route is only logged.
        if (!TextUtils.isEmpty(item.getRoutableUrl())) {
            try {
                RoutableHelper.open(item.getRoutableUrl(), getActivity());
            } catch (Router.RouteNotFoundException e) {
                Log.w(TAG, e);
            }
        } else if (item.getType() == ProfileStatisticsListItemModel.Type.CatchesPerBait) {
            BaitProductModel bait = (BaitProductModel) item.getModel();
            Intent intent = BaitDetailsActivity.baitDetailsIntent(getActivity(), bait.getId(), bait.getProductGroupId(), bait.isColor(),
                    bait.getName());
            startActivity(intent);
        }
    }
}

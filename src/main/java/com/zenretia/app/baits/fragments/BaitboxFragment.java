/*
 * Lists baits from a baitbox and chooses its data source from the arguments set by the factories:
 * log mode, a category, another user's baitbox, or the signed-in user's own baitbox. onCreate
 * picks the adapter once and, for provider adapters, registers the fragment as listener so the
 * loading state can be shown. While attached, a local broadcast receiver rebuilds the own-baitbox
 * adapter when the tackle box changes. Log mode uses a picker layout whose button leads to bait
 * brands. Taps return the item to a picker host or open bait details.
 */
package com.zenretia.app.baits.fragments;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.commonsware.cwac.merge.MergeAdapter;
import com.zenretia.app.ZenreTiaApplication;
import com.zenretia.app.R;
import com.zenretia.app.baits.activities.BaitBrandsActivity;
import com.zenretia.app.baits.activities.BaitDetailsActivity;
import com.zenretia.app.baits.adapters.BaitboxAdapter;
import com.zenretia.app.baits.adapters.RecentBaitsAdapter;
import com.zenretia.app.baits.adapters.UserBaitboxAdapter;
import com.zenretia.app.baits.models.BaitboxProductModel;
import com.zenretia.app.base.adapters.ZenreTiaProviderAdapter;
import com.zenretia.app.base.enums.LocalBroadcastActions;
import com.zenretia.app.base.interfaces.PushFragmentInterface;
import com.zenretia.app.pickers.interfaces.PickerInterface;

public class BaitboxFragment extends BaitsListFragment {
    private static final String TAG = BaitboxFragment.class.getName();

    private boolean mIsLog;
    private Integer mCategoryId;
    private Integer mUserId;
    private ListAdapter mAdapter;

    public static BaitboxFragment newInstance() {
        return newInstance(null, null);
    }

    /**
     * Log mode stores only the flag, so category and user id read back as null, which onCreateView
     * relies on.
     */
    public static BaitboxFragment newInstanceForLog() {
        BaitboxFragment fragment = new BaitboxFragment();
        Bundle arguments = new Bundle();
        arguments.putSerializable("baitboxLog", true);
        fragment.setArguments(arguments);
        return fragment;
    }

    public static BaitboxFragment newInstanceWithCategory(int categoryId) {
        return newInstance(categoryId, null);
    }

    public static BaitboxFragment newInstanceWithUser(int userId) {
        return newInstance(null, userId);
    }

    private static BaitboxFragment newInstance(Integer categoryId, Integer userId) {
        BaitboxFragment fragment = new BaitboxFragment();
        Bundle arguments = new Bundle();
        arguments.putSerializable("baitboxCategoryId", categoryId);
        arguments.putSerializable("baitboxUserId", userId);
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedData) {
        super.onCreate(savedData);
        mCategoryId = (Integer) getArguments().getSerializable("baitboxCategoryId");
        mUserId = (Integer) getArguments().getSerializable("baitboxUserId");
        mIsLog = getArguments().getBoolean("baitboxLog", false);

        // Log mode wins first. Then a category of null or 0 falls through to the user check, and
        // any other category uses the category adapter; for example, category 3 gives
        // createBaitboxAdapter(3) whatever the user id is.
        if (mIsLog) {
            mAdapter = createLogBaitboxAdapter();
        } else if (mCategoryId == null || mCategoryId == 0) {
            // The Integer is unboxed for the comparison, so values are compared. With signed-in
            // user id 5, a user id of 5 or null shows the own baitbox, and 7 shows
            // UserBaitboxAdapter for user 7.
            if (mUserId == null || mUserId == ZenreTiaApplication.getApp().tryGetConnector().getUserId()) {
                mAdapter = createBaitboxAdapter();
            } else {
                mAdapter = createUserBaitboxAdapter(mUserId);
            }
        } else {
            mAdapter = createBaitboxAdapter(mCategoryId);
        }

        // The MergeAdapter built for log mode is not a ZenreTiaProviderAdapter, so it gets no
        // listener and never shows the loading state.
        if (mAdapter instanceof ZenreTiaProviderAdapter) {
            ((ZenreTiaProviderAdapter) mAdapter).getProvider().setListener(this);
        }

        setListAdapter(mAdapter);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Only log mode reaches the picker layout, because newInstanceForLog leaves both ids null.
        // onViewCreated looks up baits_button in this layout.
        if (mCategoryId == null && mUserId == null && mIsLog) {
            return inflater.inflate(R.layout.zenretia_picker_baitbox, null);
        } else {
            return super.onCreateView(inflater, container, savedInstanceState);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        if (mIsLog) {
            // Color value 0 is fully transparent, so whatever lies behind the list shows through.
            view.setBackgroundColor(0);
            view.findViewById(R.id.baits_button)
                    .setOnClickListener(
                            new View.OnClickListener() {
                                @Override
                                public void onClick(final View v) {
                                    openBaitBrands();
                                }
                            }
                    );
        }

        if (mAdapter instanceof ZenreTiaProviderAdapter && ((ZenreTiaProviderAdapter) mAdapter).getProvider().isLoading()) {
            getEmptyView().showLoading();
        }

        if (mIsLog) {
            getActivity().setTitle(R.string.zenretia_baitbox);
        }
    }

    // Reloads the own baitbox when a bait is added to or removed from it
    private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Only the own-baitbox mode is rebuilt; category, other-user and log lists keep their
            // adapter. A fresh adapter replaces the old one, so the listener must be set again on
            // its new provider.
            if (mCategoryId == null && mUserId == null && !mIsLog) {
                mAdapter = BaitboxFragment.this.createBaitboxAdapter();
                ((ZenreTiaProviderAdapter) mAdapter).getProvider().setListener(BaitboxFragment.this);
                setListAdapter(mAdapter);
            }
        }
    };

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(LocalBroadcastActions.AddBaitToTackleBox.toString());
        intentFilter.addAction(LocalBroadcastActions.RemoveBaitFromTackleBox.toString());
        // The application's LocalBroadcastManager is used both here and in onDetach, so the same
        // instance unregisters the receiver, which only acts between attach and detach.
        LocalBroadcastManager.getInstance(ZenreTiaApplication.getApp()).registerReceiver(broadcastReceiver, intentFilter);
    }

    @Override
    public void onDetach() {
        LocalBroadcastManager.getInstance(ZenreTiaApplication.getApp()).unregisterReceiver(broadcastReceiver);
        super.onDetach();
    }

    public void openBaitBrands() {
        // Nothing happens once the fragment is detached, since both the title and the launch need
        // the activity.
        if (!isDetached()) {
            String title = getString(R.string.zenretia_baits);
            // In log mode, a host that can push fragments keeps the brands list inside the same
            // screen and takes over its title. Every other case starts BaitBrandsActivity with the
            // same title and log flag.
            if (mIsLog && getActivity() instanceof PushFragmentInterface) {
                getActivity().setTitle(R.string.zenretia_baits);
                ((PushFragmentInterface) getActivity()).pushFragment(BaitBrandsFragment.newInstance(0, title, mIsLog));
            } else {
                startActivity(BaitBrandsActivity.baitBrandsIntent(getActivity(), 0, title, mIsLog));
            }
        }
    }

    protected ListAdapter createLogBaitboxAdapter() {
        final int userId = ZenreTiaApplication.getApp().tryGetConnector().getUserId();
        // MergeAdapter shows its child adapters one after another. The signed-in user's recent
        // baits come first and the baitbox follows, with list positions running across both.
        final MergeAdapter adapter = new MergeAdapter();
        adapter.addAdapter(new RecentBaitsAdapter(getActivity(), userId));
        adapter.addAdapter(new BaitboxAdapter(getActivity()));
        return adapter;
    }

    protected BaitboxAdapter createBaitboxAdapter() {
        return new BaitboxAdapter(getActivity());
    }

    protected BaitboxAdapter createBaitboxAdapter(int categoryId) {
        return new BaitboxAdapter(getActivity(), categoryId);
    }

    protected UserBaitboxAdapter createUserBaitboxAdapter(int userId) {
        return new UserBaitboxAdapter(getActivity(), userId);
    }

    @Override
    public void onListItemClick(ListView lv, View v, int position, long id) {
        // A picker host receives the tapped item under mfmBait. Otherwise the item is read as a
        // BaitboxProductModel, and its id, group, colour flag and name open the details screen.
        if (getActivity() instanceof PickerInterface) {
            ((PickerInterface) getActivity()).set("mfmBait", lv.getItemAtPosition(position));
        } else {
            BaitboxProductModel baitProduct = (BaitboxProductModel) getListAdapter().getItem(position);
            startActivity(BaitDetailsActivity.baitDetailsIntent(getActivity(),
                    baitProduct.getId(),
                    baitProduct.getProductGroupId(),
                    baitProduct.isColor(),
                    baitProduct.getName()
            ));
        }
    }
}

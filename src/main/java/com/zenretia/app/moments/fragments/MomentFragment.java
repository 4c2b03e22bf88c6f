/*
 * Shows the details of one moment fetched from the remote API and lets its owner delete it.
 * onCreate starts the "dolphin.getMoment" call when the merge adapter is still empty; the result
 * is kept in mData, parsed into the merge adapter, and checked against the current user to set the
 * owner flag and refresh the options menu. deleteMoment confirms with a dialog, calls
 * "dolphin.deleteMoment", broadcasts DeleteMoment so open moment lists reload, then closes the
 * activity. While attached, a receiver closes the screen when the trip referenced in the moment's
 * header data is deleted.
 */
package com.zenretia.app.moments.fragments;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;

import com.zenretia.app.ZenreTiaApplication;
import com.zenretia.app.R;
import com.zenretia.app.base.activities.ZenreTiaActivity;
import com.zenretia.app.base.enums.LocalBroadcastActions;
import com.zenretia.app.base.fragments.LogItemDetailsFragment;
import com.zenretia.app.base.helpers.UrlHelper;
import com.zenretia.app.base.util.Log;
import com.zenretia.app.comments.activities.CommentsActivity;
import com.zenretia.app.login.models.Connector;

import java.util.HashMap;
import java.util.Map;

import org.holoeverywhere.app.AlertDialog;

public class MomentFragment extends LogItemDetailsFragment {
    private final static String TAG = MomentFragment.class.getName();
    /**
     * Raw getMoment response, null until the first successful load; the receiver and
     * getMomentOwner read nested maps from it under "header_data" then "data".
     */
    private HashMap<String, Map<String, Object>> mData;
    private Integer mMomentId;
    /**
     * Only ever set to true, once a loaded moment's owner id matches the connector's user id.
     */
    private boolean mIsOwner;

    // fragment setup ============================================================================================================
    public static MomentFragment newInstance(int momentIdInt) {
        final MomentFragment fragment = new MomentFragment();
        final Bundle bundle = new Bundle();

        bundle.putInt("momentId", momentIdInt);
        fragment.setArguments(bundle);
        return fragment;
    }

    // Lifecycle ============================================================================================================
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mMomentId = getArguments().getInt("momentId");

        // The request is skipped when the merge adapter already holds rows.
        if (getMergeAdapter().getCount() == 0) {
            reloadRemoteData();
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        IntentFilter intentFilter = new IntentFilter();
        // Only trip deletions are watched here; the receiver matches them against this moment's
        // trip.
        intentFilter.addAction(LocalBroadcastActions.DeleteTrip.toString());
        LocalBroadcastManager.getInstance(ZenreTiaApplication.getApp()).registerReceiver(broadcastReceiver, intentFilter);
    }

    @Override
    public void onDetach() {
        LocalBroadcastManager.getInstance(ZenreTiaApplication.getApp()).unregisterReceiver(broadcastReceiver);
        super.onDetach();
    }

    private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Any failure, such as mData still null before the first load or a missing level in
            // the path, is swallowed and the broadcast is ignored.
            try {
                // Path is header_data, data, trip, edit; the value is parsed as an int and
                // compared with the broadcast's "tripId" extra. Example: edit "42" with tripId 42
                // closes the screen, tripId 7 leaves it open.
                Object editId = ((Map) ((Map) mData.get("header_data").get("data")).get("trip")).get("edit");
                if (editId != null) {
                    int editTripId = Integer.parseInt(editId.toString());
                    Bundle extras = intent.getExtras();
                    int tripId = extras.getInt("tripId");

                    if (editTripId == tripId) {
                        getActivity().finish();
                    }
                }
            } catch (Exception e) {
            }
        }
    };

    // Getter Setter ============================================================================================================
    @Override
    protected int getObjectId() {
        return mMomentId;
    }

    @Override
    protected String getObjectType() {
        return "moment";
    }

    // Override Methods ============================================================================================================
    @Override
    protected void clickedCommentButton() {
        String title = "";
        // A null activity title becomes an empty string, so the comments screen always gets a
        // non-null title.
        if (getActivity().getTitle() != null) title = getActivity().getTitle().toString();
        startActivity(CommentsActivity.momentCommentsIntent(getActivity(),getObjectId(), title, true));
    }

    protected void reloadRemoteData() {
        final Connector connector = ZenreTiaApplication.getApp().tryGetConnector();
        // Each API call sends the stored username and password followed by the moment id.
        Object[] params = new Object[]{connector.getUsername(), connector.getPassword(), mMomentId};
        Log.d(TAG, "Params: momentId=" + mMomentId);

        connector.execAsyncMethod("dolphin.getMoment", params, new Connector.Callback() {

            @Override
            public void callFinished(Object result) {
                Log.d(TAG, "dolphin.getMoment result: " + result.toString());

                // isAdded skips a response that arrives after the fragment left its activity;
                // results that are not maps are ignored.
                if (isAdded() && result instanceof Map) {
                    mData = (HashMap<String, Map<String, Object>>) result;
                    // An empty map leaves the screen unchanged, with no adapter bound.
                    if (!mData.isEmpty()) {
                        parseData(mData);

                        // getMomentOwner returns -1 when the owner is absent, which matches only a
                        // user id of -1.
                        int momentOwnerId = getMomentOwner();
                        // On a match the menu is rebuilt so the activity can consult isOwner.
                        if (momentOwnerId == connector.getUserId()) {
                            mIsOwner = true;
                            ((ZenreTiaActivity) getActivity()).supportInvalidateOptionsMenu();
                        }
                        // The list is bound only after parseData has filled the merge adapter.
                        setListAdapter(getMergeAdapter());
                    }
                }
            }

            @Override
            public void callFailed(Exception error) {
            }
        }, getActivity());
    }

    /**
     * Stays false until a load finishes, so menus built earlier treat the user as not the owner.
     */
    public boolean isOwner() {
        return mIsOwner;
    }

    public void deleteMoment() {
        // Nothing is sent until the user confirms; cancel only dismisses the dialog.
        AlertDialog.Builder dialog = new AlertDialog.Builder(getActivity());
        dialog.setTitle(R.string.zenretia_moment_delete_dialog_title);
        dialog.setMessage(R.string.zenretia_moment_delete_dialog_message);
        dialog.setNegativeButton(R.string.zenretia_cancel, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        dialog.setPositiveButton(R.string.zenretia_delete, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();

                final Connector connector = ZenreTiaApplication.getApp().tryGetConnector();
                Object[] params = new Object[]{connector.getUsername(), connector.getPassword(), mMomentId};

                connector.execAsyncMethod("dolphin.deleteMoment", params, new Connector.Callback() {
                    @Override
                    public void callFinished(Object result) {

                        // let listening moment lists know that the moment was deleted
                        Intent intent = new Intent(LocalBroadcastActions.DeleteMoment.toString());
                        // Lists registered for DeleteMoment rebuild their adapters on receipt; the
                        // id extra lets a listener tell which moment went.
                        intent.putExtra("momentId", mMomentId);

                        LocalBroadcastManager.getInstance(ZenreTiaApplication.getApp()).sendBroadcast(intent);

                        // The callback may arrive after the fragment detached, so the activity is
                        // closed only if one is still attached.
                        Activity activity = getActivity();
                        if (activity != null) {
                            activity.finish();
                        }
                    }

                    @Override
                    public void callFailed(Exception error) {
                        // A failure only logs; the screen stays open and no broadcast is sent.
                        Log.e(TAG, "error calling the API");
                    }
                }, getActivity());
            }
        });
        dialog.show();
    }

    private int getMomentOwner() {
        int momentOwnerId = -1;
        try {
            // Path is header_data, data, owner, edit, parsed as an int; only a
            // NullPointerException from a missing level is caught, which leaves -1.
            String ownerId = ((Map) ((Map) mData.get("header_data").get("data")).get("owner")).get("edit").toString();
            momentOwnerId = Integer.parseInt(ownerId);
        } catch (NullPointerException e) {
            Log.e(TAG, "Wrong moment object response, not owner included");
        }

        return momentOwnerId;
    }

    @Override
    protected int getMapMarker() {
        return R.drawable.zenretia_map_moment;
    }

    @Override
    protected String[] createPhotosArray(Object[] photos) {
        // Output keeps the input's order and length; each entry's toString is used as a file id
        // and turned into an image URL, and an empty input gives an empty array.
        String[] photosArray = new String[photos.length];
        for (int i = 0; i < photos.length; i++) {
            String fileId = photos[i].toString();
            photosArray[i] = UrlHelper.getMomentImageUrl(fileId);
        }
        return photosArray;
    }
}

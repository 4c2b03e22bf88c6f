/*
 * Shows one catch's details, fetched by id with the remote "dolphin.getCatch" call and shown
 * through the base class's merge adapter. onCreate reads the id and fetches only when the merge
 * adapter is empty. The fetch callback keeps the raw response in mData and hands it to parseData.
 * It then sets the activity title from the fish, weight and length header fields and flags
 * ownership when the header owner equals the connector's user id. While the fragment is attached,
 * a local broadcast receiver closes the screen when this catch or its trip is deleted, and
 * refetches when this catch is edited. editCatch and deleteCatch act on the same mCatchId and
 * mData.
 */
package com.zenretia.app.catches.fragments;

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
import com.zenretia.app.catches.helpers.CatchesHelper;
import com.zenretia.app.comments.activities.CommentsActivity;
import com.zenretia.app.log.activities.EditCatchActivity;
import com.zenretia.app.login.models.Connector;

import java.util.HashMap;
import java.util.Map;

import org.holoeverywhere.app.AlertDialog;

public class CatchFragment extends LogItemDetailsFragment
{

    private static final String TAG = CatchFragment.class.getName();
    private static final int EDIT_FISHING_TRIP_REQUEST = 1;

    /**
     * Boxed so reloadRemoteData can call toString on it for the request parameters. It is set in
     * onCreate from the "catchId" argument.
     */
    private Integer mCatchId;
    /**
     * Stays false until a getCatch response reports an owner id equal to the logged-in user's id.
     */
    private boolean mIsOwner;
    /**
     * Raw getCatch response keyed by section name, such as "header_data". It is null until the
     * first successful fetch and is handed whole to EditCatchActivity.
     */
    private HashMap<String, Map<String, Object>> mData;

    /**
     * The id is stored as a serialized Integer, and onCreate reads it back with getInt, which
     * returns the same boxed value.
     */
    public static CatchFragment newInstance(int catchId)
    {
        CatchFragment fragment = new CatchFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("catchId", catchId);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        this.mCatchId = getArguments().getInt("catchId");

        // Skips the request when the merge adapter already holds items, so existing content is not
        // fetched again.
        if (this.getMergeAdapter().getCount() == 0) {
            reloadRemoteData();
        }
    }

    // Local broadcast

    @Override
    public void onAttach(Activity activity)
    {
        super.onAttach(activity);
        // Registered here and unregistered in onDetach, so broadcasts are handled only while the
        // fragment is attached.
        IntentFilter mItemFilter = new IntentFilter();
        mItemFilter.addAction(LocalBroadcastActions.DeleteCatch.toString());
        mItemFilter.addAction(LocalBroadcastActions.EditCatch.toString());
        mItemFilter.addAction(LocalBroadcastActions.DeleteTrip.toString());

        LocalBroadcastManager.getInstance(ZenreTiaApplication.getApp()).registerReceiver(broadcastReceiver, mItemFilter);
    }

    @Override
    public void onDetach()
    {
        LocalBroadcastManager.getInstance(ZenreTiaApplication.getApp()).unregisterReceiver(broadcastReceiver);
        super.onDetach();
    }

    private BroadcastReceiver broadcastReceiver = new BroadcastReceiver()
    {
        @Override
        public void onReceive(Context context, Intent intent)
        {
            // getInt returns 0 when the extra is absent, so for such a broadcast the catch-id
            // branches fail to match and only the DeleteTrip branch can apply.
            int id = intent.getExtras().getInt("catchId");

            if (id == CatchFragment.this.mCatchId && intent.getAction().equals(LocalBroadcastActions.DeleteCatch.toString())) {
                CatchFragment.this.getActivity().finish();
            }
            else if (id == CatchFragment.this.mCatchId && intent.getAction().equals(LocalBroadcastActions.EditCatch.toString())) {
                // Drops the current adapter, builds an empty merge adapter and refetches. The
                // fetch callback attaches the new adapter once data arrives.
                CatchFragment.this.setListAdapter(null);
                CatchFragment.this.createNewMergeAdapter();
                CatchFragment.this.reloadRemoteData();
            }
            else if (intent.getAction().equals(LocalBroadcastActions.DeleteTrip.toString())) {

                try {
                    // The trip id is read from header_data.data.tripname.edit. A missing key, a
                    // null step or a failed cast or parse throws and is absorbed by the catch
                    // below, and the screen stays open.
                    Map<String, Map<String, Object>> dataHeader = (Map<String, Map<String, Object>>)CatchFragment.this.mData.get("header_data").get("data");
                    Object editTripObject = dataHeader.get("tripname").get("edit");
                    if (null != editTripObject) {
                        int tripId = Integer.parseInt(editTripObject.toString());
                        int afterRemoveTripId = intent.getExtras().getInt("tripId");

                        // For example, a header trip edit value of "42" and a broadcast tripId of
                        // 42 close this screen.
                        if (tripId == afterRemoveTripId) {
                            CatchFragment.this.getActivity().finish();
                        }
                    }
                }
                catch (Exception ex){

                }

            }
        }
    };

    @Override
    protected int getObjectId()
    {
        return this.mCatchId;
    }

    @Override
    protected String getObjectType()
    {
        return "catch";
    }

    /**
     * Passes the current activity title, or "" when it is null, on to the comments screen.
     */
    @Override
    protected void clickedCommentButton()
    {
        String title = "";
        if (this.getActivity().getTitle() != null) {
            title = this.getActivity().getTitle().toString();
        }
        startActivity(CommentsActivity.catchCommentsIntent(getActivity(), getObjectId(), title, true));
    }

    protected void reloadRemoteData()
    {
        final Connector connector = ZenreTiaApplication.getApp().tryGetConnector();
        // Username and password come first, and the catch id goes third as a string.
        Object[] aParams = new Object[] {
                connector.getUsername(), connector.getPassword(),
                this.mCatchId.toString()
        };

        Log.d(TAG, "Params: " + this.mCatchId);
        connector.execAsyncMethod("dolphin.getCatch", aParams, new Connector.Callback() {
            public void callFinished(Object result) {

                Log.d(TAG,"dolphin.getCatch result: " + result.toString());

                // isAdded guards against a response that arrives after the fragment was detached.
                // A result that is not a Map is ignored.
                if (CatchFragment.this.isAdded() &&
                        result instanceof Map) {
                    CatchFragment.this.mData = (HashMap<String, Map<String, Object>>)result;

                    // An empty response sets no adapter, so the list stays without content.
                    if(!CatchFragment.this.mData.isEmpty()) {

                        CatchFragment.this.parseData(CatchFragment.this.mData);

                        try
                        {
                            Map<String, Object> mapHeader = CatchFragment.this.mData.get("header_data");
                            Map<String, Map<String, Object>> map = (Map<String, Map<String, Object>>)mapHeader.get("data");
                            // The owner id comes from header_data.data.owner.edit. If it is
                            // missing or not numeric, the exception skips the title and owner
                            // steps, but the adapter is still attached below.
                            int catchOwner = Integer.parseInt(map.get("owner").get("edit").toString());

                            String fish = null;
                            String weight = null;
                            String length = null;
                            // Each of fish, weight and length stays null when its key or value is
                            // absent, and the nulls are passed to CatchesHelper.getTitle as they
                            // are.
                            if (map.containsKey("mfmFish") && (map.get("mfmFish").get("value") != null)) {
                                fish = map.get("mfmFish").get("value").toString();
                            }
                            if (map.containsKey("mfmWeight") && (map.get("mfmWeight").get("value") != null)) {
                                weight = map.get("mfmWeight").get("value").toString();
                            }
                            if (map.containsKey("mfmLength") && (map.get("mfmLength").get("value") != null)) {
                                length = map.get("mfmLength").get("value").toString();
                            }

                            CatchFragment.this.getActivity().setTitle(CatchesHelper.getTitle(fish, weight, length));

                            if (catchOwner == connector.getUserId()) {

                                // Set before the menu is invalidated, so a menu rebuilt through
                                // isOwner sees the new value.
                                CatchFragment.this.mIsOwner = true;
                                // show menu
                                ((ZenreTiaActivity) CatchFragment.this.getActivity()).supportInvalidateOptionsMenu();
                            }
                        }
                        catch (Exception ex) {
                            // malformed header data is ignored
                        }

                        // Attached only after parseData has filled the merge adapter.
                        CatchFragment.this.setListAdapter(CatchFragment.this.getMergeAdapter());
                    }
                }
            }

            // A failed fetch leaves the list without an adapter and shows nothing.
            public void callFailed(Exception ex) {

            }
        }, getActivity());
    }



    /**
     * Sends the id together with the raw response map. mData is null if no fetch has succeeded
     * yet.
     */
    public void editCatch(){
        Intent editCatch = new Intent(getActivity(), EditCatchActivity.class);
        editCatch.putExtra("catch_id", mCatchId);
        editCatch.putExtra("catch_data", mData);
        startActivity(editCatch);
    }

    /**
     * Only the positive button of the confirmation dialog sends the delete request. Cancel just
     * dismisses it.
     */
    public void deleteCatch() {

        AlertDialog.Builder catchEdit = new AlertDialog.Builder(getActivity());
        catchEdit.setTitle(R.string.zenretia_catch_delete_dialog_title);
        catchEdit.setMessage(R.string.zenretia_catch_delete_dialog_message);
        catchEdit.setNegativeButton(R.string.zenretia_cancel, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                // Canceled.
                dialog.dismiss();
            }
        });

        catchEdit.setPositiveButton( R.string.zenretia_delete, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                // Delete.
                dialog.dismiss();

                final Connector connector = ZenreTiaApplication.getApp().tryGetConnector();
                // Unlike getCatch, the catch id is sent here as an Integer, not a string.
                Object[] aParams = new Object[] {
                        connector.getUsername(),
                        connector.getPassword(),
                        CatchFragment.this.mCatchId
                };

                connector.execAsyncMethod("dolphin.deleteCatch", aParams, new Connector.Callback() {
                    public void callFinished(Object result) {
                        /* Local broadcast */
                        Intent intent = new Intent(LocalBroadcastActions.DeleteCatch.toString());
                        intent.putExtra("catchId", CatchFragment.this.mCatchId);
                        LocalBroadcastManager.getInstance(ZenreTiaApplication.getApp()).sendBroadcast(intent);

                        // The callback may run after the fragment is detached, when getActivity
                        // returns null.
                        Activity activity = CatchFragment.this.getActivity();
                        if (activity != null) {
                            activity.finish();
                        }

                    }

                    public void callFailed(Exception ex) {
                    }
                }, getActivity());
            }
        });
        catchEdit.show();

    }

    public boolean isOwner(){
        return mIsOwner;
    }

    @Override
    protected int getMapMarker()
    {
        return R.drawable.zenretia_map_catch;
    }

    @Override
    protected String[] createPhotosArray(Object[] dataPhotosList)
    {
        // Maps each photo entry's string form to a catch image URL in the same order. An empty
        // input gives an empty array.
        String[] photos = new String[dataPhotosList.length];

        for (int i=0; i < dataPhotosList.length; i++) {
            photos[i] = UrlHelper.getCatchImageUrl(dataPhotosList[i].toString());
        }

        return photos;
    }
}

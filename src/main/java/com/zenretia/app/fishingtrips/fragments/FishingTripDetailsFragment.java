package com.zenretia.app.fishingtrips.fragments;

import android.os.Bundle;

import com.zenretia.app.base.fragments.LogItemDetailsFragment;
import com.zenretia.app.comments.activities.CommentsActivity;

import java.util.HashMap;
import java.util.Map;

/**
 * Details tab of a trip. It builds its list from the header maps passed in at creation and reports
 * itself as object type "trip".
 */
public class FishingTripDetailsFragment extends LogItemDetailsFragment {
    private static final String TAG = FishingTripDetailsFragment.class.getSimpleName();

    private Map<String, Map<String, Object>> mData;
    private int mTripId;

    /**
     * NewInstance creator
     * @param fishingTripId the fishing trip id
     * @return the fishing trip details fragment
     */
    public static FishingTripDetailsFragment newInstance(int fishingTripId, HashMap<String, Map<String, Object>> data) {
        FishingTripDetailsFragment fragment = new FishingTripDetailsFragment();

        Bundle args = new Bundle();
        args.putInt("fishing_trip_id", fishingTripId);
        // The parameter is a HashMap rather than a Map so it can be stored as Serializable. Kept
        // in the arguments, it survives fragment recreation.
        args.putSerializable("trip_details_data", data);
        fragment.setArguments(args);

        return fragment;
    }

    /**
     * Called when the fragment is created
     * @param savedInstanceState the saved instance state of the fragment
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mTripId = getArguments().getInt("fishing_trip_id");
        // Unchecked cast. It relies on newInstance having stored a map of maps under this key.
        mData = (Map<String, Map<String, Object>>) getArguments().getSerializable("trip_details_data");

        parseData(mData);

        setListAdapter(getMergeAdapter());
    }

    /**
     * Get the trip id
     * @return the fishing trip id
     */
    @Override
    protected int getObjectId() { return mTripId; }

    /**
     * Return the string "trip"
     * @return the string "trip"
     */
    @Override
    protected String getObjectType() { return "trip";  }

    /**
     * Opens a activity with the comments for this trip
     */
    @Override
    protected void clickedCommentButton() {
        // The comments screen reuses the activity title, which the parent trip fragment sets to
        // the trip location when one is known.
        startActivity(CommentsActivity.tripCommentsIntent(getActivity(),
                getObjectId(), getActivity().getTitle().toString(), true));
    }

    @Override
    protected int getMapMarker() { return 0; }

    @Override
    protected String[] createPhotosArray(Object[] photos) { return null; }
}

/*
 * Shows fishing waters as custom-drawn markers on a Google map, each keyed by its fishing water
 * id. setFishingWaterModels compares the incoming set with the previous one, and updateMapMarkers
 * then adds markers only for new ids and removes markers only for dropped ids. Each icon is an
 * ExplorerMapMarkerView drawn offscreen into a bitmap. When a water has ongoing-trip avatars, its
 * marker appears only after the first avatar image loads. A local broadcast receiver, registered
 * in resume and unregistered in onDestroy, rebuilds a marker when its followed state changes; a
 * marker click records the selection, and an info-window click opens the details screen.
 */
package com.zenretia.app.explorer.views;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v4.content.LocalBroadcastManager;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.zenretia.app.ZenreTiaApplication;
import com.zenretia.app.base.enums.AnalyticsEvents;
import com.zenretia.app.base.enums.LocalBroadcastActions;
import com.zenretia.app.base.helpers.AnalyticsHelper;
import com.zenretia.app.base.views.MarkersBaseMapView;
import com.zenretia.app.explorer.models.ExplorerMarkerWrapper;
import com.zenretia.app.fishingwater.activities.FishingWaterDetailsActivity;
import com.zenretia.app.log.models.FishingWaterModel;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.koushikdutta.urlimageviewhelper.UrlImageViewCallback;
import com.koushikdutta.urlimageviewhelper.UrlImageViewHelper;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ExplorerMapView extends MarkersBaseMapView implements GoogleMap.OnMarkerClickListener {

    /**
     * Last set of models, keyed by id; it stays null until the first setFishingWaterModels call,
     * and the diff uses that to tell a first load from a later one.
     */
    private Map<Integer, FishingWaterModel> mFishingWaterModels;
    /**
     * Water of the last tapped marker; every later set gets this water put back in, so a reload
     * does not drop its marker.
     */
    private FishingWaterModel mSelectedFishingWater;

    public ExplorerMapView(Context context) {
        this(context, null);
    }

    public ExplorerMapView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    /**
     * The my-location layer and marker-click routing are set up only when the map already exists.
     */
    public void resume() {
        super.resume();
        if (getMap() != null) {
            getMap().setMyLocationEnabled(true);
            getMap().getUiSettings().setMyLocationButtonEnabled(true);

            GoogleMap googleMap = getMap();
            googleMap.setOnMarkerClickListener(this);
        }

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(LocalBroadcastActions.FollowFishingWater.toString());
        intentFilter.addAction(LocalBroadcastActions.UnfollowFishingWater.toString());

        // Unregistering first keeps repeated resume calls from registering the receiver twice;
        // LocalBroadcastManager ignores the call when the receiver is not registered.
        LocalBroadcastManager.getInstance(ZenreTiaApplication.getApp()).unregisterReceiver(broadcastReceiver);
        LocalBroadcastManager.getInstance(ZenreTiaApplication.getApp()).registerReceiver(broadcastReceiver, intentFilter);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LocalBroadcastManager.getInstance(ZenreTiaApplication.getApp()).unregisterReceiver(broadcastReceiver);
    }

    public void setFishingWaterModels(Map<Integer, FishingWaterModel> fishingWaterModels) {
        // If the new set holds the selected id, the selection switches to the new instance;
        // otherwise the old instance is inserted into the caller's map.
        if(mSelectedFishingWater != null){
            if (fishingWaterModels.containsKey(mSelectedFishingWater.getId())) {
                mSelectedFishingWater = fishingWaterModels.get(mSelectedFishingWater.getId());
            } else {
                fishingWaterModels.put(mSelectedFishingWater.getId(), mSelectedFishingWater);
            }
        }

        Map<Integer, FishingWaterModel> newFishingWatersModels; 
        Map<Integer, FishingWaterModel> removedFishingWaterModels;
        if (mFishingWaterModels != null) {
            newFishingWatersModels = new HashMap<Integer, FishingWaterModel>();
            newFishingWatersModels.putAll(fishingWaterModels);

            // Example: old keys {1,2} and new keys {2,3} give new {3} and removed {1}; id 2 keeps
            // its existing marker even if its model changed.
            newFishingWatersModels.keySet().removeAll(mFishingWaterModels.keySet());

            removedFishingWaterModels = new HashMap<Integer, FishingWaterModel>();
            removedFishingWaterModels.putAll(mFishingWaterModels);
            
            removedFishingWaterModels.keySet().removeAll(fishingWaterModels.keySet()); 
        } else {
            // On a first load the whole incoming map counts as new and nothing is removed.
            newFishingWatersModels = fishingWaterModels;
            removedFishingWaterModels = new HashMap<Integer, FishingWaterModel>();
        }

        // Stored before markers are built, so the avatar callback's containsKey check sees the
        // current set.
        mFishingWaterModels = fishingWaterModels;
        updateMapMarkers(newFishingWatersModels, removedFishingWaterModels);
    }

    /**
     * Without a map nothing is drawn, but the set is already stored, so a later diff will not add
     * those ids; refreshMapMarkers rebuilds every marker from the stored set.
     */
    protected void updateMapMarkers(final Map<Integer, FishingWaterModel> newFishingWatersModels, final Map<Integer, FishingWaterModel> removedFishingWaterModels) {
        if (getMap() != null) {
            for (Map.Entry<Integer, FishingWaterModel> entry : newFishingWatersModels.entrySet()) {
                createAndAddMarkerFromFishingWaterModel(entry.getValue());
            }

            for (Map.Entry<Integer, FishingWaterModel> entry : removedFishingWaterModels.entrySet()) {
                tryRemoveMarker(entry.getKey());
            }
        }
    }

    /**
     * Nothing happens when there is no map or no stored water.
     */
    public void refreshMapMarkers() {
        if (getMap() != null && mFishingWaterModels != null && !mFishingWaterModels.isEmpty()) {
            for (Map.Entry<Integer, FishingWaterModel> entry : mFishingWaterModels.entrySet()) {
                tryRemoveMarker(entry.getKey());
            }
            for (Map.Entry<Integer, FishingWaterModel> entry : mFishingWaterModels.entrySet()) {
                createAndAddMarkerFromFishingWaterModel(entry.getValue());
            }
        }
    }

    private void createAndAddMarkerFromFishingWaterModel(FishingWaterModel fishingWaterModel) {

        // Only the first avatar URL is used; with no avatars the marker is built right away
        // without one.
        List<String> avatarsList = fishingWaterModel.getOngoingTripsAvatarsList();
        if (avatarsList.size() > 0) {
            final FishingWaterModel tmpFishingWaterModel = fishingWaterModel;
            UrlImageViewHelper.loadUrlDrawable(getContext(), avatarsList.get(0), new UrlImageViewCallback() {
                @Override
                public void onLoaded(ImageView imageView, Bitmap loadedBitmap, String url, boolean loadedFromCache) {
                    // The load is asynchronous, so a later setFishingWaterModels may already have
                    // dropped this water; this check skips it then, and otherwise any current
                    // marker for the id is replaced.
                    if (mFishingWaterModels != null && mFishingWaterModels.containsKey(tmpFishingWaterModel.getId())) {
                        tryRemoveMarker(tmpFishingWaterModel.getId());
                        createAndAddMarkerWithBitmap(tmpFishingWaterModel, loadedBitmap);
                    }
                }
            });
        } else {
            createAndAddMarkerWithBitmap(fishingWaterModel, null);
        }
    }

    private void createAndAddMarkerWithBitmap(FishingWaterModel fishingWaterModel, Bitmap avatarAnimationBitmap) {

        // The followed and empty flags are read from the model on every build, so rebuilding after
        // a model change updates the icon style.
        ExplorerMarkerWrapper explorerWrapper = createMarkerIconBitmap(fishingWaterModel, avatarAnimationBitmap, fishingWaterModel.isFollowed(), fishingWaterModel.isEmpty());
        Bitmap bitmap = explorerWrapper.getBitmap();

        final BitmapDescriptor bitmapDescriptor = BitmapDescriptorFactory.fromBitmap(bitmap);

        // The anchor fractions come from the rendered view, so the view's anchor point sits on the
        // water's coordinates.
        MarkerOptions markerOptions = new MarkerOptions()
        .position(new LatLng(fishingWaterModel.getLatitude(), fishingWaterModel.getLongitude()))
        .title(fishingWaterModel.getName())
        .icon(bitmapDescriptor)
        .anchor(explorerWrapper.getAnchorHorizontalPercentage(), explorerWrapper.getAnchorVerticalPercentage());

        tryAddMarker(markerOptions, fishingWaterModel.getId());
        // The source bitmap is recycled once the marker holds its icon.
        bitmap.recycle();
    }

    private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            if (intent.getAction().equals(LocalBroadcastActions.UnfollowFishingWater.toString())
                    || intent.getAction().equals(LocalBroadcastActions.FollowFishingWater.toString())) {
                // A missing id defaults to 0 and a missing flag to false; an id absent from the
                // current set is ignored.
                int fishingWaterId = intent.getIntExtra("fishingWaterId", 0);
                boolean isFollowing = intent.getBooleanExtra("fishingWaterIsFollowing", false);

                FishingWaterModel tmpFishingWaterModel = mFishingWaterModels != null ? mFishingWaterModels.get(fishingWaterId) : null;
                
                if (tmpFishingWaterModel != null && tmpFishingWaterModel.getMap() != null) {
                    // The new state is written into the model's backing map under "followed",
                    // which isFollowed is expected to read when the marker is rebuilt.
                    tmpFishingWaterModel.getMap().put("followed", isFollowing);

                    tryRemoveMarker(tmpFishingWaterModel.getId());

                    createAndAddMarkerFromFishingWaterModel(tmpFishingWaterModel);
                }
            }
        }
    };

    private ExplorerMarkerWrapper createMarkerIconBitmap(FishingWaterModel fishingWaterModel, Bitmap avatarAnimationBitmap, boolean isFollowed, boolean isEmpty) {
        ExplorerMapMarkerView explorerMapMarkerView = new ExplorerMapMarkerView(getContext(), isFollowed, isEmpty);
        explorerMapMarkerView.setActivityCount(fishingWaterModel.getActivityCount());

        explorerMapMarkerView.setAvatarImageBitmap(avatarAnimationBitmap);

        // Both specs are 0, which encodes UNSPECIFIED, so the view takes its natural size before
        // layout.
        explorerMapMarkerView.measure(0, 0);
        explorerMapMarkerView.layout(0, 0, explorerMapMarkerView.getMeasuredWidth(), explorerMapMarkerView.getMeasuredHeight());

        // Draw the view to the bitmap
        int canvasWidth = explorerMapMarkerView.getMeasuredWidth();
        int canvasHeight = explorerMapMarkerView.getMeasuredHeight();
        // ARGB_8888 keeps transparency, so the area outside the drawn marker shape stays clear on
        // the map.
        Bitmap markerIconBitmap = Bitmap.createBitmap(canvasWidth, canvasHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas( markerIconBitmap);
        explorerMapMarkerView.draw(canvas);

        return new ExplorerMarkerWrapper(markerIconBitmap, explorerMapMarkerView.getHorizontalAnchorPointPercentage(), explorerMapMarkerView.getVerticalAnchorPointPercentage() );
    }

    @Override
    public void onInfoWindowClick(Marker clickedMarker) {

        int fishingWaterId = getObjectIdFromMarker(clickedMarker);
        FishingWaterModel fishingWaterModel = mFishingWaterModels.get(fishingWaterId);
        Intent intent = FishingWaterDetailsActivity.fishingWaterDetailsIntent(getContext(), fishingWaterId);
        getContext().startActivity(intent);

        // The marker is rebuilt with its activity count set to 0, so its count is cleared once the
        // details are opened.
        clickedMarker.hideInfoWindow();
        tryRemoveMarker(fishingWaterId);
        fishingWaterModel.setActivityCount(0);
        createAndAddMarkerFromFishingWaterModel(fishingWaterModel);

        AnalyticsHelper.track(AnalyticsEvents.OpenFishingwater);
    }

    @Override
    public boolean onMarkerClick(Marker marker) {
        int id = getObjectIdFromMarker(marker);
        
        mSelectedFishingWater = mFishingWaterModels.get(id);
        
        // Returning false keeps the map's default click handling, which centres the camera on the
        // marker and shows its info window.
        return false;
    }
}

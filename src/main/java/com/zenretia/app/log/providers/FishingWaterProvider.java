/*
 * Fetches fishing waters near a set position and serves them as an indexed list. Callers set
 * latitude and longitude, call load, and read results through numberOfItems and getItem once
 * loading finishes. On success, the remote "dolphin.searchLocation" call replaces the list. Both
 * callbacks set the loaded flag and the base class's failed state before finishedLoading, so
 * listeners see a final state either way.
 */
package com.zenretia.app.log.providers;

import android.content.Context;

import com.zenretia.app.ZenreTiaApplication;
import com.zenretia.app.base.providers.ZenreTiaProvider;
import com.zenretia.app.base.util.Log;
import com.zenretia.app.log.models.FishingWaterModel;
import com.zenretia.app.login.models.Connector;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FishingWaterProvider extends ZenreTiaProvider {
    protected static final String TAG = FishingWaterProvider.class.getSimpleName();
    private Double mLatitude;
    private Double mLongitude;
    private boolean mLoadedWaters;
    /**
     * Replaced only inside the success callback; on failure the previous results stay.
     */
    private List<FishingWaterModel> mFishingWaters;

    public FishingWaterProvider(Context context) {
        super(context);
        mLoadedWaters = false;
        mFishingWaters = new ArrayList<FishingWaterModel>();
    }

    public Double getLatitude() {
        return mLatitude;
    }

    public void setLatitude(double latitude) {
        this.mLatitude = latitude;
    }

    public Double getLongitude() {
        return mLongitude;
    }

    public void setLongitude(Double longitude) {
        this.mLongitude = longitude;
    }

    /**
     * The index must lie between 0 and numberOfItems() - 1, or List.get throws.
     */
    @Override
    public FishingWaterModel getItem(int index) {
        return mFishingWaters.get(index);
    }

    @Override
    public int numberOfItems() {
        return mFishingWaters.size();
    }

    @Override
    public void load() {
        // Nothing happens, not even the base load, when both coordinates are unset; if only one is
        // set, the other is sent as null.
        if ((mLatitude != null) || (mLongitude != null)) {
            super.load();
            Connector connector = ZenreTiaApplication.getApp().tryGetConnector();
            Map<String,Object> positionMap = new HashMap<>();
            // The keys "lat" and "lng" match the ones FishingWaterModel reads.
            positionMap.put("lat", mLatitude);
            positionMap.put("lng", mLongitude);

            Object[] params = {
                    connector.getUsername(),
                    connector.getPassword(),
                    positionMap
            };

            connector.execAsyncMethod("dolphin.searchLocation", params, new Connector.Callback() {
                @Override
                public void callFinished(Object result) {
                    Log.d(TAG, "dolphin.searchLocation result: " + result.toString());

                    // The result is expected to be an array with one map per water.
                    Object[] fishingWaters = (Object[]) result;

                    Log.d(TAG, "Fishing Waters: " + Arrays.toString(fishingWaters));

                    // Each entry is cast and parsed on its own. One that fails is logged and
                    // skipped while the rest are kept. Results replace the previous list.
                    mFishingWaters.clear();
                    for (Object fishingWater : fishingWaters) {
                        try {
                            HashMap<String,Object> map = (HashMap<String,Object>) fishingWater;
                            FishingWaterModel model = FishingWaterModel.parse(map);
                            mFishingWaters.add(model);
                        } catch (Exception ex) {
                            Log.w(TAG, "Cannot parse: " + fishingWater.toString());
                            Log.w(TAG, ex);
                        }
                    }

                    // Set on both success and failure, so isWatersLoaded means a request finished,
                    // not that it found waters.
                    mLoadedWaters = true;

                    setLoadFailed(false);
                    finishedLoading();
                }

                @Override
                public void callFailed(Exception e) {
                    mLoadedWaters = true;

                    setLoadFailed(true);
                    finishedLoading();
                }
            }, context, false);
        }
    }

    /**
     * Stays false until the first load completes and is never set back to false.
     */
    public boolean isWatersLoaded() {
        return mLoadedWaters;
    }
}

/*
 * Catch entry that seeds default values, can copy field values from a fishing trip, refreshes
 * weather whenever its position, date or time changes, and uploads itself. An Integer reply to the
 * upload is the new catch id. After it, analytics are tracked and the callback either succeeds at
 * once or the photos are uploaded under that id, and that upload then reports success. A map reply
 * holding "errors" reaches the callback as an array, while any other reply, or a failed call,
 * gives a generic error. Weather replies are written back through set, so each returned key
 * becomes a field value.
 */
package com.zenretia.app.log.models;

import android.content.Context;

import com.zenretia.app.ZenreTiaApplication;
import com.zenretia.app.base.enums.AnalyticsEvents;
import com.zenretia.app.base.helpers.AnalyticsHelper;
import com.zenretia.app.base.helpers.DateHelper;
import com.zenretia.app.base.helpers.FacebookHelper;
import com.zenretia.app.base.models.PositionModel;
import com.zenretia.app.base.models.structure.StructureData;
import com.zenretia.app.base.models.structure.StructureHeader;
import com.zenretia.app.base.util.Log;
import com.zenretia.app.log.interfaces.LogActionCallback;
import com.zenretia.app.login.models.Connector;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class CatchModel  extends AbstractCatchModel implements Serializable  {

	public static final String KEY_FISHING_WATER = "fishingwater";
	public static final String KEY_FISHING_WATER_ID = "fishing_water_id";

	private static final long serialVersionUID = 1L;
	private static final String TAG = CatchModel.class.getSimpleName();
	

	public CatchModel () {
		super();
		// Defaults are put straight into the map, bypassing set, so no listener is notified and no
		// weather request starts.
		setupCatch();
	}

	
	public CatchModel(FishingTripModel fishingTrip) {
		super(fishingTrip);
		setupCatch();
		
		// Copy fields from trip
        for (StructureHeader headerData : catchStructure.getHeaders().values()) {
            for (StructureData item : headerData.getData().values()) {
                if (fishingTrip.get(item.getKey()) != null) {
                    set(item.getKey(), fishingTrip.get(item.getKey()));
                }
            }
        }

		// Stored directly without notifying listeners, and copied even when it is null.
		selectedValues.put("privatePosition", fishingTrip.get("privatePosition"));
		
		// Only the names and image details are copied here; the ids themselves arrive only if the
		// structure loop above copied them.
		if (fishingTrip.getBaitId() != null) {
			this.baitGroupId = fishingTrip.getBaitGroupId();
			this.baitIsColor = fishingTrip.getBaitIsColor();
			this.baitName = fishingTrip.getBaitName();
		}
		
		if (fishingTrip.getFishId() != null) {
			this.fishName = fishingTrip.getFishName();
			this.fishImageUrl = fishingTrip.getFishImageUrl();
		}
	}
	
	private void setupCatch() {
		selectedValues.put("mfmCnr", 1);
		selectedValues.put("mfmDate", DateHelper.getCurrentDate());
		selectedValues.put("mfmTime", DateHelper.getCurrentTime());
		selectedValues.put("FacebookPush", FacebookHelper.getCatchFacebookPushStatus());
	}
	
	
	@Override
	public void set(String key, Object value) {
		super.set(key, value);
		// Refresh the weather whenever the position, date or time changes
		if (get("mfmMap") != null && (key.equalsIgnoreCase("mfmMap") || key.equalsIgnoreCase("mfmDate") || key.equalsIgnoreCase("mfmTime"))) {
			final PositionModel position = (PositionModel)get("mfmMap");
			requestUpdateWeather(position.getLatitude(), position.getLongitude());
		}
	}
	
	public boolean inFishingWater() {
		final Integer fishingWaterId = (Integer) get(KEY_FISHING_WATER_ID);
		final HashMap<String, Object> fishingWater = (HashMap<String, Object>) get(KEY_FISHING_WATER);
		// Returns true when this catch has a fishing water id above 0 or a selected fishing water.
		// Otherwise it falls back to the active trip, so a catch with id 0 and no selection is
		// still in fishing water if the active trip has one.
		final boolean fishingWaterDetailViewExists = fishingWaterId != null && fishingWaterId > 0;
		final boolean selectedFishingWater = fishingWater != null;
		final boolean isFishingTripActive = ZenreTiaApplication.getApp().isFishingTripActive();

		if (fishingWaterDetailViewExists || selectedFishingWater) {
			return true;
		}

		if (isFishingTripActive) {
			HashMap<String, Object> activeTripFishingWater = (HashMap<String, Object>) ZenreTiaApplication.getApp().getFishingTrip().get(KEY_FISHING_WATER);
			return activeTripFishingWater != null;
		} else {
			return false;
		}
	}

	@Override
	public void uploadData(final Context context, final LogActionCallback callback) {
		Connector connector = ZenreTiaApplication.getApp().tryGetConnector();
		// The whole value map is sent, including the weather values and "privatePosition".
		Object[] params = new Object[] { connector.getUsername(), connector.getPassword(), fishingTripId, selectedValues };
		connector.execAsyncMethod("dolphin.addCatch", params, new Connector.Callback() {

			@Override
			public void callFinished(Object result) {
				
				if (result instanceof Integer) {
					catchId = (Integer) result;

					Map<String, String> params = new HashMap<String, String>();
					// A trip id of 0, as set by the no-argument constructor, marks a single catch.
					if (fishingTripId > 0) {
						params.put("type", "tripCatch");
					} else {
						params.put("type", "singleCatch");
					}
					AnalyticsHelper.track(AnalyticsEvents.AddCatch.toString(),	params);

					boolean isInFishingWater = inFishingWater();

					// With no photos, success is reported here. With photos, the upload task
					// reports it once it finishes.
					if (photos.isEmpty()) {
						callback.success();
						if (isInFishingWater) {
							AnalyticsHelper.track(AnalyticsEvents.AddCatchFishingwater, params);
						}
					} else {
						if (isInFishingWater) {
                            AnalyticsHelper.track(AnalyticsEvents.AddCatchPhotoFishingwater, params);
						} else {
                            AnalyticsHelper.track(AnalyticsEvents.AddCatchPhoto, params);
						}

						uploadPhotos(context, "dolphin.uploadCatchImage", catchId, callback);
					}
				} else if (result instanceof Map<?, ?> && ((Map<?, ?>)result).containsKey("errors")) {
					@SuppressWarnings("unchecked")
					Map<String, String> errorsMap = (Map<String, String>) ((Map<?, ?>)result).get("errors");
					// Messages are collected in the map's iteration order, and their keys are
					// dropped.
					String[] errors = new String[errorsMap.size()];
					int i = 0;
					for (String error : errorsMap.values()) {
                        errors[i++] = error;
					}
					callback.errors(errors);
				} else {
                    String[] error = {"Unknown Error :("};
					callback.errors(error);
				}
			}
			
			@Override
			public void callFailed(Exception exp) {
				Log.d(TAG, "Catch upload failed: " + exp);
				String[] error = {"Unknown Error :("};
				callback.errors(error);
			}
		}, context, true);
	}
	
	private void requestUpdateWeather(Double latitude, Double longitude) {
		Connector connector = ZenreTiaApplication.getApp().tryGetConnector();
		String method;
		Object params[];
		// When both date and time are set, weather for that moment is requested; otherwise the
		// current weather is requested.
		if (get("mfmDate") != null && get("mfmTime") != null) {
			method = "dolphin.getWeatherByDate";
			params = new Object[] {connector.getUsername(), connector.getPassword(), latitude.toString(), longitude.toString(), get("mfmDate").toString(), get("mfmTime").toString()};
		}
		else {
			method = "dolphin.getWeather";
			params = new Object[] {connector.getUsername(), connector.getPassword(), latitude.toString(), longitude.toString()};
		}
		connector.execAsyncMethod(method, params, new Connector.Callback() {
			
			@Override
			public void callFinished(Object result) {
				Log.d(TAG, "Weather update: " + result);
				@SuppressWarnings("unchecked")
				Map<String, Object> map = (Map<String, Object>) result;
				// Each returned entry goes through set, which notifies the listeners. A failed
				// weather call is ignored.
				for (String key : map.keySet()) {
					Object data = map.get(key);
					set(key, data);
				}
			}

			@Override
			public void callFailed(Exception exception) {}
		}, ZenreTiaApplication.getApp().getApplicationContext(), false);
	}
}

/*
 * Base model for log entries. It keeps the value chosen for each field in a key/value map, holds
 * the attached photos, and notifies its listeners on every set. A map position is split into
 * latitude and longitude entries on set and rebuilt into a PositionModel on get. It can acquire a
 * device location, feeding each fix through set, and it can upload its photos one by one in a
 * background task before reporting success. Listeners and the location manager are transient, and
 * the listener set is recreated empty after deserialization.
 */
package com.zenretia.app.log.models;

import android.content.Context;
import android.graphics.Bitmap;
import android.location.Location;
import android.os.AsyncTask;
import android.os.Handler;

import com.zenretia.app.ZenreTiaApplication;
import com.zenretia.app.R;
import com.zenretia.app.base.helpers.ImageHelper;
import com.zenretia.app.base.models.PhotoModel;
import com.zenretia.app.base.models.PositionModel;
import com.zenretia.app.base.util.Log;
import com.zenretia.app.location.LocationUpdatesManager;
import com.zenretia.app.location.interfaces.LocationUpdate;
import com.zenretia.app.log.interfaces.LogActionCallback;
import com.zenretia.app.log.interfaces.ModelListener;
import com.zenretia.app.login.models.Connector;
import com.zenretia.app.pickers.interfaces.PhotoPickerInterface;
import com.zenretia.app.pickers.interfaces.PickerInterface;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

import org.holoeverywhere.app.ProgressDialog;

/**
 * Parent model class for log items
 */
public class AbstractLogItemModel implements LocationUpdate, PickerInterface, PhotoPickerInterface, Serializable {
	
	private static final long serialVersionUID = 1L;
	/**
	 * is() compares against the value's string form, so a stored Integer 1 and a String "1" both
	 * count as true.
	 */
	private static final String TRUE_VALUE = "1";
	private static final String TAG = AbstractLogItemModel.class.getSimpleName();
    /**
     * Bounds passed to the image loader when photos are prepared for upload.
     */
    protected static final int MAX_IMAGE_WIDTH  = 1024;
    protected static final int MAX_IMAGE_HEIGHT = 1024;
    
	protected HashMap<String, Object> selectedValues;
	protected transient Set<ModelListener> listeners;
	protected int fishingTripId;
    protected ArrayList<PhotoModel> photos;
	
	private transient LocationUpdatesManager mLocationManager;
	
	public AbstractLogItemModel(int id) {
		super();
		this.fishingTripId = id;
		photos = new ArrayList<PhotoModel>();
		selectedValues = new HashMap<String, Object>();
		listeners  = new HashSet<ModelListener>();
	}

	/**
	 * The listener set is transient and would be null after reading, so it is recreated here to
	 * keep set() from failing.
	 */
	private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
		in.defaultReadObject();
		listeners = new HashSet<ModelListener>();
	}

	@Override
	public Object get(String key) {
		// The map position is stored as separate latitude and longitude values
		if (key.equalsIgnoreCase("mfmMap") && selectedValues.containsKey("mfmLat") && selectedValues.containsKey("mfmLng")) {
			// Only reached when both parts are stored. Otherwise the plain lookup runs, which
			// returns null for "mfmMap" because set never stores that key.
			return new PositionModel(
					Double.parseDouble(selectedValues.get("mfmLat").toString()),
					Double.parseDouble(selectedValues.get("mfmLng").toString()));
		}
		else {
			return selectedValues.get(key);
		}
	}

	public boolean is(String key) {
		Object aux = get(key);
		// For example, 1 or "1" gives true, while 0, "true" or a missing key gives false.
		return (aux != null && TRUE_VALUE.equals(aux.toString()));
	}

	@Override
	public void set(String key, Object value) {
		if (key.equalsIgnoreCase("mfmMap")) {
			// The value must be a PositionModel. The key match ignores case, so "MFMMAP" is split
			// as well.
			PositionModel position = (PositionModel) value;
			selectedValues.put("mfmLat", position.getLatitude());
			selectedValues.put("mfmLng", position.getLongitude());
		}
		else {
			selectedValues.put(key, value);
		}
		// Listeners get the key and value as passed, not the split latitude and longitude.
		for (ModelListener l : listeners) {
			l.selectedValue(key, value);
		}
	}
	
	public void remove(String key) {
		// Listeners are not notified of removals.
		selectedValues.remove(key);
	}

    @Override
    public void addPhoto(PhotoModel photo) {
        photos.add(photo);
    }

    @Override
    public Object[] getPhotos() {
        return photos.toArray();
    }

    @Override
    public void removePhoto(int index) {
        photos.remove(index);
    }
    
	/**
	 * Each photo is reloaded within the size bounds, saved to a temporary file and sent
	 * synchronously with the object id and the file size. A failure for one photo is only printed,
	 * and the callback's success still runs after the loop.
	 */
	public void uploadPhotos(final Context context, final String method, final int objectId, final LogActionCallback callback) {
		new AsyncTask<Void, Void, Void>() {
			ProgressDialog dialog;
			
			@Override
			protected void onPreExecute() {
				String sLoading = context.getResources().getString(R.string.zenretia_loading);
				dialog = ProgressDialog.show(context, "", sLoading, true, true);
			}
			
			@Override
			protected Void doInBackground(Void... params) {
				Connector connector = ZenreTiaApplication.getApp().tryGetConnector();
				for (PhotoModel photo : photos) {
					try {
                        Bitmap b = ImageHelper.loadPictureFromPhotoModel(photo, context, MAX_IMAGE_WIDTH, MAX_IMAGE_HEIGHT);
                        String path = ImageHelper.saveTempImage(context, b);
                        b.recycle();

                        // The upload sends the resized temporary file, not the photo as attached.
                        PhotoModel smallerPhoto = new PhotoModel(null, path);
						Object[] imageParams = new Object[] { connector.getUsername(), connector.getPassword(), objectId, smallerPhoto,
								Long.toString(smallerPhoto.getFileSize()) };
						Object result = connector.execSyncMethod(method, imageParams);
						Log.d(TAG, "Upload photo result: " + result.toString());
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				return null;
			}
			
			@Override
			protected void onPostExecute(Void value) {
				dialog.dismiss();
				callback.success();
			}
			
		}.execute();
	}
	
	@Override
	public void addListener(ModelListener ml) {
		listeners.add(ml);
	}
	
	@Override
	public void removeListener(ModelListener ml) {
		listeners.remove(ml);
	}
	
	/**
	 * Acquires a location fix and sets that in {@link #receivedNewLocation(Location)}
	 */
	public void requestLocation() {
		// Each call creates a new manager, and stopRequestingLocation detaches only the most
		// recent one.
		mLocationManager = new LocationUpdatesManager(ZenreTiaApplication.getApp(), 35);
		mLocationManager.addListener(this);

		// Give up asking for a location after 15 seconds
		Handler handler = new Handler();
		// new Handler() binds to the calling thread's looper, so this must run on a thread that
		// has one, such as the main thread.
		handler.postDelayed(new Runnable() {
			public void run() {
				stopRequestingLocation();
			}
		}, 15000L);
	}

	public void stopRequestingLocation() {
		if (mLocationManager != null) {
			mLocationManager.removeListener(this);
		}
	}

    @Override
    public void receivedNewLocation(Location location) {
		set("mfmMap", new PositionModel(location.getLatitude(), location.getLongitude()));

		// Every fix is stored, even an inaccurate one. Updates stop at the first fix more accurate
		// than 100 metres; otherwise the 15-second timeout stops them.
		if (location.getAccuracy() < 100.0F) {
			stopRequestingLocation();
		}
	}

}

/*
 * Turns edited profile values into the request shape of dolphin.saveProfile and sends it. On
 * success it copies the changed login and name fields into the stored Connector, then optionally
 * uploads a new avatar. formatProfileInfo wraps each value in a one-element array.
 * updateProfileInfo adds the password confirmation and two fixed form fields, then chains into
 * uploadProfilePhoto when a photo is given. uploadProfilePhoto scales the picture within 1024 by
 * 1024, writes it to a temp file, sends that file and evicts the cached avatar URLs.
 * updateProfileInfo calls its listener only after a map reply without errors, while
 * uploadProfilePhoto calls its listener on success, failure or IOException alike.
 */
package com.zenretia.app.profiles.helpers;

import android.content.Context;
import android.graphics.Bitmap;

import com.zenretia.app.ZenreTiaApplication;
import com.zenretia.app.base.helpers.ErrorsHelper;
import com.zenretia.app.base.helpers.ImageHelper;
import com.zenretia.app.base.helpers.UrlHelper;
import com.zenretia.app.base.models.PhotoModel;
import com.zenretia.app.base.models.structure.ZenreTiaStructure;
import com.zenretia.app.base.models.structure.StructureData;
import com.zenretia.app.base.models.structure.StructureHeader;
import com.zenretia.app.base.util.Log;
import com.zenretia.app.login.models.Connector;
import com.zenretia.app.profiles.interfaces.UpdateProfileListener;
import com.zenretia.app.profiles.interfaces.UploadProfilePhotoListener;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class ProfileHelper {

	private static final String TAG = ProfileHelper.class.getSimpleName();
	
	/**
	 * Upper bounds on the avatar's width and height, passed to the image loader.
	 */
	private static final int MAX_AVATAR_WIDTH = 1024;
	private static final int MAX_AVATAR_HEIGHT = 1024;
	
	/**
	 * Flattens a structure into mapToAdd in header order, then data order. Null values are
	 * skipped, and a later entry with the same key overwrites an earlier one.
	 */
	public static void mapValuesFromStructure(Map<String, Object> mapToAdd,
			ZenreTiaStructure structure) {
		for (StructureHeader header : structure.getOrderedHeaders()) {
			for (StructureData data : header.getOrderedData()) {
				
				if (data.getValue() != null) {
					mapToAdd.put(data.getKey(), data.getValue());
				}
			}
		}
	}
	
	/**
	 * Returns a new map in which each non-null value becomes a one-element array; e.g. {FirstName:
	 * "A", Bio: null} becomes {FirstName: ["A"]}. Null-valued keys are dropped and the input map
	 * is not changed.
	 */
	public static Map<String, Object> formatProfileInfo(Map<String, Object> values) {
		Map<String, Object> request = new HashMap<String, Object>();
		
		// Each non-null value is wrapped in a single-element array
		for (String key : values.keySet()) {

			if (values.get(key) != null) {
				Object[] data = new Object[1];
				data[0] = values.get(key);
				request.put(key, data);
			}
		}
		
		return request;
	}
	
	/**
	 * rawValues holds the unwrapped form fields keyed by field name; a null photo skips the avatar
	 * upload.
	 */
	public static void updateProfileInfo(final Context context, final Map<String, Object> rawValues, final PhotoModel photo, final UpdateProfileListener listener) {
		
		Map<String, Object> values = formatProfileInfo(rawValues);
		
		// The key is present only when Password was non-null, and the confirmation gets its own
		// array holding the same raw password.
		if(values.containsKey("Password")) {
			Object[] password = new Object [1];
			password[0] = rawValues.get("Password");
			values.put("Password_confirm", password);
		}
		
		// These two fields are sent as plain strings, not wrapped in arrays like the form values.
		values.put("do_submit", "done");
		values.put("Couple", "no");

		final ZenreTiaApplication app = ZenreTiaApplication.getApp();
		final Connector connector = app.tryGetConnector();
		
		// The parameters are positional: login name, password, then the wrapped form map.
		Object[] params = new Object[3];
		params[0] = connector.getUsername();
		params[1] = connector.getPassword();
		params[2] = values;

		// Only the keys are logged so passwords stay out of the log
		Log.d(TAG, "Update values: " + values.keySet());
		
		connector.execAsyncMethod("dolphin.saveProfile", params, new Connector.Callback() {

			@Override
			public void callFinished(Object result) {
				// Reads the caller's raw values rather than the wrapped ones, so toString yields
				// the plain text and not an array.
				@SuppressWarnings("unchecked")
				Map<String, Object> values = rawValues;
				
				if (result instanceof Map) {
					@SuppressWarnings("unchecked")
					Map<String, Object> response = (Map<String, Object>) result;
					// The errors entry is taken as an array whose first element maps fields to
					// messages. Each message is logged and shown, and the listener is not called.
					if (response.containsKey("errors")) {
						
						@SuppressWarnings("unchecked")
						Map<String, Object> errors = (Map<String, Object>)((Object[])response.get("errors"))[0];

						for (Object e : errors.values()) {
							Log.d(TAG, "Error on submit: " + e.toString());
							ErrorsHelper.showError(context, e.toString());
						}

					} else {
						// Only non-null fields were sent, so only those are copied into the
						// connector. It is saved after all of them so that the stored login
						// matches the new username and password.
						if (values.get("NickName") != null) {
							String username = values.get("NickName").toString();
							connector.setUsername(username);
						}
						if (values.get("Password") != null) {
							String password = values.get("Password").toString();
							connector.setPassword(password);
						}
						if (values.get("FirstName") != null) {
							String firstname = values.get("FirstName").toString();
							connector.setFirstname(firstname);
						}
						if (values.get("LastName") != null) {
							String lastname = values.get("LastName").toString();
							connector.setLastname(lastname);
						}
						if (values.get("Country") != null) {
							String country = values.get("Country").toString();
							connector.setCountry(country);
						}
						Connector.saveConnector(context, connector);
						
						// The listener fires once: after the photo upload ends when a photo was
						// given, otherwise straight away.
						if(photo != null) {
							uploadProfilePhoto(photo, context, new UploadProfilePhotoListener() {
								@Override
								public void uploadComplete() {
									listener.updateComplete();
								}
							});
						} else {
							listener.updateComplete();
						}
					}

				}
			}

			@Override
			public void callFailed(Exception exception) {

			}
		}, context);
	}

	public static void uploadProfilePhoto(PhotoModel photo, Context context, final UploadProfilePhotoListener listener) {
		try {
			// The bitmap is recycled as soon as it is written to the temp file, and only the file
			// path travels on in the new PhotoModel.
			Bitmap preparedImage = ImageHelper.loadPictureFromPhotoModel(photo, context, MAX_AVATAR_WIDTH, MAX_AVATAR_HEIGHT);
			String tempPath = ImageHelper.saveTempImage(context, preparedImage);
			preparedImage.recycle();
			
			PhotoModel preparedImageModel = new PhotoModel(null, tempPath);
			
			ZenreTiaApplication app = ZenreTiaApplication.getApp();
			final Connector connector = app.tryGetConnector();
			
			Object[] params = new Object[4];
			params[0] = connector.getUsername();
			params[1] = connector.getPassword();
			params[2] = preparedImageModel;
			// The file size is sent as a decimal string; e.g. 20480 becomes "20480".
			params[3] = Long.toString(preparedImageModel.getFileSize());
			
			connector.execAsyncMethod("dolphin.uploadProfileImage", params, new Connector.Callback() {
				
				@Override
				public void callFinished(Object result) {
					// Both the full and the thumbnail avatar URLs are keyed by the connector's
					// user id; dropping them from the image cache makes the next load fetch the
					// new picture.
					final int userId = ZenreTiaApplication.getApp().tryGetConnector().getUserId();
					ImageHelper.removeImageUrlFromCache(UrlHelper.getAvatarUrl(userId));
					ImageHelper.removeImageUrlFromCache(UrlHelper.getAvatarThumbUrl(userId));
					if(listener != null) {
						listener.uploadComplete();
					}
				}
				
				@Override
				public void callFailed(Exception exception) {
					// A failed upload still reports completion, so a pending profile update can
					// finish.
					if(listener != null) {
						listener.uploadComplete();
					}
				}
			}, context);

		} catch (IOException e) {
			e.printStackTrace();
			if(listener != null) {
				listener.uploadComplete();
			}
		}
	}
}

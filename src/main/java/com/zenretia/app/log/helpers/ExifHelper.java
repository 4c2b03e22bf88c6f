/*
 * Reads GPS coordinates and the capture date and time from a photo's EXIF tags and writes them
 * into a log item model. A photo with no path is first saved from its thumbnail to a temporary
 * image, so the EXIF reader has a file to open. Date and time are applied only when a location was
 * found.
 */
package com.zenretia.app.log.helpers;

import android.content.Context;
import android.media.ExifInterface;

import com.zenretia.app.base.helpers.DateHelper;
import com.zenretia.app.base.helpers.ImageHelper;
import com.zenretia.app.base.models.PhotoModel;
import com.zenretia.app.base.models.PositionModel;
import com.zenretia.app.base.util.Log;
import com.zenretia.app.log.models.AbstractLogItemModel;
import com.zenretia.app.log.models.MomentModel;

import java.io.IOException;
import java.util.Arrays;

import org.apache.commons.lang.StringUtils;

public class ExifHelper {

	private static final String TAG = ExifHelper.class.getSimpleName();

	public static boolean extractExifData(PhotoModel photo, Context context, AbstractLogItemModel model) {
		boolean latLong = false;
		try {
			String path = photo.getPath();
			if (StringUtils.isEmpty(path)) {
				path = ImageHelper.saveTempImage(context, photo.getThumbnail());
			}

			Log.d(TAG, " path: " + path);

			ExifInterface exif = new ExifInterface(path);
			float[] latlong = new float[2];
			// getLatLong fills the array with latitude then longitude and returns false when the
			// image has no GPS tags; that result is also what the method returns.
			latLong = exif.getLatLong(latlong);
			if (latLong) {
				Log.d(TAG, Arrays.toString(latlong));
				PositionModel position = new PositionModel(latlong[0], latlong[1]);

				String dateTime = exif.getAttribute(ExifInterface.TAG_DATETIME);
				String date = DateHelper.parseExifDate(dateTime);
				String time = DateHelper.parseExifTime(dateTime);

				if (date != null) {
					// Moment models take plain "date" and "time" keys, while every other model
					// takes the "mfm"-prefixed keys.
					model.set(model instanceof MomentModel ? "date" : "mfmDate", date);
				}

				if (time != null) {
					model.set(model instanceof MomentModel ? "time" : "mfmTime", time);
				}

				model.set("mfmMap", position);

				Log.d(TAG, "Date: " + dateTime);

				Log.d(TAG, DateHelper.getCurrentDateAndTime());
				Log.d(TAG, "Parsed Date: " + date);
			}
		} catch (IOException e) {
			Log.e(TAG, "Could not extract EXIF information from photo");
			latLong = false;
		}

		return latLong;
	}

}

/*
 * Asks the user to confirm deleting a fishing trip and then deletes it through an asynchronous
 * server call; it also turns a map item model into a Google Maps marker. A confirmed deletion
 * flows from deleteTripDialog to deleteTrip. On success, the optional callback runs first and then
 * a local broadcast carries the deleted trip's id to any listening screens.
 */
package com.zenretia.app.fishingtrips.helpers;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.support.v4.content.LocalBroadcastManager;

import com.zenretia.app.ZenreTiaApplication;
import com.zenretia.app.R;
import com.zenretia.app.base.enums.LocalBroadcastActions;
import com.zenretia.app.base.helpers.ImageHelper;
import com.zenretia.app.fishingtrips.interfaces.DeleteFishingTripInterface;
import com.zenretia.app.fishingtrips.models.FishingTripMapItemModel;
import com.zenretia.app.login.models.Connector;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

import org.holoeverywhere.app.AlertDialog;

public class FishingTripHelper {
	/**
	 * Cancel only closes the dialog. Delete closes it and then starts the request. The callback
	 * may be null.
	 */
	public static void deleteTripDialog(final Context context, final int fishingTripId, final DeleteFishingTripInterface callback) {
		AlertDialog.Builder dialog = new AlertDialog.Builder(context);
		dialog.setTitle(R.string.zenretia_trip_delete_dialog_title);
		dialog.setMessage(R.string.zenretia_trip_delete_dialog_message);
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
				deleteTrip(context, fishingTripId, callback);
			}
		});
		dialog.show();
	}

	private static void deleteTrip(final Context context, final int fishingTripId, final DeleteFishingTripInterface callback) {
		// The request sends the connector's username, password and the trip id. The result value
		// is ignored.
		Connector connector = ZenreTiaApplication.getApp().tryGetConnector();
		Object[] params = new Object[] {connector.getUsername(), connector.getPassword(), fishingTripId};
		connector.execAsyncMethod("dolphin.deleteFishingTrip", params, new Connector.Callback() {
			@Override
			public void callFinished(Object result) {
				if (callback != null)
					callback.success();
				// Receivers find the deleted trip's id under the "tripId" extra. This broadcast is
				// sent only after a successful call.
				Intent intent = new Intent(LocalBroadcastActions.DeleteTrip.toString());
				intent.putExtra("tripId", fishingTripId);
				LocalBroadcastManager.getInstance(ZenreTiaApplication.getApp()).sendBroadcast(intent);
			}

			@Override
			public void callFailed(Exception e) {
			}
		}, context);
	}

	/**
	 * Returns null for Other, CurrentPosition and any unlisted type, so callers must skip null
	 * markers.
	 */
	public static MarkerOptions createMapMarker(Context context, FishingTripMapItemModel mapModel) {
		Drawable drawable = null;
		switch (mapModel.getType()) {
			case Start:
				// Start and Stop share one background image, told apart by the text written onto
				// it.
				drawable = ImageHelper.writeOnDrawable(context, R.drawable.zenretia_map_start_stop, context.getString(R.string.zenretia_start));
				break;
			case Stop:
				drawable = ImageHelper.writeOnDrawable(context, R.drawable.zenretia_map_start_stop, context.getString(R.string.zenretia_stop));
				break;
			case Catch:
				drawable = context.getResources().getDrawable(R.drawable.zenretia_map_catch);
				break;
			case Moment:
				drawable = context.getResources().getDrawable(R.drawable.zenretia_map_moment);
				break;
			case Other:
			case CurrentPosition:
			default:
				return null;
		}
		// Requires every chosen drawable to be a BitmapDrawable; any other kind makes this cast
		// throw ClassCastException.
		Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
		return new MarkerOptions()
				.position(new LatLng(mapModel.getLat(), mapModel.getLng()))
				.title(mapModel.getTitle())
				.snippet(mapModel.getText())
				.icon(BitmapDescriptorFactory.fromBitmap(bitmap));
	}
}

/*
 * Turns an incoming cloud message into a system notification. onHandleIntent filters the delivered
 * intent by message type and passes plain data messages to handleMessage. handleMessage reads the
 * text, type, route, count, id and optional photo list from the extras, builds a notification
 * whose tap opens the app's deep-link URI, and posts it with the message type as tag and the
 * parsed id. When a photo URL can be derived, posting waits for the image download and adds the
 * image as a big picture. In both posting branches the wakeful hold from GCMBroadcastReceiver is
 * released only after the notification is posted.
 */
package com.zenretia.app;

import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.widget.ImageView;

import com.zenretia.app.base.helpers.GCMHelper;
import com.zenretia.app.base.helpers.UrlHelper;
import com.zenretia.app.base.util.Log;
import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.koushikdutta.urlimageviewhelper.UrlImageViewCallback;
import com.koushikdutta.urlimageviewhelper.UrlImageViewHelper;

import org.json.JSONArray;
import org.json.JSONException;

public class GCMIntentService extends IntentService {
	public static final String KEY_TEXT_FIELD = "text";
	public static final String KEY_TYPE_FIELD = "type";
	private static final String KEY_ROUTABLE_URL = "routable";
	private static final String KEY_ID = "id";
	private static final String TAG = GCMIntentService.class.getSimpleName();

	public GCMIntentService() {
		// The sender id from GCMHelper is passed to IntentService, which uses it as the name of
		// its worker thread.
		super(GCMHelper.getSenderId());
	}

	/**
	 * Tag and id together identify the notification, so a later message with the same type and id
	 * replaces the earlier entry instead of adding a new one.
	 */
	private void showNotification(Notification notification, String tag, final int id) {
		NotificationManager notificationManager = (NotificationManager)getSystemService(Context.NOTIFICATION_SERVICE);
		notificationManager.notify(tag, id, notification);
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		// The getMessageType() intent parameter must be the intent you received
		// in your BroadcastReceiver
		Bundle extras = intent.getExtras();
		GoogleCloudMessaging gcm = GoogleCloudMessaging.getInstance(this);
		String messageType = gcm.getMessageType(intent);
		// Send-error and deleted messages fall into empty branches, so only MESSAGE_TYPE_MESSAGE
		// leads to a notification.
		if (!extras.isEmpty()) { // has effect of unparcelling Bundle
			// Only regular GCM messages are handled, other message types are ignored
			if (GoogleCloudMessaging.MESSAGE_TYPE_SEND_ERROR.equals(messageType)) {
				;
			} else if (GoogleCloudMessaging.MESSAGE_TYPE_DELETED.equals(messageType)) {
				;
			} else if (GoogleCloudMessaging.MESSAGE_TYPE_MESSAGE.equals(messageType)) {
				handleMessage(intent);
			}
		}
	}
	private void handleMessage(final Intent intent) {
		Log.d(TAG, "Received message: " + intent.getExtras().toString());

		final String text = intent.getStringExtra(KEY_TEXT_FIELD);
		final String routableUrl = intent.getStringExtra(KEY_ROUTABLE_URL);
		final String type = intent.getStringExtra(KEY_TYPE_FIELD);
		// count stays 0 when the extra is missing or not a number. Integer.parseInt(null) also
		// throws NumberFormatException, so a missing extra only logs a stack trace.
		int count = 0;
		try {
			count = Integer.parseInt(intent.getStringExtra("count"));
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}

		// A missing or non-numeric id falls back to 0, so all such messages of one type share one
		// notification slot.
		int parsedId = 0;
		try {
			parsedId = Integer.parseInt(intent.getStringExtra(KEY_ID));
		} catch (NumberFormatException e) {
			;
		}
		final int id = parsedId;

		Intent routableIntent = new Intent(Intent.ACTION_VIEW);
		// The route is appended to the app's own scheme, so a routable of "catches/42" becomes
		// "<scheme>://catches/42". MainActivity later turns this back into host plus path.
		routableIntent.setData(Uri.parse(getString(R.string.zenretia_deeplink_uri_schema) + "://" + routableUrl));
		// Request code 0 with FLAG_UPDATE_CURRENT reuses an existing PendingIntent that matches
		// this intent, including its route URI, and updates its extras.
		PendingIntent contentIntent = PendingIntent.getActivity(this, 0, routableIntent, PendingIntent.FLAG_UPDATE_CURRENT);
		final NotificationCompat.Builder builder = new NotificationCompat.Builder(this)
				.setAutoCancel(true)
				.setContentTitle(text)
				.setContentIntent(contentIntent)
				.setDefaults(Notification.DEFAULT_ALL)
				.setWhen(System.currentTimeMillis());

		// The app icon is the default, and the checks below replace it for the four known types,
		// compared case-insensitively.
		builder.setSmallIcon(R.drawable.app_icon);

		if (type.equalsIgnoreCase("catch")) {
			builder.setSmallIcon(R.drawable.zenretia_notification_catch);
		} else if (type.equalsIgnoreCase("follow")) {
			builder.setSmallIcon(R.drawable.zenretia_notification_follow);
		} else if (type.equalsIgnoreCase("moment")) {
			builder.setSmallIcon(R.drawable.zenretia_notification_moment);
		} else if (type.equalsIgnoreCase("trip")) {
			builder.setSmallIcon(R.drawable.zenretia_notification_trip);
		}
		// A count of 0, which is also the fallback value, leaves the badge number unset.
		if (count != 0) {
			builder.setNumber(count);
		}
		String imageUrl = null;
		// photos is a JSON array string, and only its first entry is used. Only the catch and
		// moment types turn it into an image URL, so other types and empty arrays post without a
		// picture. Malformed JSON is logged and also leaves imageUrl null.
		if (intent.hasExtra("photos")) {
			try {
				JSONArray photos = new JSONArray(intent.getExtras().getString("photos"));
				if (photos.length() > 0) {
					if (type.equalsIgnoreCase("catch")) {
						imageUrl = UrlHelper.getCatchImageUrl(photos.getString(0));
					} else if (type.equalsIgnoreCase("moment")) {
						imageUrl = UrlHelper.getMomentImageUrl(photos.getString(0));
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		if (imageUrl != null) {
			UrlImageViewHelper.loadUrlDrawable(this, imageUrl, new UrlImageViewCallback() {
				@Override
				public void onLoaded(ImageView imageView, Bitmap loadedBitmap, String url, boolean loadedFromCache) {
					// A null bitmap still posts the notification, just without the big picture.
					if (loadedBitmap != null) {
						builder.setStyle(new NotificationCompat.BigPictureStyle().bigPicture(loadedBitmap));
					}
					showNotification(builder.build(), type, id);
					// Releasing the wake lock here, inside the callback, keeps the device awake
					// until the asynchronous image load finishes.
					GCMBroadcastReceiver.completeWakefulIntent(intent);
				}
			});
		} else {
			showNotification(builder.build(), type, id);
			GCMBroadcastReceiver.completeWakefulIntent(intent);
		}
	}
}

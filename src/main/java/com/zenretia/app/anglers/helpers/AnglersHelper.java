/*
 * Sends follow, unfollow, trust and untrust requests to the server through the app's connector and
 * passes each outcome to an AnglerActionCallback. Each request carries the stored username and
 * password plus the target user id. addFollowClickListener wires a list row's follow button:
 * unfollowing first asks for confirmation, while following starts at once. onFollowClick flips the
 * button before the server answers. On success it updates the model and sends a local broadcast;
 * on failure it flips the button back.
 */
package com.zenretia.app.anglers.helpers;

import android.app.AlertDialog;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;

import com.zenretia.app.ZenreTiaApplication;
import com.zenretia.app.R;
import com.zenretia.app.anglers.interfaces.AnglerActionCallback;
import com.zenretia.app.anglers.interfaces.AnglerListModelInterface;
import com.zenretia.app.anglers.interfaces.AnglerListViewItemInterface;
import com.zenretia.app.base.dialogs.ConfirmationDialog;
import com.zenretia.app.base.enums.AnalyticsEvents;
import com.zenretia.app.base.enums.LocalBroadcastActions;
import com.zenretia.app.base.helpers.AnalyticsHelper;
import com.zenretia.app.login.models.Connector;

import java.util.HashMap;
import java.util.Map;

public class AnglersHelper {

	/**
	 * Remote method names passed to execAsyncMethod; changing them changes which server call runs.
	 */
	private static final String followMethod = "dolphin.follow";
	private static final String unfollowMethod = "dolphin.unfollow";
	private static final String trustMethod = "dolphin.trust";
	private static final String untrustMethod = "dolphin.untrust";

	/**
	 * Only follow records an analytics event, tagged with the calling screen's identifier; it is
	 * tracked as soon as the request is queued, whatever its outcome.
	 */
	public static void follow(int userId, AnglerActionCallback callback, String viewIdentifier) {
		execute(followMethod, userId, callback);

		Map<String, String> props = new HashMap<String, String>();
		props.put("view", viewIdentifier);
		AnalyticsHelper.track(AnalyticsEvents.FollowAngler.toString(), props);
	}

	public static void unfollow(int userId, AnglerActionCallback callback) {
		execute(unfollowMethod, userId, callback);
	}

	public static void trust(int userId, AnglerActionCallback callback) {
		execute(trustMethod, userId, callback);
	}

	public static void untrust(int userId, AnglerActionCallback callback) {
		execute(untrustMethod, userId, callback);
	}

	/**
	 * Params are ordered username, password, userId; the result object is ignored and success()
	 * receives nothing from it.
	 */
	private static void execute(String method, int userId, final AnglerActionCallback callback) {
		Connector connector = ZenreTiaApplication.getApp().tryGetConnector(); 
		final Object[] params = {
				connector.getUsername(),
				connector.getPassword(),
				userId
		};

		connector.execAsyncMethod(method, params, new Connector.Callback() {
			@Override
			public void callFinished(Object result) {
				callback.success();
			}

			@Override
			public void callFailed(Exception exception) {
				callback.failed(exception);
			}
		}, ZenreTiaApplication.getApp().getApplicationContext(), false);
	}

	public static void addFollowClickListener(final AnglerListModelInterface angler, final AnglerListViewItemInterface view, final String viewIdentifier) {
		view.setFollowingClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A null name is replaced with "" so the formatted message does not read "null".
				final ConfirmationDialog confirmation = new ConfirmationDialog(String.format(v.getContext().getResources().getString(R.string.zenretia_unfollow_dialog_message), angler.getName() == null ? "" : angler.getName()), v, 
					new View.OnClickListener() {
						@Override
						public void onClick(final View v) {
							onFollowClick(v, view, angler, viewIdentifier);
						}
					}
				);

				// Unfollowing asks for confirmation first; following happens right away
				if (view.isFollowing()) {
					// The dialog's confirm listener runs onFollowClick; dismissing it leaves both
					// row and model unchanged.
					AlertDialog checkConfirmation = confirmation.build();
					checkConfirmation.show();
				} else {
					onFollowClick(v, view, angler, viewIdentifier);
				}
			}  
		});
	}

	private static void onFollowClick(final View v, final AnglerListViewItemInterface view, final AnglerListModelInterface angler, final String viewIdentifier) {
		// The loading flag is cleared in every callback path, so it is false again once the
		// request ends either way.
		angler.setLoading(true);
		// The row's current button state, not the model, decides whether this click follows or
		// unfollows.
		if (view.isFollowing()) {
			// Optimistic update: the button shows the new state immediately, and failed() restores
			// the old one.
			view.setFollowing(false);
			AnglersHelper.unfollow(angler.getId(), new AnglerActionCallback() {
				@Override
				public void success() {
					// Listeners elsewhere learn of the change through this local broadcast, keyed
					// by anglerId; the model's following flag changes only after the server
					// succeeds.
					Intent intent = new Intent(LocalBroadcastActions.UnfollowAngler.toString());
					intent.putExtra("anglerId", angler.getId());
					LocalBroadcastManager.getInstance(v.getContext()).sendBroadcast(intent);
					angler.setFollowing(false);
					angler.setLoading(false);
				}

				@Override
				public void failed(Exception e) {
					angler.setLoading(false);
					view.setFollowing(true);
				}
			});
		} else {
			view.setFollowing(true);
			AnglersHelper.follow(angler.getId(), new AnglerActionCallback() {
				@Override
				public void success() {
					Intent intent = new Intent(LocalBroadcastActions.FollowAngler.toString());
					intent.putExtra("anglerId", angler.getId());
					LocalBroadcastManager.getInstance(v.getContext()).sendBroadcast(intent);
					angler.setFollowing(true);
					angler.setLoading(false);
				}

				@Override
				public void failed(Exception e) {
					angler.setLoading(false);
					view.setFollowing(false);
				}
			}, viewIdentifier);
		}
	}
}

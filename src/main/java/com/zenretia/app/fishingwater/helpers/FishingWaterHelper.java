/*
 * Follows or unfollows a fishing water by running a remote method on the app's connector, and
 * wires a list row's follow button to that request. Clicking a row that is already followed opens
 * a confirmation dialog first. Clicking a row that is not followed acts at once. The button's
 * state is flipped before the request is sent and put back if the request fails. On success the
 * model's following flag is updated and a local broadcast carries the id and the new flag. Follow
 * requests also log an analytics event tagged with the calling view.
 */
package com.zenretia.app.fishingwater.helpers;

import android.app.AlertDialog;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;

import com.zenretia.app.ZenreTiaApplication;
import com.zenretia.app.R;
import com.zenretia.app.base.dialogs.ConfirmationDialog;
import com.zenretia.app.base.enums.AnalyticsEvents;
import com.zenretia.app.base.enums.LocalBroadcastActions;
import com.zenretia.app.base.helpers.AnalyticsHelper;
import com.zenretia.app.fishingwater.interfaces.FishingWaterActionCallback;
import com.zenretia.app.fishingwater.interfaces.FishingWaterListViewItemInterface;
import com.zenretia.app.fishingwater.models.FishingWaterDetailsModel;
import com.zenretia.app.login.models.Connector;

import java.util.HashMap;
import java.util.Map;

public class FishingWaterHelper {
    /**
     * Remote method names passed to the connector. Each is called with the username, password and
     * fishing water id as positional parameters.
     */
    private static final String followMethod = "dolphin.followFishingwater";
    private static final String unfollowMethod = "dolphin.unfollowFishingwater";

    // region Api methods
    public static void follow(int id, final FishingWaterActionCallback callback, String view) {
        // The analytics event is tracked right after the asynchronous call starts, so it is logged
        // whether or not the request later succeeds.
        execute(followMethod, id, callback);

        // Track
        Map<String, String> eventProperties = new HashMap<>();
        eventProperties.put("view", view);
        AnalyticsHelper.track(AnalyticsEvents.FollowFishingwater.toString(), eventProperties);
    }

    public static void unfollow(int id, final FishingWaterActionCallback callback) {
        execute(unfollowMethod, id, callback);
    }

    /**
     * Shared by follow and unfollow. The server result is ignored, and only success or failure
     * reaches the callback. The connector returned by tryGetConnector is used without a check, so
     * one must be available whenever this runs.
     */
    private static void execute(String methodName, int fishingwaterId, final FishingWaterActionCallback callback) {
        final Connector connector = ZenreTiaApplication.getApp().tryGetConnector();
        Object[] parms = new Object[]{connector.getUsername(), connector.getPassword(), fishingwaterId};
        connector.execAsyncMethod(methodName, parms
                , new Connector.Callback() {
                    @Override
                    public void callFinished(Object result) {
                        // The result object is discarded. Callers only learn that the call
                        // finished.
                        callback.success();
                    }

                    @Override
                    public void callFailed(Exception ex) {
                        callback.failed(ex);
                    }
                }, ZenreTiaApplication.getApp().getApplicationContext(), false);
    }
    // endregion Api methods

    public static void addFollowButtonClickListener(final FishingWaterDetailsModel fishingWater, final FishingWaterListViewItemInterface followButton, final String view) {
        // Sets this listener on the row each time it is called, so binding the same row again
        // re-points the click at the new model and view.
        followButton.setFollowingClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {

                // The dialog message is formatted with the water's name, or with an empty string
                // when the name is null. Its confirm action runs the same onFollowClick as the
                // direct path, so both routes share one code path.
                ConfirmationDialog confirmation = new ConfirmationDialog(
                        String.format(v.getContext().getResources().getString(R.string.zenretia_unfollow_dialog_message),
                                fishingWater.getName() == null ? "" : fishingWater.getName()),
                        v,
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View dialogView) {
                                onFollowClick(v, followButton, fishingWater, view);
                            }
                        }
                );

                // Only unfollowing asks for confirmation. The dialog is built on every click but
                // shown only in this branch.
                if (followButton.isFollowing()) {

                    AlertDialog checkConfirmation = confirmation.build();
                    checkConfirmation.show();
                } else {
                    onFollowClick(v, followButton, fishingWater, view);
                }
            }
        });
    }

    /**
     * Applies the change to the button first, then sends the request. For example, on a following
     * row the button goes to false at once and unfollow is sent. On failure it goes back to true.
     * On success the model becomes false and UnfollowFishingWater is broadcast with
     * fishingWaterIsFollowing=false.
     */
    private static void onFollowClick(final View v, final FishingWaterListViewItemInterface followButton, final FishingWaterDetailsModel fishingWater, final String view) {

                // The button's state, not the model's, decides which request is sent. The two can
                // differ while a request is still pending.
                if (followButton.isFollowing()) {
                    followButton.setFollowing(false);
                    unfollow(fishingWater.getId(), new FishingWaterActionCallback() {
                        @Override
                        public void success() {
                            fishingWater.setFollowing(false);
                            Intent intent = new Intent(LocalBroadcastActions.UnfollowFishingWater.toString());
                            intent.putExtra("fishingWaterId", fishingWater.getId());
                            // Reads the model flag just set above, so listeners receive the
                            // confirmed state rather than the button's optimistic one.
                            intent.putExtra("fishingWaterIsFollowing", fishingWater.isFollowing());
                            // Uses the clicked view's context to reach the local broadcast manager
                            // when the callback finally runs.
                            LocalBroadcastManager.getInstance(v.getContext()).sendBroadcast(intent);
                        }

                        @Override
                        public void failed(Exception exception) {
                            // Restores the button only. The model was never changed, so it needs
                            // no rollback.
                            followButton.setFollowing(true);
                        }
                    });
                } else {
                    followButton.setFollowing(true);
                    follow(fishingWater.getId(), new FishingWaterActionCallback() {
                        @Override
                        public void success() {
                            fishingWater.setFollowing(true);
                            Intent intent = new Intent(LocalBroadcastActions.FollowFishingWater.toString());
                            intent.putExtra("fishingWaterId", fishingWater.getId());
                            intent.putExtra("fishingWaterIsFollowing", fishingWater.isFollowing());
                            LocalBroadcastManager.getInstance(v.getContext()).sendBroadcast(intent);
                        }

                        @Override
                        public void failed(Exception exception) {
                            followButton.setFollowing(false);
                        }
                    }, view);
                }

    }
}

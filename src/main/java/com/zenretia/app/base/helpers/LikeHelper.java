/*
 * Adds and removes likes on the server and spreads the result through the app. addLike has
 * Activity and Fragment forms with the same logic: for a Facebook user whose session lacks the
 * publish permissions and who has not been asked before, it marks and saves the connector as
 * asked, requests the permissions, and then sends the like whether that request succeeds or fails.
 * execute makes the server call and, on a map response, broadcasts AddLike or RemoveLike locally
 * with the new state before notifying the callback. Analytics are tracked when addLike is called,
 * not when the server answers.
 */
package com.zenretia.app.base.helpers;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;

import com.facebook.Session;
import com.zenretia.app.ZenreTiaApplication;
import com.zenretia.app.anglers.models.AnglersListModel;
import com.zenretia.app.base.enums.AnalyticsEvents;
import com.zenretia.app.base.enums.LocalBroadcastActions;
import com.zenretia.app.base.interfaces.OnFacebookPushChangedListener;
import com.zenretia.app.login.models.Connector;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LikeHelper {

    /**
     * Server method names passed to execute; both take the same parameters.
     */
    private final static String ADD_LIKE = "dolphin.addLike";
    private final static String REMOVE_LIKE = "dolphin.removeLike";

    /**
     * success receives the total like count, whether the current user now likes the item, and the
     * users who liked it; fail gets no detail.
     */
    public interface LikeCallback {
        public void success(int likesCount, boolean liked, List<AnglersListModel> likedBy);

        public void fail();
    }

    /**
     * identifier is used only as the "view" parameter of the analytics event.
     */
    public static void addLike(Activity activity, final String type, final int objectId, final LikeCallback callback, String identifier) {

        final Connector connector = ZenreTiaApplication.getApp().tryGetConnector();
        if(connector.isFacebookUser() && Session.getActiveSession() != null){
            List<String> permissionsNeeded = FacebookHelper.getPublishPermissions();
            List<String> accessTokenPermissions = Session.getActiveSession().getPermissions();
            boolean owPermissions = accessTokenPermissions.containsAll(permissionsNeeded);
            // The asked flag is set and saved before the request, so the permission prompt appears
            // at most once per saved connector, even if the user declines.
            if(!owPermissions && !connector.isLikedAsked()){
                connector.setAskedLike(true);
                Connector.saveConnector(ZenreTiaApplication.getApp(), connector);
                FacebookHelper.requestFacebookPush(activity, new OnFacebookPushChangedListener() {
                    @Override
                    public void success() {
                        // Both outcomes send the like; the permission request only delays it.
                        execute(ADD_LIKE, type, objectId, callback);
                    }

                    @Override
                    public void failed() {
                        execute(ADD_LIKE, type, objectId, callback);
                    }
                });
            }else{
                execute(ADD_LIKE, type, objectId, callback);
            }
        }else{
            execute(ADD_LIKE, type, objectId, callback);
        }
        // Runs right after the like is sent or the permission request starts, whatever the server
        // later answers; types with no mapped event are not tracked.
        AnalyticsEvents event = AnalyticsHelper.likeEventFromType(type);
        if (event != null) {
            Map<String, String> paramsM = new HashMap<>();
            paramsM.put("view", identifier);

            AnalyticsHelper.track(event.toString(), paramsM);
        }
    }

    /**
     * Same logic as the Activity overload; only the host handed to requestFacebookPush differs.
     */
    public static void addLike(Fragment fragment, final String type, final int objectId, final LikeCallback callback, String identifier) {
        final Connector connector = ZenreTiaApplication.getApp().tryGetConnector();
        if(connector.isFacebookUser() && Session.getActiveSession() != null){
            List<String> permissionsNeeded = FacebookHelper.getPublishPermissions();
            List<String> accessTokenPermissions = Session.getActiveSession().getPermissions();
            boolean ownPermissions = accessTokenPermissions.containsAll(permissionsNeeded);
            if(!ownPermissions && !connector.isLikedAsked()){
                connector.setAskedLike(true);
                Connector.saveConnector(ZenreTiaApplication.getApp(), connector);
                FacebookHelper.requestFacebookPush(fragment, new OnFacebookPushChangedListener() {
                    @Override
                    public void success() { execute(ADD_LIKE, type, objectId, callback); }

                    @Override
                    public void failed() {
                        execute(ADD_LIKE, type, objectId, callback);
                    }
                });
            }else{
                execute(ADD_LIKE, type, objectId, callback);
            }
        }else{
            execute(ADD_LIKE, type, objectId, callback);
        }
        AnalyticsEvents event = AnalyticsHelper.likeEventFromType(type);
        if (event != null) {
            Map<String, String> paramsM = new HashMap<>();
            paramsM.put("view", identifier);

            AnalyticsHelper.track(event.toString(), paramsM);
        }
    }

    /**
     * Goes straight to the server with no Facebook permission check and no analytics.
     */
    public static void removeLike(String type, int objectId, final LikeCallback callback) {
        execute(REMOVE_LIKE, type, objectId, callback);
    }

    /**
     * Sends username, password, type and object id; the response map is read for the keys likes,
     * liked and likes_users.
     */
    private static void execute(String method, final String type, final int objectId, final LikeCallback callback) {
        Connector connector = ZenreTiaApplication.getApp().tryGetConnector();

        Object[] params = {
                connector.getUsername(),
                connector.getPassword(),
                type,
                objectId
        };

        connector.execAsyncMethod(method, params, new Connector.Callback() {
            @Override
            public void callFinished(Object responseparam) {
                if (responseparam instanceof Map) {
                    Map<String, Object> response = (Map<String, Object>) responseparam;

                    // Values are parsed from toString, so numbers and strings both work; a missing
                    // likes or liked key makes toString throw.
                    int likes = Integer.parseInt(response.get("likes").toString());
                    boolean liked = Boolean.parseBoolean(response.get("liked").toString());
                    ArrayList<AnglersListModel> arrayList = new ArrayList<>();
                    // likes_users is read as an Object[] of maps; an absent key leaves the list
                    // empty.
                    Object[] angers = (Object[]) response.get("likes_users");
                    if (angers != null) {
                        for (Object object : angers) {
                            AnglersListModel angler = AnglersListModel.parse((Map<String, Object>) object);
                            arrayList.add(angler);
                        }
                    }
                    Intent intent;
                    // The action follows the server's liked flag rather than the method called, so
                    // listeners see the resulting state.
                    if (liked) {
                        intent = new Intent(LocalBroadcastActions.AddLike.toString());
                    } else {
                        intent = new Intent(LocalBroadcastActions.RemoveLike.toString());
                    }
                    intent.putExtra("itemType", type);
                    intent.putExtra("itemId", objectId);
                    intent.putExtra("likesUsers", arrayList);
                    intent.putExtra("likes", likes);
                    intent.putExtra("liked", liked);

                    // The broadcast is sent before callback.success, so listeners elsewhere and
                    // the caller get the same counts and user list.
                    LocalBroadcastManager.getInstance(ZenreTiaApplication.getApp()).sendBroadcast(intent);
                    callback.success(likes, liked, arrayList);
                } else {
                    callback.fail();
                }
            }

            @Override
            public void callFailed(Exception exception) {
                // Network or server errors reach callback.fail without the exception.
                callback.fail();
            }
        }, ZenreTiaApplication.getApp().getApplicationContext(), false);
    }

}

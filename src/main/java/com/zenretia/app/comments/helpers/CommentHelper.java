/*
 * Sends comment create and delete requests to the server through the application's shared
 * connector. The connector's username and password go ahead of the comment arguments in each call.
 * Adding also records an analytics event chosen from the comment type; deleting records none. Both
 * requests are asynchronous, so their outcome reaches the caller only through the supplied
 * callback.
 */
package com.zenretia.app.comments.helpers;

import android.content.Context;

import com.zenretia.app.ZenreTiaApplication;
import com.zenretia.app.base.enums.AnalyticsEvents;
import com.zenretia.app.base.helpers.AnalyticsHelper;
import com.zenretia.app.login.models.Connector;

public class CommentHelper {

    /**
     * The analytics event is tracked as soon as the request is handed to the connector. It does
     * not wait for the callback, so it is recorded even when the call later fails.
     */
    public static void addComment(Context context, String comment, String type, int objectId, Connector.Callback callback) {
        Connector connector = ZenreTiaApplication.getApp().tryGetConnector();
        Object[] parameters = new Object[] {
                connector.getUsername(),
                connector.getPassword(),
                type,
                objectId,
                comment
        };
        connector.execAsyncMethod("dolphin.addComment", parameters, callback, context);

        // A type with no matching event returns null, and nothing is tracked for it.
        AnalyticsEvents event = AnalyticsHelper.commentEventFromType(type);
        if (event != null) {
            AnalyticsHelper.track(event.toString());
        }
    }

    public static void deleteComment(Context context, String type, int commentId, Connector.Callback callback) {
        Connector connector = ZenreTiaApplication.getApp().tryGetConnector();
        Object[] parameters = new Object[] {
                connector.getUsername(),
                connector.getPassword(),
                type,
                commentId
        };
        connector.execAsyncMethod("dolphin.deleteComment", parameters, callback, context);
    }
}

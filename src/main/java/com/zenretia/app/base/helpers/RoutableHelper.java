/*
 * Opens a URL through the shared Router and logs a warning, rather than throwing, when no route
 * matches.
 */
package com.zenretia.app.base.helpers;

import android.content.Context;

import com.zenretia.app.base.util.Log;
import com.quatedor.routable.Router;

public class RoutableHelper {
    private static final String TAG = RoutableHelper.class.getSimpleName();

    public static void open(String url, Context context) {

        try {

            Router.sharedRouter().open(url, context);

        } catch (Router.RouteNotFoundException e) {

            Log.w(TAG, e);
        }
    }

}

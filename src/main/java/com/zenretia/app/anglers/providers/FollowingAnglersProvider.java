/*
 * Loads, in one unpaged request, every angler the given user follows and appends each parsed
 * AnglersListModel to anglers. The constructor stores the user id before calling load. Unlike the
 * followers list, no Trusted flag is read, so isTrusted stays null on these models. Both callback
 * paths call finishedLoading.
 */
package com.zenretia.app.anglers.providers;

import android.content.Context;

import com.zenretia.app.ZenreTiaApplication;
import com.zenretia.app.anglers.models.AnglersListModel;
import com.zenretia.app.base.providers.ZenreTiaProvider;
import com.zenretia.app.base.util.Log;
import com.zenretia.app.login.models.Connector;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

public class FollowingAnglersProvider extends ZenreTiaProvider {
    private static final String TAG = FollowingAnglersProvider.class.getName();
    private List<AnglersListModel> anglers;
    private int mUserId;

    public FollowingAnglersProvider(Context context, int userId) {
        super(context);
        mUserId = userId;
        anglers = new ArrayList<AnglersListModel>();

        load();
    }

    @Override
    public Object getItem(int position) {
        // Indexes the list directly, so an out-of-range position throws.
        return anglers.get(position);
    }

    @Override
    public int numberOfItems() {
        return anglers.size();
    }

    @Override
    public void load() {
        super.load();
        Connector connector = ZenreTiaApplication.getApp().tryGetConnector();
        // Positional arguments: username, password, then the user whose followed anglers are
        // wanted.
        Object[] argvs = {
                connector.getUsername(),
                connector.getPassword(),
                mUserId
        };
        connector.execAsyncMethod("dolphin.getFollowing", argvs, new Connector.Callback() {
            @Override
            public void callFinished(Object result) {
                Log.d(TAG, "dolphin.getFollowing result: " + result.toString());
                Object[] results = (Object[]) result;
                Log.d(TAG, "Anglers: " + Arrays.toString(results));
                // Each load appends without clearing, so calling load twice lists the anglers
                // twice.
                for(Object object : results) {
                    Map<String,Object> angler = (Map<String,Object>)object;
                    AnglersListModel model = AnglersListModel.parse(angler);
                    anglers.add(model);
                }
                finishedLoading();
            }

            @Override
            public void callFailed(Exception ex) {
                // A failed call leaves anglers unchanged and still ends the loading state.
                finishedLoading();
            }
        },context, false);
    }
}

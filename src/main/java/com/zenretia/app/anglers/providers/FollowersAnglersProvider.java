/*
 * Loads, in one unpaged request, every angler who follows the given user, parsing each row with
 * AnglersListModel.parse and adding the row's Trusted flag when the server includes it. The
 * constructor stores the user id before calling load. The callback appends to anglers and signals
 * finishedLoading whether the call succeeds or fails.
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

public class FollowersAnglersProvider extends ZenreTiaProvider {
    private static final String TAG = FollowersAnglersProvider.class.getName();
    private List<AnglersListModel> anglers;
    private int mUserId;

    public FollowersAnglersProvider(Context context, int userId) {
        super(context);
        mUserId = userId;
        anglers = new ArrayList<AnglersListModel>();

        load();
    }

    @Override
    public Object getItem(int position) {
        // No range check is done here, so a position of numberOfItems() or more throws.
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
        // Positional arguments: username, password, then the user whose followers are wanted.
        Object[] argvs = {
                connector.getUsername(),
                connector.getPassword(),
                mUserId
        };
        connector.execAsyncMethod("dolphin.getFollowers", argvs, new Connector.Callback() {
            @Override
            public void callFinished(Object result) {
                Log.d(TAG, "dolphin.getFollowers result: " + result.toString());
                Object[] results = (Object[]) result;
                Log.d(TAG, "Anglers: " + Arrays.toString(results));
                for(Object object : results) {
                    Map<String,Object> angler = (Map<String,Object>)object;
                    AnglersListModel model = AnglersListModel.parse(angler);
                    // Trusted is set only when the key exists, so isTrusted stays null for rows
                    // without it and callers can tell "absent" from false. The value is read
                    // through toString: 1 or "1" gives true, any other number gives false, and a
                    // non-numeric value throws.
                    if (angler.containsKey("Trusted")) {
                        final boolean isTrusted = Integer.parseInt(angler.get("Trusted").toString()) == 1;
                        model.setTrusted(isTrusted);
                    }
                    anglers.add(model);
                }
                finishedLoading();
            }

            @Override
            public void callFailed(Exception ex) {
                // A failed call leaves the list as it was and still ends the loading state.
                finishedLoading();
            }
        },context, false);
    }
}

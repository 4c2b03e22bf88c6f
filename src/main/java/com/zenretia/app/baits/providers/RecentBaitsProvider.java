/*
 * Loads the recent baits for one profile from the backend into an indexed list. load() sends the
 * connector's username, password and the profile id, and parses each returned map into a
 * BaitboxProductModel. Entries that fail to parse are logged and skipped. finishedLoading runs on
 * both success and failure.
 */
package com.zenretia.app.baits.providers;

import android.content.Context;

import com.zenretia.app.ZenreTiaApplication;
import com.zenretia.app.baits.models.BaitboxProductModel;
import com.zenretia.app.base.providers.ZenreTiaProvider;
import com.zenretia.app.base.util.Log;
import com.zenretia.app.login.models.Connector;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

public class RecentBaitsProvider extends ZenreTiaProvider {
    private static final String TAG = RecentBaitsProvider.class.getSimpleName();

    private List<BaitboxProductModel> mBaits;
    private int mProfileId;

    public RecentBaitsProvider(Context context, int profileId) {
        super(context);

        // Created before load() so the callback appends to a non-null list; each load appends
        // without clearing it.
        mBaits = new ArrayList<>();
        mProfileId = profileId;
        load();
    }

    @Override
    public BaitboxProductModel getItem(int position) {
        return mBaits.get(position);
    }

    @Override
    public int numberOfItems() {
        return mBaits.size();
    }

    @Override
    public void load() {
        // super.load() marks the provider as loading before the asynchronous call starts.
        super.load();

        Connector connector = ZenreTiaApplication.getApp().tryGetConnector();
        Object[] aParams = new Object[] {connector.getUsername(), connector.getPassword(), mProfileId};
        connector.execAsyncMethod("dolphin.getRecentBaits", aParams, new Connector.Callback() {
            @Override
            public void callFinished(Object result) {
                Log.d(TAG, "dolphin.getRecentBaits result: " + result.toString());
                Object[] objects = (Object[]) result;

                Log.d(TAG, "Recent baits: " + Arrays.toString(objects));

                // Entries are parsed one at a time; with three entries where the second is not a
                // map, the first and third are added and the second is logged.
                for (Object object : objects) {
                    try {
                        Map<String, Object> product = (Map<String, Object>) object;
                        mBaits.add(BaitboxProductModel.parse(product));
                    } catch(Exception e) {
                        Log.w(TAG, "Cannot parse: " + object.toString());
                        Log.w(TAG, e);
                    }
                }

                RecentBaitsProvider.this.finishedLoading();
            }

            @Override
            public void callFailed(Exception err) {
                // On failure the list keeps whatever it held, and loading still ends.
                RecentBaitsProvider.this.finishedLoading();
            }
        }, context, false);
    }
}

/*
 * Loads one user's baitbox from the backend into an indexed list, without caching. It uses the
 * same remote method and parameter layout as BaitboxCacheProvider, but takes the user id from the
 * constructor. load() is guarded by the loading flag, so overlapping calls send one request. Each
 * entry is parsed on its own, and finishedLoading runs after success or failure.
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

public class UserBaitboxProvider extends ZenreTiaProvider {
    private static final String TAG = UserBaitboxProvider.class.getSimpleName();

    private List<BaitboxProductModel> products;
    private int m_userId;

    public UserBaitboxProvider(Context context, int userId) {
        super(context);
        m_userId = userId;
        products = new ArrayList<>();
        load();
    }

    @Override
    public BaitboxProductModel getItem(int position) {
        return products.get(position);
    }

    @Override
    public int numberOfItems() {
        return products.size();
    }

    @Override
    public void load() {
        // A call while a request is in flight does nothing; a call after finishedLoading appends a
        // second copy, since products is never cleared.
        if (!loading) {
            super.load();

            Connector connector = ZenreTiaApplication.getApp().tryGetConnector();

            // The user id followed by 0, the same layout BaitboxCacheProvider sends.
            Object[] aParams = new Object[]{m_userId, 0};
            connector.execAsyncMethod("dolphin.getProfileBaitbox", aParams, new Connector.Callback() {
                        @Override
                        public void callFinished(Object result) {
                            Object[] objects = (Object[]) result;

                            Log.d("dolphin.getProfileBaitbox", Arrays.toString(objects));

                            for (Object object : objects) {
                                try {
                                    products.add(BaitboxProductModel.parse((Map<String, Object>) object));
                                } catch(Exception e) {
                                    // An entry that fails to parse is skipped and the rest are
                                    // still added.
                                    e.printStackTrace();
                                }
                            }

                            UserBaitboxProvider.this.finishedLoading();
                        }

                        @Override
                        public void callFailed(Exception err) {
                            UserBaitboxProvider.this.finishedLoading();
                        }
                    }, context, false);
        }
    }
}

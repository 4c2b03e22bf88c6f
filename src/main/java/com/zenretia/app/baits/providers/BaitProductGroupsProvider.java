/*
 * Fetches the product groups for one brand and category pair, sending the brand id then the
 * category id, and holds them as BaitGroupModel entries in server order. The constructor starts
 * the load, and finishedLoading runs on success and on failure.
 */
package com.zenretia.app.baits.providers;

import android.content.Context;

import com.zenretia.app.ZenreTiaApplication;
import com.zenretia.app.baits.models.BaitGroupModel;
import com.zenretia.app.base.providers.ZenreTiaProvider;
import com.zenretia.app.base.util.Log;
import com.zenretia.app.login.models.Connector;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

public class BaitProductGroupsProvider extends ZenreTiaProvider {

    private static final String TAG = "BaitProductGroupsProvider";

    private List<BaitGroupModel> groups = new ArrayList<>();
    private int m_brandId;
    private int m_categoryId;

    public BaitProductGroupsProvider(Context context, int brandId, int categoryId) {
        super(context);

        m_brandId = brandId;
        m_categoryId = categoryId;

        load();
    }

    @Override
    public BaitGroupModel getItem(final int index) {
        return groups.get(index);
    }

    @Override
    public int numberOfItems() {
        return groups.size();
    }

    @Override
    public void load() {
        super.load();

        // Get connector
        Connector connector = ZenreTiaApplication.getApp().tryGetConnector();

        // Set params
        Object[] aParams = new Object[]{m_brandId, m_categoryId};

        connector.execAsyncMethod("dolphin.getBaitProductgroups", aParams, new Connector.Callback() {

            public void callFinished(Object oResult) {
                Log.d(TAG, "dolphin.getBaitProductgroups result: " + oResult.toString());

                // The result is cast directly to an array holding one map per product group.
                final Object[] oProductGroups = (Object[]) oResult;

                Log.d(TAG, "Product Groups: " + Arrays.toString(oProductGroups));

                for (Object productGroup : oProductGroups) {
                    try {
                        Map<String, Object> currentObject = (Map<String, Object>) productGroup;
                        String name = (String) currentObject.get("name");
                        // The id is taken as text and then parsed, so it may arrive as a number or
                        // a numeric string; a non-numeric id throws and the entry is skipped. Name
                        // and image are cast straight to String, so a non-string value also drops
                        // the entry, while a missing one stays null.
                        final String originalId = currentObject.get("id").toString();
                        String image = (String) currentObject.get("image");
                        int id = Integer.parseInt(originalId);

                        BaitGroupModel baitGroup = new BaitGroupModel(name, id, image);
                        groups.add(baitGroup);

                    } catch (Exception oException) {
                        Log.w(TAG, "Cannot parse: " + productGroup.toString());
                        Log.w(TAG, oException);
                    }
                }

                finishedLoading();
            }

            @Override
            public void callFailed(Exception oException) {
                finishedLoading();
            }
        }, context, false);
    }

}

/*
 * Fetches the top-level bait categories with no parameters and keeps them as BaitCategoryModel
 * entries in server order. The constructor starts the load. The inherited loading flag stops
 * overlapping loads, and finishedLoading runs whether the call finishes or fails.
 */
package com.zenretia.app.baits.providers;

import android.content.Context;

import com.zenretia.app.ZenreTiaApplication;
import com.zenretia.app.baits.models.BaitCategoryModel;
import com.zenretia.app.baits.models.BaitModel;
import com.zenretia.app.base.providers.ZenreTiaProvider;
import com.zenretia.app.base.util.Log;
import com.zenretia.app.login.models.Connector;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

public class BaitCategoriesProvider extends ZenreTiaProvider {

    private static final String TAG = "BaitCategoriesProvider";

    /**
     * Filled only with BaitCategoryModel instances built without the product group flag, so
     * containsProductGroup is false for all of them.
     */
    private List<BaitModel> categories = new ArrayList<>();

    public BaitCategoriesProvider(Context context) {
        super(context);
        load();
    }

    @Override
    public BaitModel getItem(int index) {
        return categories.get(index);
    }

    @Override
    public int numberOfItems() {
        return categories.size();
    }

    @Override
    public void load() {
        if (!loading) {
            super.load();

            // Get connector
            Connector connector = ZenreTiaApplication.getApp().tryGetConnector();

            // Set params
            Object[] aParams = new Object[]{};

            connector.execAsyncMethod("dolphin.getBaitCategories", aParams, new Connector.Callback() {

                public void callFinished(Object oResult) {
                    Log.d(TAG, "dolphin.getBaitCategories result: " + oResult.toString());

                    // The result is cast directly to an Object[] of maps; unlike the brands call,
                    // there is no wrapping map.
                    final Object[] oCategories = (Object[]) oResult;

                    Log.d(TAG, "Categories: " + Arrays.toString(oCategories));

                    for (Object category : oCategories) {
                        try {
                            Map<String, Object> currentObject = (Map<String, Object>) category;
                            String name = (String) currentObject.get("name");
                            // A "box" id, compared case-insensitively, becomes -1, so the integer
                            // parse is skipped and that entry is then left out of the list.
                            boolean isBaitbox = currentObject.get("id").toString().equalsIgnoreCase("box");
                            int id = isBaitbox ? -1 : Integer.parseInt(currentObject.get("id").toString());

                            if (!isBaitbox) {
                                BaitCategoryModel baitCategory = new BaitCategoryModel(name, id);
                                categories.add(baitCategory);
                            }
                        } catch (Exception oException) {
                            Log.w(TAG, "Cannot parse: " + category.toString());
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
}

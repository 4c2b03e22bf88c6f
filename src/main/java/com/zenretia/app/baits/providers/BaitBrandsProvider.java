/*
 * Loads the entries shown when browsing baits for one category id: subcategories first, then
 * brands, held together in one BaitModel list. The constructor starts the asynchronous load at
 * once. The inherited loading flag stops a second load from starting while one runs, and
 * finishedLoading is called on both outcomes. Entries whose id is "box" are skipped, as are
 * entries that fail to parse.
 */
package com.zenretia.app.baits.providers;

import android.content.Context;

import com.zenretia.app.ZenreTiaApplication;
import com.zenretia.app.baits.models.BaitBrandModel;
import com.zenretia.app.baits.models.BaitCategoryModel;
import com.zenretia.app.baits.models.BaitModel;
import com.zenretia.app.base.providers.ZenreTiaProvider;
import com.zenretia.app.base.util.Log;
import com.zenretia.app.login.models.Connector;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

public class BaitBrandsProvider extends ZenreTiaProvider {

    private static final String TAG = BaitBrandsProvider.class.getSimpleName();

    /**
     * Mixed list in insertion order: all BaitCategoryModel entries from the categories array come
     * before all BaitBrandModel entries from the baits array. getItem indexes straight into it.
     */
    private List<BaitModel> brands = new ArrayList<>();
    private int m_categoryId;

    public BaitBrandsProvider(final Context context, final int categoryId) {
        super(context);

        m_categoryId = categoryId;

        load();
    }

    @Override
    public BaitModel getItem(int index) {
        return brands.get(index);
    }

    @Override
    public int numberOfItems() {
        return brands.size();
    }

    @Override
    public void load() {
        if (!loading) {
            super.load();

            // Get connector
            Connector connector = ZenreTiaApplication.getApp().tryGetConnector();

            // Set params
            Object[] aParams = new Object[]{m_categoryId};

            connector.execAsyncMethod("dolphin.getBrands", aParams, new Connector.Callback() {

                @Override
                public void callFinished(Object oResult) {
                    Log.d(TAG, "dolphin.getBrands result: " + oResult.toString());

                    // The result is read as a map of arrays under "categories" and "baits".
                    // Categories are parsed first, which puts them ahead of the brands in the
                    // list.
                    final Map<String, Object[]> jResult = ((Map<String, Object[]>) oResult);

                    final Object[] oCategories = jResult.get("categories");

                    Log.d(TAG, "Categories: " + Arrays.toString(oCategories));
                    parseCategories(oCategories);

                    final Object[] oBrands = jResult.get("baits");

                    Log.d(TAG, "Brands: " + Arrays.toString(oBrands));
                    parseBrands(oBrands);

                    finishedLoading();
                }

                @Override
                public void callFailed(Exception oException) {
                    finishedLoading();
                }
            }, context, false);
        }
    }

    private void parseBrands(final Object[] brands) {
        for (Object brand : brands) {
            try {
                Map<String, Object> currentObject = (Map<String, Object>) brand;
                String name = (String) currentObject.get("name");
                // The id is compared as text first, so a "box" entry (matched case-insensitively)
                // is dropped before the integer parse that would throw on it.
                boolean isBaitbox = currentObject.get("id").toString().equalsIgnoreCase("box");

                if (!isBaitbox) {
                    int id = Integer.parseInt(currentObject.get("id").toString());
                    String brandImage = (String) currentObject.get("image");
                    BaitBrandModel bbs = new BaitBrandModel(name, id, brandImage);
                    this.brands.add(bbs);
                }
            } catch (Exception oException) {
                Log.w(TAG, "Cannot parse: " + brand.toString());
                Log.w(TAG, oException);
            }
        }
    }

    private void parseCategories(final Object[] categories) {
        for (Object category : categories) {
            try {
                Map<String, Object> currentObject = (Map<String, Object>) category;
                String name = (String) currentObject.get("name");
                boolean isBaitbox = currentObject.get("id").toString().equalsIgnoreCase("box");

                if (!isBaitbox) {
                    int id = Integer.parseInt(currentObject.get("id").toString());

                    boolean containsProductGroup = false;

                    // type is optional: a missing or non-numeric value is caught here and leaves
                    // containsProductGroup false instead of discarding the category. Only 1 sets
                    // it true.
                    try {
                        containsProductGroup = Integer.parseInt(currentObject.get("type").toString()) == 1;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    BaitCategoryModel baitCategory = new BaitCategoryModel(name, id, containsProductGroup);
                    this.brands.add(baitCategory);
                }
            } catch (Exception oException) {
                Log.w(TAG, "Cannot parse: " + category.toString());
                Log.w(TAG, oException);
            }
        }
    }
}

/*
 * Exposes the app-wide baitbox list as an indexed provider, either whole or filtered to one
 * category. Each constructor calls load() to mark loading, then asks the application for the
 * baitbox. Both success and failure end with finishedLoading, so the loading state clears either
 * way.
 */
package com.zenretia.app.baits.providers;

import android.content.Context;

import com.zenretia.app.ZenreTiaApplication;
import com.zenretia.app.baits.models.BaitboxProductModel;
import com.zenretia.app.base.providers.ZenreTiaProvider;

import java.util.ArrayList;
import java.util.List;

public class BaitboxProvider extends ZenreTiaProvider {
    private static final String TAG = BaitboxProvider.class.getSimpleName();

    private List<BaitboxProductModel> products;

    /* Fetch a list of all unique baits in Baitbox */
    public BaitboxProvider(Context context) {
        super(context);

        // load() runs before the request so loading is already marked when the callback arrives.
        this.load();

        // Load baits
        ZenreTiaApplication.getApp().getBaitbox(new BaitboxCacheProvider.BaitboxProviderCallback() {
            @Override
            public void success(List<BaitboxProductModel> result) {
                // The list is taken as given, even null, which numberOfItems reports as 0 items.
                BaitboxProvider.this.products = result;
                BaitboxProvider.this.finishedLoading();
            }

            @Override
            public void failure(Exception error) {
                BaitboxProvider.this.finishedLoading();
            }
        });
    }

    /* Fetch list of unique baits in Baitbox under a specific category */
    public BaitboxProvider(Context context, final int categoryId) {
        super(context);
        // Starts empty so matches can be appended, and so numberOfItems and getItem work when the
        // result is null or the request fails.
        this.products = new ArrayList<>();

        this.load();

        // Load baits
        ZenreTiaApplication.getApp().getBaitbox(new BaitboxCacheProvider.BaitboxProviderCallback() {
            @Override
            public void success(List<BaitboxProductModel> result) {
                if(result == null) {
                    BaitboxProvider.this.finishedLoading();
                }
                else {
                    for(BaitboxProductModel baitbox : result) {
                        // Keeps a product only if its categories contain categoryId; for products
                        // A with categories {1,3} and B with {2}, and categoryId 3, only A is
                        // kept.
                        if(baitbox.getCategories().contains(categoryId)) {
                            BaitboxProvider.this.products.add(baitbox);
                        }
                    }
                    BaitboxProvider.this.finishedLoading();
                }
            }

            @Override
            public void failure(Exception error) {
                BaitboxProvider.this.finishedLoading();
            }
        });
    }

    @Override
    public BaitboxProductModel getItem(int position) {
        // No bounds or null guard here; callers index only below numberOfItems().
        return products.get(position);
    }

    @Override
    public int numberOfItems() {
        return products == null ? 0 : products.size();
    }
}

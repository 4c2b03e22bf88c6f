/*
 * Fetches the bait products of one product group for the current user, sending the group id then
 * the connector's user id. Each entry becomes a BaitProductModel through its parse method. The
 * constructor starts the load, and finishedLoading runs on success and on failure.
 */
package com.zenretia.app.baits.providers;

import android.content.Context;

import com.zenretia.app.ZenreTiaApplication;
import com.zenretia.app.baits.models.BaitProductModel;
import com.zenretia.app.base.providers.ZenreTiaProvider;
import com.zenretia.app.base.util.Log;
import com.zenretia.app.login.models.Connector;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

public class BaitProductsProvider extends ZenreTiaProvider {

    private static final String TAG = BaitProductsProvider.class.getSimpleName();

    private List<BaitProductModel> products = new ArrayList<BaitProductModel>();
    private int m_productGroupId;

    public BaitProductsProvider(Context context, int productGroupId) {
        super(context);

        m_productGroupId = productGroupId;

        load();
    }

    @Override
    public BaitProductModel getItem(int index) {
        return products.get(index);
    }

    @Override
    public int numberOfItems() {
        return products.size();
    }

    @Override
    public void load() {
        super.load();

        // Get connector
        Connector connector = ZenreTiaApplication.getApp().tryGetConnector();

        // Set params
        Object[] aParams = new Object[]{m_productGroupId, connector.getUserId()};

        connector.execAsyncMethod("dolphin.getBaitProducts", aParams, new Connector.Callback() {

            public void callFinished(Object oResult) {
                Log.d(TAG, "dolphin.getBaitProducts result: " + oResult.toString());

                final Object[] oProducts = (Object[]) oResult;

                Log.d(TAG, "Product Groups: " + Arrays.toString(oProducts));

                for (Object product : oProducts) {
                    try {
                        Map<String, Object> currentObject = (Map<String, Object>) product;
                        // The group id is not read from each entry: the provider's own
                        // m_productGroupId is stamped on every product. Brand and group names stay
                        // null, as BaitProductModel.parse leaves them.
                        products.add(BaitProductModel.parse(currentObject, m_productGroupId));
                    } catch (Exception oException) {
                        Log.w(TAG, "Cannot parse: " + product.toString());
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

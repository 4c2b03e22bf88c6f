/*
 * Wraps the premium-related remote calls made through the application's connector. Each static
 * method reads the connector from the application and sends the stored username and password as
 * the first parameters of a named remote method. It then handles the reply in an anonymous
 * Connector.Callback. Status and activation replies are parsed into models and handed to
 * caller-supplied callback interfaces. The reset call stores and broadcasts the new status itself,
 * and the discount call falls back to a default number. No state is kept between calls; shared
 * premium state lives in the application object.
 */
package com.zenretia.app.premium.helpers;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.widget.Toast;

import com.zenretia.app.ZenreTiaApplication;
import com.zenretia.app.base.enums.LocalBroadcastActions;
import com.zenretia.app.base.util.Log;
import com.zenretia.app.billing.models.Purchase;
import com.zenretia.app.login.models.Connector;
import com.zenretia.app.premium.models.PremiumActivationResponseModel;
import com.zenretia.app.premium.models.PremiumStatusModel;

import java.util.Map;

public class PremiumApiHelper {
    private static final String TAG = PremiumApiHelper.class.getSimpleName();

    public interface PremiumStatusCheckCallback {
        public void success(PremiumStatusModel response);
        public void failure(Exception e);
    }

    /**
     * The raw result is cast to a Map and passed to PremiumStatusModel.parse. That method yields a
     * non-premium, zero-second model for a null map or missing keys, so success is reported even
     * for an empty reply.
     */
    public static void getPremiumStatus(final Context context, final PremiumStatusCheckCallback callback) {
        Connector connector = ZenreTiaApplication.getApp().tryGetConnector();

        Object[] params = new Object[2];
        params[0] = connector.getUsername();
        params[1] = connector.getPassword();
        connector.execAsyncMethod("dolphin.premiumStatus", params, new Connector.Callback() {
            @Override
            public void callFinished(Object result) {
                callback.success(PremiumStatusModel.parse((Map)result));
            }

            @Override
            public void callFailed(Exception e) {
                Log.w(TAG, e);

                callback.failure(e);
            }
        }, context, false);
    }

    public interface PremiumActivationCallback {
        public void success(PremiumActivationResponseModel model);
        public void failure(Exception e);
    }

    /**
     * The purchase's SKU and token follow the credentials in that order. The reply is parsed by
     * PremiumActivationResponseModel.parse, which also parses the nested premium status map.
     */
    public static void activatePurchase(final Context context, final Purchase purchase, final PremiumActivationCallback callback) {
        Connector connector = ZenreTiaApplication.getApp().tryGetConnector();

        Object[] params = new Object[4];
        params[0] = connector.getUsername();
        params[1] = connector.getPassword();
        params[2] = purchase.getSku();
        params[3] = purchase.getToken();
        connector.execAsyncMethod("dolphin.activatePurchase", params, new Connector.Callback() {
            @Override
            public void callFinished(Object result) {
                Log.d(TAG, "activatePurchase response: " + result.toString());

                callback.success(PremiumActivationResponseModel.parse((Map)result));
            }

            @Override
            public void callFailed(Exception e) {
                Log.w(TAG, e);

                callback.failure(e);
            }
        }, context, false);
    }

    /**
     * Unlike the other calls this one takes no callback. On success it shows a toast, stores the
     * parsed status in the application and sends a PremiumStatusUpdate local broadcast with the
     * model under the extra premiumStatus. These are the same steps
     * PremiumHelper.updatePremiumStatus performs. On failure it only logs and shows a toast.
     */
    public static void resetPremium(final Context context) {
        Connector connector = ZenreTiaApplication.getApp().tryGetConnector();

        Object[] params = new Object[2];
        params[0] = connector.getUsername();
        params[1] = connector.getPassword();
        connector.execAsyncMethod("dolphin.resetPremium", params, new Connector.Callback() {
            @Override
            public void callFinished(Object result) {
                Log.d(TAG, "resetPremium response: " + result.toString());

                Toast t = Toast.makeText(context, "Premium reset successfully.", Toast.LENGTH_SHORT);
                t.show();

                PremiumStatusModel premiumStatusModel = PremiumStatusModel.parse((Map)result);
                ZenreTiaApplication.getApp().setPremiumStatus(premiumStatusModel);

                Intent i = new Intent(LocalBroadcastActions.PremiumStatusUpdate.toString());
                i.putExtra("premiumStatus", premiumStatusModel);

                LocalBroadcastManager.getInstance(context).sendBroadcast(i);
            }

            @Override
            public void callFailed(Exception e) {
                Log.w(TAG, e);

                Toast t = Toast.makeText(context, "Reset failed. Please try again.", Toast.LENGTH_SHORT);
                t.show();
            }
        }, context, false);
    }

    public interface PremiumDiscountCallback {
        public void onResponse(int discountPercentage);
    }

    /**
     * Both callback paths end in onResponse, so the caller receives a percentage whether the
     * remote call succeeds or fails.
     */
    public static void getPremiumDiscount(final Context context, final PremiumDiscountCallback callback) {
        Connector connector = ZenreTiaApplication.getApp().tryGetConnector();

        Object[] params = new Object[2];
        params[0] = connector.getUsername();
        params[1] = connector.getPassword();
        connector.execAsyncMethod("dolphin.androidPremiumDiscount", params, new Connector.Callback() {
            private static final String KEY_PREMIUM_DISCOUNT = "discount";
            private static final int DEFAULT_DISCOUNT = 44;

            @Override
            public void callFinished(Object result) {
                Log.d(TAG, "androidPremiumDiscount response: " + result);

                Integer discount = null;
                // A non-Map reply, a missing key or a null value all leave discount null, and the
                // default replaces it. For example, a reply of {discount=30} delivers 30, while {}
                // delivers 44. A value under the key that is not an Integer fails the cast.
                if (result != null && result instanceof Map) {
                    @SuppressWarnings("unchecked")
                    Map<String, Object> model = (Map<String, Object>) result;
                    discount = (Integer) model.get(KEY_PREMIUM_DISCOUNT);
                }
                if (discount == null) {
                    discount = DEFAULT_DISCOUNT;
                }

                callback.onResponse(discount);
            }

            @Override
            public void callFailed(Exception e) {
                Log.w(TAG, e);

                // A failed call reports the same default as an empty reply instead of an error, so
                // callers cannot tell the two cases apart.
                callback.onResponse(DEFAULT_DISCOUNT);
            }
        }, context, false);
    }
}

/*
 * Keeps premium state consistent across screens. updatePremiumStatus stores a new status in the
 * application and announces it with a PremiumStatusUpdate local broadcast carrying the model as
 * the premiumStatus extra. wrapIntentInPaywallUnlessPremium reads the application's premium flag
 * to decide whether navigation goes straight to the target or through BuyPremiumActivity.
 */
package com.zenretia.app.premium.helpers;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.zenretia.app.ZenreTiaApplication;
import com.zenretia.app.base.enums.LocalBroadcastActions;
import com.zenretia.app.premium.activities.BuyPremiumActivity;
import com.zenretia.app.premium.models.PremiumStatusModel;

public class PremiumHelper {

    public static void updatePremiumStatus(Context context, PremiumStatusModel premiumStatusModel) {
        // The status is stored before broadcasting, so receivers that query the application on
        // receipt already see the new status.
        ZenreTiaApplication.getApp().setPremiumStatus(premiumStatusModel);

        Intent i = new Intent(LocalBroadcastActions.PremiumStatusUpdate.toString());
        i.putExtra("premiumStatus", premiumStatusModel);

        LocalBroadcastManager.getInstance(context).sendBroadcast(i);
    }

    public static Intent wrapIntentInPaywallUnlessPremium(Context context, Intent intent) {
        if (!ZenreTiaApplication.getApp().isUserPremiumUser()) {
            return BuyPremiumActivity.buyPremiumIntent(context, intent);
        } else {
            return intent;
        }
    }
}

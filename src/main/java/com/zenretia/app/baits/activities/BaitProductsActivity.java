/*
 * Opens the product list for one product group. baitProductsIntent stores the group id, its title
 * and the log flag. onCreate reads them back, uses the title as the screen title and passes all
 * three to BaitProductsFragment on first creation.
 */
package com.zenretia.app.baits.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.zenretia.app.baits.fragments.BaitProductsFragment;
import com.zenretia.app.menu.activities.ZenreTiaMenuActivity;

public class BaitProductsActivity extends ZenreTiaMenuActivity {
    private final static String INTENT_BAIT_PRODUCT_GROUP_ID = "productGroupId";
    private final static String INTENT_BAIT_PRODUCT_GROUP_NAME = "productGroupName";
    private final static String INTENT_BAIT_IS_LOG = "isLog";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A missing group id reads as 0 and a missing log flag as false; the title stays null if
        // no name extra was set.
        int productGroupId = getIntent().getIntExtra(INTENT_BAIT_PRODUCT_GROUP_ID, 0);
        String productGroupName = getIntent().getStringExtra(INTENT_BAIT_PRODUCT_GROUP_NAME);
        boolean isLog = getIntent().getBooleanExtra(INTENT_BAIT_IS_LOG, false);

        setTitle(productGroupName);

        // The fragment is built only when savedInstanceState is null, because on re-creation the
        // fragment manager restores the one added before.
        if (savedInstanceState == null) {
            // During initial setup, plug in the products fragment.
            setFragment(BaitProductsFragment.newInstance(
                    productGroupId, productGroupName, isLog));
        }
    }

    /**
     * The title argument is stored under the product group name key, which onCreate reads for both
     * the screen title and the fragment.
     */
    public static Intent baitProductsIntent(Context packageContext, Integer productGroupId, String productGroupTitle, boolean isLog) {
        Intent baitProductsIntent = new Intent(packageContext, BaitProductsActivity.class);
        baitProductsIntent.putExtra(INTENT_BAIT_PRODUCT_GROUP_ID, productGroupId);
        baitProductsIntent.putExtra(INTENT_BAIT_PRODUCT_GROUP_NAME, productGroupTitle);
        baitProductsIntent.putExtra(INTENT_BAIT_IS_LOG, isLog);
        return baitProductsIntent;
    }
}

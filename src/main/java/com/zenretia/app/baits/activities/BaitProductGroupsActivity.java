/*
 * Opens the product-group list for one brand within a category. baitProductGroupsIntent stores the
 * brand id, brand name, category id and log flag. onCreate reads them back, titles the screen with
 * the brand name and passes everything to BaitProductGroupsFragment on first creation.
 */
package com.zenretia.app.baits.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.zenretia.app.baits.fragments.BaitProductGroupsFragment;
import com.zenretia.app.menu.activities.ZenreTiaMenuActivity;

public class BaitProductGroupsActivity extends ZenreTiaMenuActivity {
    private final static String INTENT_BAIT_BRAND_ID = "brandId";
    private final static String INTENT_BAIT_BRAND_NAME = "brandName";
    /**
     * "categoryId" and "isLog" are the same key strings BaitBrandsActivity uses, though each
     * activity reads only its own intent.
     */
    private final static String INTENT_BAIT_CATEGORY_ID = "categoryId";
    private final static String INTENT_BAIT_IS_LOG = "isLog";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Absent ids fall back to 0 and the log flag to false, while a missing brand name leaves
        // the title null.
        int brandId = getIntent().getIntExtra(INTENT_BAIT_BRAND_ID, 0);
        String brandName = getIntent().getStringExtra(INTENT_BAIT_BRAND_NAME);
        int categoryId = getIntent().getIntExtra(INTENT_BAIT_CATEGORY_ID, 0);
        boolean isLog = getIntent().getBooleanExtra(INTENT_BAIT_IS_LOG, false);

        setTitle(brandName);

        // A new fragment is created only when there is no saved state, since a restored activity
        // gets its earlier fragment back from the fragment manager.
        if (savedInstanceState == null) {
            // During initial setup, plug in the product groups fragment.
            setFragment(BaitProductGroupsFragment.newInstance(brandId, categoryId, brandName, isLog));
        }
    }

    public static Intent baitProductGroupsIntent(Context packageContext, int brandId, int categoryId, String brandName, boolean isLog) {
        Intent intent = new Intent(packageContext, BaitProductGroupsActivity.class);
        intent.putExtra(INTENT_BAIT_BRAND_ID, brandId);
        intent.putExtra(INTENT_BAIT_BRAND_NAME, brandName);
        intent.putExtra(INTENT_BAIT_CATEGORY_ID, categoryId);
        intent.putExtra(INTENT_BAIT_IS_LOG, isLog);
        return intent;
    }
}

/*
 * Opens the screen that lists bait brands for one category. baitBrandsIntent packs the category
 * id, name and log flag into extras under the keys below. onCreate reads them back, uses the name
 * as the title and builds a BaitBrandsFragment from all three.
 */
package com.zenretia.app.baits.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.zenretia.app.baits.fragments.BaitBrandsFragment;
import com.zenretia.app.menu.activities.ZenreTiaMenuActivity;

public class BaitBrandsActivity extends ZenreTiaMenuActivity {
    private final static String INTENT_BAIT_CATEGORY_ID = "categoryId";
    private final static String INTENT_BAIT_CATEGORY_NAME = "categoryName";
    private final static String INTENT_BAIT_IS_LOG = "isLog";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A missing id falls back to 0 and a missing flag to false, while a missing name extra
        // comes back as null and so does the title.
        int id = getIntent().getIntExtra(INTENT_BAIT_CATEGORY_ID, 0);
        String name = getIntent().getStringExtra(INTENT_BAIT_CATEGORY_NAME);
        boolean isLog = getIntent().getBooleanExtra(INTENT_BAIT_IS_LOG, false);

        setTitle(name);

        // A non-null saved state means the activity is being restored along with its fragments, so
        // a new fragment is built only on first creation.
        if (savedInstanceState == null) {
            // During initial setup, plug in the brands fragment.
            setFragment(BaitBrandsFragment.newInstance(id, name, isLog));
        }
    }

    /**
     * These keys must match the ones onCreate reads; callers start the returned intent to open
     * this screen.
     */
    public static Intent baitBrandsIntent(Context packageContext, int id, String name, boolean isLog) {
        Intent intent = new Intent(packageContext, BaitBrandsActivity.class);
        intent.putExtra(INTENT_BAIT_CATEGORY_ID, id);
        intent.putExtra(INTENT_BAIT_CATEGORY_NAME, name);
        intent.putExtra(INTENT_BAIT_IS_LOG, isLog);
        return intent;
    }
}

/*
 * Opens the details screen for one bait. baitDetailsIntent stores the bait id, name, group id and
 * colour flag as extras. onCreate reads them back, shows the name as the title and hands all four
 * to BaitDetailsFragment on first creation.
 */
package com.zenretia.app.baits.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.zenretia.app.baits.fragments.BaitDetailsFragment;
import com.zenretia.app.menu.activities.ZenreTiaMenuActivity;

public class BaitDetailsActivity extends ZenreTiaMenuActivity {
    private final static String INTENT_BAIT_ID = "baitId";
    private final static String INTENT_BAIT_NAME = "baitName";
    /**
     * The group id travels under the key "baitBroupId"; the intent builder and onCreate both use
     * this constant, so they stay in step.
     */
    private final static String INTENT_BAIT_GROUP_ID = "baitBroupId";
    private final static String INTENT_BAIT_IS_COLOR = "baitIsColor";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Missing ids default to 0 and the colour flag to false, so an intent without these extras
        // still opens, with a null title when the name is absent.
        int id = getIntent().getIntExtra(INTENT_BAIT_ID, 0);
        String name = getIntent().getStringExtra(INTENT_BAIT_NAME);
        int groupId = getIntent().getIntExtra(INTENT_BAIT_GROUP_ID, 0);
        boolean isColor = getIntent().getBooleanExtra(INTENT_BAIT_IS_COLOR, false);

        setTitle(name);

        if (savedInstanceState == null) {
            // During initial setup, plug in the details fragment.
            setFragment(BaitDetailsFragment.newInstance(id, groupId, isColor, name));
        }
    }

    /**
     * The argument order differs from the order the extras are written in, which has no effect
     * because each value goes under its own key.
     */
    public static Intent baitDetailsIntent(Context packageContext, int id, int groupId, boolean isColor, String name) {
        Intent intent = new Intent(packageContext, BaitDetailsActivity.class);
        intent.putExtra(INTENT_BAIT_ID, id);
        intent.putExtra(INTENT_BAIT_NAME, name);
        intent.putExtra(INTENT_BAIT_GROUP_ID, groupId);
        intent.putExtra(INTENT_BAIT_IS_COLOR, isColor);
        return intent;
    }
}

/*
 * Shows a baitbox list: the current user's own, or another user's when a positive user id is
 * passed in. onCreate uses the user id to pick the BaitboxFragment factory, and the same id gates
 * the options menu. Only the own-baitbox view gets the add item, which opens BaitBrandsActivity.
 * baitboxIntent and baitboxWithUserIntent build the two kinds of launch intent.
 */
package com.zenretia.app.baits.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.zenretia.app.R;
import com.zenretia.app.baits.fragments.BaitboxFragment;
import com.zenretia.app.menu.activities.ZenreTiaMenuActivity;

public class BaitboxActivity extends ZenreTiaMenuActivity {
    private static final String INTENT_USER_ID = "userId";
    private BaitboxFragment mFragment;
    /**
     * Holds 0 when the intent carries no user id; onCreate sets it before the framework asks for
     * the options menu, so onCreateOptionsMenu can rely on it.
     */
    private int mUserId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Retrieve user id from intent if present
        mUserId = getIntent().getIntExtra(INTENT_USER_ID, 0);

        setTitle(R.string.zenretia_baitbox);

        if (savedInstanceState == null) {
            // Only a positive id selects the other-user fragment; 0 or a negative id gives the
            // plain baitbox.
            if (mUserId > 0) {
                mFragment = BaitboxFragment.newInstanceWithUser(mUserId);
            } else {
                mFragment = BaitboxFragment.newInstance();
            }
            setFragment(mFragment);
        } else {
            // Activity is being re-created, reuse the fragment
            mFragment = (BaitboxFragment) getSupportFragmentManager().findFragmentById(getFragmentContainerId());
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        boolean returnValue = false;

        // This tests for exactly 0, so a negative id shows the plain baitbox fragment but gets no
        // menu.
        if (mUserId == 0) {
            // Only create optionsmenu if the user is not showing someone else's baitbox

            // Inflate the menu; this adds items to the action bar if it is present.
            getSupportMenuInflater().inflate(R.menu.baitbox_activity, menu);

            returnValue = true;
        }

        // Returning false tells the framework to show no menu when viewing someone else's baitbox.
        return returnValue;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean returnValue;
        switch (item.getItemId()) {
            case R.id.zenretia_menu_add:
                openBrands();
                returnValue = true;
                break;

            default:
                returnValue = super.onOptionsItemSelected(item);
                break;
        }

        return returnValue;
    }

    private void openBrands() {
        String name = getString(R.string.zenretia_baits);
        // Opens the brand list with category id 0, the generic baits string as its title and the
        // log flag off.
        startActivity(BaitBrandsActivity.baitBrandsIntent(this, 0, name, false));
    }

    public static Intent baitboxIntent(Context packageContext) {
        return new Intent(packageContext, BaitboxActivity.class);
    }

    public static Intent baitboxWithUserIntent(Context packageContext, int userId) {
        Intent intent = baitboxIntent(packageContext);
        intent.putExtra(INTENT_USER_ID, userId);
        return intent;
    }
}

/*
 * Shows one catch in a CatchFragment, reading the catch id and title from the launching Intent
 * built by catchIntent. The fragment is created only on a fresh start; after recreation
 * onAttachFragment sets mFragment again, so the menu and its edit and delete actions still reach
 * it. The options menu is inflated only when the fragment's isOwner returns true.
 */
package com.zenretia.app.catches.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.zenretia.app.R;
import com.zenretia.app.catches.fragments.CatchFragment;
import com.zenretia.app.menu.activities.ZenreTiaMenuActivity;

public class CatchActivity extends ZenreTiaMenuActivity {

    public static final String INTENT_CATCH_ID = "catchId";
    private static final String INTENT_CATCH_TITLE = "catchTitle";

    private CatchFragment mFragment;

    private int mId;
    private String mTitle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A missing int extra, or one stored under another type, yields the default 0, which the
        // block below treats as a cue to try the string form.
        mId = getIntent().getIntExtra(INTENT_CATCH_ID, 0);
        mTitle = getIntent().getStringExtra(INTENT_CATCH_TITLE);

        setTitle(mTitle);

        // The id may also arrive as a string extra
        if (mId == 0) {
            String id = getIntent().getStringExtra(INTENT_CATCH_ID);
            try {
                // A null or non-numeric string throws NumberFormatException, so mId falls back to
                // 0; "42" gives 42.
                mId = Integer.parseInt(id);
            } catch (NumberFormatException e) {
                mId = 0;
            }
        }

        // On recreation the framework restores the existing fragment, so a new one is added only
        // when there is no saved state.
        if (savedInstanceState == null) {
            mFragment = CatchFragment.newInstance(mId);
            setFragment(mFragment);
        }
    }

    @Override
    public void onAttachFragment(Fragment fragment) {
        super.onAttachFragment(fragment);
        // Keeps mFragment pointing at the fragment restored after recreation, which onCreate does
        // not look up itself.
        if (fragment instanceof CatchFragment) {
            mFragment = (CatchFragment) fragment;
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        boolean b = false;

        // mFragment can still be null here if no fragment has attached yet; returning false then
        // shows no menu.
        if (mFragment != null && mFragment.isOwner()) {
            getSupportMenuInflater().inflate(R.menu.catch_activity, menu);
            b = true;
        }

        return b;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean b = false;

        switch (item.getItemId()) {
        case R.id.zenretia_menu_edit:
            mFragment.editCatch();
            b = true;
            break;
        case R.id.zenretia_menu_delete:
            mFragment.deleteCatch();
            b = true;
            break;
        default:
            b = super.onOptionsItemSelected(item);
            break;
        }

        return b;
    }

    /**
     * The id is stored as an int extra, so onCreate reads it directly without the string fallback.
     */
    public static Intent catchIntent(Context context, int catchId, String catchTitle) {
        Intent intent = new Intent(context, CatchActivity.class);
        intent.putExtra(INTENT_CATCH_ID, catchId);
        intent.putExtra(INTENT_CATCH_TITLE, catchTitle);
        return intent;
    }
}

/*
 * Hosts the fish species list and puts a search action in the options menu; each submitted query
 * is forwarded to the fragment's searchFish. The fragment reference is created on first launch and
 * looked up in the container after recreation, because the system restores the fragment itself.
 * The search listener relies on this reference being set in onCreate.
 */
package com.zenretia.app.species.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.actionbarsherlock.widget.SearchView;
import com.zenretia.app.R;
import com.zenretia.app.menu.activities.ZenreTiaMenuActivity;
import com.zenretia.app.species.fragments.FishSpeciesFragment;

public class FishSpeciesActivity extends ZenreTiaMenuActivity {
    private FishSpeciesFragment mFragment;
    private SearchView mSearchView;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setTitle(R.string.zenretia_fish_species);

        if (savedInstanceState == null) {
            mFragment = FishSpeciesFragment.newInstance();
            setFragment(mFragment);
        } else {
            // The lookup makes searches reach the restored, visible fragment rather than a new
            // one.
            mFragment = (FishSpeciesFragment) getSupportFragmentManager().findFragmentById(getFragmentContainerId());
        }
    }

    public static Intent fishSpeciesIntent(final Context context) {
        return new Intent(context, FishSpeciesActivity.class);
    }

    @Override
    public boolean onCreateOptionsMenu(final Menu menu) {

        getSupportMenuInflater().inflate(R.menu.species_activity, menu);

        final MenuItem searchMenuItem = menu.findItem(R.id.zenretia_menu_search);
        // The action view is cast to the ActionBarSherlock SearchView, matching the menu inflated
        // above.
        mSearchView = (SearchView) searchMenuItem.getActionView();

        mSearchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // The query is passed unchanged, and collapsing the action view then closes the
                // search field.
                mFragment.searchFish(query);
                searchMenuItem.collapseActionView();
                // Returning false leaves the SearchView's default submit handling in place.
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                // Typing alone does nothing; only a submitted query starts a search.
                return false;
            }
        });

        // Returning true makes the inflated menu visible.
        return true;
    }
}

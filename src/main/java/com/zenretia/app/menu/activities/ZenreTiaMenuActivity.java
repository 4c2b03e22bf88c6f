/*
 * Base activity for screens that sit inside a slide-out menu drawer. In onCreate it installs the
 * drawer layout through the Slider addon and finds a toolbar view. That toolbar runs updates from
 * onResume to onPause. The home button and the hardware menu key toggle the drawer, and back
 * closes the drawer before anything else. Subclasses can override shouldShowToolbar to hide the
 * toolbar.
 */
package com.zenretia.app.menu.activities;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import com.actionbarsherlock.view.MenuItem;
import com.zenretia.app.R;
import com.zenretia.app.base.activities.ZenreTiaFragmentActivity;
import com.zenretia.app.log.views.LogResumeTripToolbarView;

import org.holoeverywhere.addon.AddonSlider;
import org.holoeverywhere.app.Activity;

@Activity.Addons("Slider")
public class ZenreTiaMenuActivity extends ZenreTiaFragmentActivity {

    /**
     * Fetches the Slider addon that the class annotation declares and casts it to the addon type
     * this activity drives.
     */
    public AddonSlider.AddonSliderA addonSlider() {
        return (AddonSlider.AddonSliderA) addon(AddonSlider.class);
    }

    private LogResumeTripToolbarView mToolbarView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        addonSlider().setDrawerLayout(R.layout.zenretia_menu_activity);

        // The toolbar is looked up only after the drawer layout has been set.
        mToolbarView = (LogResumeTripToolbarView) findViewById(R.id.toolbar);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        // when recreated by the theme manager, start with the content view shown
        if (isCreatedByThemeManager() && addonSlider().isAddonEnabled()) {
            // This runs before super.onPostCreate, so the recreated screen starts with its content
            // shown and the drawer closed.
            addonSlider().openContentView();
        }
        super.onPostCreate(savedInstanceState);
    }

    @Override
    protected void onResume() {
        // onPause checks the same flag, so each startUpdate is paired with a stopUpdate and a
        // hidden toolbar is never started.
        if (shouldShowToolbar()) {
            mToolbarView.startUpdate();
        } else {
            mToolbarView.setVisibility(View.GONE);
        }
        super.onResume();
    }

    @Override
    protected void onPause() {
        if (shouldShowToolbar()) {
            mToolbarView.stopUpdate();
        }
        super.onPause();
    }

    /**
     * Returns true here; a subclass returns false to hide the toolbar and skip its updates.
     */
    protected boolean shouldShowToolbar() {
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean itemSelected;

        switch (item.getItemId()) {
            case android.R.id.home:
                // With an empty fragment back stack, the home button opens or closes the drawer.
                // Otherwise it acts as back and pops the top fragment entry.
                if (getSupportFragmentManager().getBackStackEntryCount() == 0) {
                    addonSlider().toggle();
                } else {
                    onBackPressed();
                }
                itemSelected = true;
                break;
            default:
                itemSelected = super.onOptionsItemSelected(item);
                break;
        }

        return itemSelected;
    }

    @Override
    public boolean onKeyUp (int keyCode, KeyEvent event) {
        boolean handled = false;
        switch (keyCode) {
            case KeyEvent.KEYCODE_MENU:
                addonSlider().toggle();
                handled = true;
                break;
            case KeyEvent.KEYCODE_BACK:
                // Back first closes an open left drawer and consumes the key. Only when the drawer
                // is closed does the key reach the default handling.
                if (addonSlider().isDrawerOpen(addonSlider().getLeftView())) {
                    addonSlider().closeLeftView();
                    handled = true;
                } else {
                    handled = super.onKeyUp(keyCode, event);
                }
                break;
            default:
                handled = super.onKeyUp(keyCode, event);
        }

        return handled;
    }
}

/*
 * Hosts ExplorerFragment in the menu activity's fragment container and gives the fragment a
 * loading spinner through the window's indeterminate progress feature. The fragment casts its
 * activity to IndeterminateProgressActivity and calls show and hide around each map load.
 */
package com.zenretia.app.explorer.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Window;

import com.zenretia.app.R;
import com.zenretia.app.explorer.fragments.ExplorerFragment;
import com.zenretia.app.explorer.interfaces.IndeterminateProgressActivity;
import com.zenretia.app.menu.activities.ZenreTiaMenuActivity;

/**
 * Activity hosting ExplorerFragment, where fishing waters over the world are
 * shown in a map
 */
public class ExplorerActivity extends ZenreTiaMenuActivity
                              implements IndeterminateProgressActivity
{
    private ExplorerFragment mExplorerFragment;

    /**
     * Creates an intent for this activity.
     */
    public static Intent explorerIntent(final Context context)
    {
        return new Intent(context, ExplorerActivity.class);
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState)
    {
        // Window features must be requested before any content is added, so this has to precede
        // super.onCreate.
        requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);

        super.onCreate(savedInstanceState);

        this.setTitle(R.string.zenretia_explore);

        // On a fresh start the fragment is created and added; after recreation the fragment
        // manager has already restored it, so it is looked up by container id instead of adding a
        // second copy.
        if (savedInstanceState == null)
        {
            mExplorerFragment = ExplorerFragment.newInstance();
            setFragment(mExplorerFragment);
        }
        else
        {
            mExplorerFragment = (ExplorerFragment)getSupportFragmentManager()
                    .findFragmentById(getFragmentContainerId());
        }
    }

    @Override
    public void showActionBarSpinner()
    {
        // Shown when a map load starts and hidden by the fragment's load callback.
        setProgressBarIndeterminateVisibility(Boolean.TRUE);
    }

    @Override
    public void hideActionBarSpinner()
    {
        setProgressBarIndeterminateVisibility(Boolean.FALSE);
    }
}

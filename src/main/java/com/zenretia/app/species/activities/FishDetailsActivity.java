/*
 * Hosts the fish details screen: it reads the fish id and title from its intent and adds a details
 * fragment on first creation. The id may arrive as an int extra, as written by fishDetailsIntent,
 * or as a string extra under the same key.
 */
package com.zenretia.app.species.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.zenretia.app.menu.activities.ZenreTiaMenuActivity;
import com.zenretia.app.species.fragments.FishDetailsFragment;

public class FishDetailsActivity extends ZenreTiaMenuActivity {
    public static final String INTENT_FISH_ID = "fishId";
    public static final String INTENT_FISH_TITLE = "fishTitle";

    private String mTitle;
    private int mId;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // getIntExtra returns the default 0 when the extra is absent or is not stored as an int.
        mId = getIntent().getIntExtra(INTENT_FISH_ID, 0);

        // fall back to an id passed as a string
        if (mId == 0) {
            String tempId = getIntent().getStringExtra(INTENT_FISH_ID);

            try {
                // E.g. "42" gives 42. A null or non-numeric string makes parseInt throw
                // NumberFormatException, and the id then stays 0.
                mId = Integer.parseInt(tempId);
            } catch (NumberFormatException nfe) {
                mId = 0;
            }
        }

        mTitle = getIntent().getStringExtra(INTENT_FISH_TITLE);
        setTitle(mTitle);

        // After recreation the fragment manager restores the existing fragment, so adding another
        // here would duplicate it.
        if (savedInstanceState == null) {
            setFragment(FishDetailsFragment.newInstance(mId, mTitle));
        }
    }

    public static Intent fishDetailsIntent(final Context context, final int fishId, final String fishTitle) {
        Intent intent = new Intent(context, FishDetailsActivity.class);

        intent.putExtra(INTENT_FISH_ID, fishId);
        intent.putExtra(INTENT_FISH_TITLE, fishTitle);

        return intent;
    }
}

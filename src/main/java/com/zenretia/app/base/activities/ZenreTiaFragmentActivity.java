package com.zenretia.app.base.activities;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import com.zenretia.app.R;
import com.zenretia.app.base.util.HockeyAppUtil;
import com.zenretia.app.base.util.Log;

/**
 * Screen that shows one fragment in its container. It extends ZenreTiaActivity because fragments
 * and views cast their hosting activity to ZenreTiaActivity.
 */
public class ZenreTiaFragmentActivity extends ZenreTiaActivity {

    private static final String TAG = ZenreTiaFragmentActivity.class.getSimpleName();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Subclasses may set their own layout or a drawer layout afterwards; either must hold a
        // view with the id fragment_container, because findViewById then finds that one.
        setContentView(R.layout.zenretia_fragment_activity);
    }

    public int getFragmentContainerId() {
        return R.id.fragment_container;
    }

    public void setFragment(Fragment fragment) {
        setFragment(fragment, null);
    }

    /**
     * Replaces the fragment in the container. The transaction runs at once, so callers can look
     * the fragment up by container id (or use its child fragment manager) right after this call.
     */
    public void setFragment(Fragment fragment, String tag) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        fragmentManager.beginTransaction()
                .replace(getFragmentContainerId(), fragment, tag)
                .commit();
        fragmentManager.executePendingTransactions();
    }

    /**
     * Update check of HockeyApp builds (callers check BuildHelper.isHockeyAppBuild() first). The
     * HockeyApp SDK is not part of this build, so the check only logs the app id it is for.
     */
    public void checkForUpdates() {
        Log.d(TAG, "No HockeyApp update check available for app id " + HockeyAppUtil.APP_ID);
    }
}

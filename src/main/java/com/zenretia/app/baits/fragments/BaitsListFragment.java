/*
 * Gives every bait list a light grey divider one density-independent pixel thick.
 */
package com.zenretia.app.baits.fragments;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;

import com.zenretia.app.base.fragments.ZenreTiaListFragment;

public class BaitsListFragment extends ZenreTiaListFragment {
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        getListView().setDivider(new ColorDrawable(Color.parseColor("#CCCCCC")));
        // Scaling by display density turns 1 dp into pixels, e.g. density 2.0 gives 2 px, and the
        // int cast truncates 1.5 to 1.
        getListView().setDividerHeight((int) (1.0f * getActivity().getResources().getDisplayMetrics().density));
    }
}

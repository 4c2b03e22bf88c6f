/*
 * Empty abstract support-library fragment base that only defines a log tag.
 */
package com.zenretia.app.base.fragments;

import android.support.v4.app.Fragment;

public abstract class ZenreTiaFragment  extends Fragment {

    private final static String TAG = ZenreTiaFragment.class.getName();

}

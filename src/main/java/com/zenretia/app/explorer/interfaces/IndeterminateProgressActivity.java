/*
 * Contract for an activity that can show and hide an action bar spinner.
 */
package com.zenretia.app.explorer.interfaces;

public interface IndeterminateProgressActivity {
    void showActionBarSpinner();
    void hideActionBarSpinner();
}

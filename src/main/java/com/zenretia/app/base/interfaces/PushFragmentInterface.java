/*
 * Lets an implementer receive a support Fragment and push it onto its own navigation.
 */
package com.zenretia.app.base.interfaces;

import android.support.v4.app.Fragment;

public interface PushFragmentInterface {
    void pushFragment(Fragment newFragment);
}

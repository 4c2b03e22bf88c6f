/*
 * Abstract list fragment for invite screens; every concrete subclass must supply done, the step
 * that acts on the chosen invitations.
 */
package com.zenretia.app.anglers.fragments;

import com.zenretia.app.base.fragments.ZenreTiaListFragment;

public abstract class AbstractInviteAnglersFragment extends ZenreTiaListFragment {

    // ==========================================
    // Public API
    // ==========================================

    public abstract void done();

}

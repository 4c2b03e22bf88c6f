/*
 * Stand-in for com.facebook.widget.FacebookDialog of the Facebook Android SDK 3.x (with its nested
 * OpenGraphActionDialogBuilder and OpenGraphActionDialogFeature), written from the app's callers.
 * These dialogs are shown by the Facebook app, which the stand-in does not have: no feature can be
 * presented, and presenting fails.
 */
package com.facebook.widget;

import android.app.Activity;
import android.content.Context;

import com.facebook.FacebookException;
import com.facebook.model.OpenGraphAction;

public class FacebookDialog {

    /**
     * Features of the Facebook app's Open Graph action dialog.
     */
    public enum OpenGraphActionDialogFeature {
        OG_ACTION_DIALOG
    }

    /**
     * Builds a dialog that shares an Open Graph action. The preview property names the action's
     * property holding the shared object.
     */
    public static class OpenGraphActionDialogBuilder {
        private final Activity mActivity;
        private final OpenGraphAction mAction;
        private final String mPreviewPropertyName;

        public OpenGraphActionDialogBuilder(Activity activity, OpenGraphAction action, String previewPropertyName) {
            mActivity = activity;
            mAction = action;
            mPreviewPropertyName = previewPropertyName;
        }

        /**
         * Fails when the action has no value under the preview property name.
         */
        public FacebookDialog build() {
            if (mAction.getProperty(mPreviewPropertyName) == null) {
                throw new IllegalArgumentException("The action has no property \"" + mPreviewPropertyName + "\" to preview.");
            }
            return new FacebookDialog(mActivity);
        }
    }

    private final Activity mActivity;

    private FacebookDialog(Activity activity) {
        mActivity = activity;
    }

    /**
     * Always false: there is no Facebook app to present the dialog.
     */
    public static boolean canPresentOpenGraphActionDialog(Context context, OpenGraphActionDialogFeature... features) {
        return false;
    }

    /**
     * Callers check canPresentOpenGraphActionDialog first; presenting anyway fails.
     */
    public void present() {
        if (!canPresentOpenGraphActionDialog(mActivity, OpenGraphActionDialogFeature.OG_ACTION_DIALOG)) {
            throw new FacebookException("The Facebook app is not available to present the dialog.");
        }
    }
}

/*
 * Builds a two-button alert dialog that shows a message; only the positive button forwards to a
 * view click listener, passing the stored view as the clicked view.
 */
package com.zenretia.app.base.dialogs;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;

import com.zenretia.app.R;

public class ConfirmationDialog {

    private String mMessage = "";
    private View.OnClickListener mUserAgree;
    private View mView;

    public ConfirmationDialog(String message, View view, View.OnClickListener userAgree) {
        mMessage = message;
        mView = view;
        mUserAgree = userAgree;
    }

    public AlertDialog build() {
        // The dialog takes its Context from the given view, so that view must be non-null when
        // build is called.
        AlertDialog.Builder builder = new AlertDialog.Builder(mView.getContext());
        builder.setMessage(mMessage).setPositiveButton(R.string.zenretia_ok, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                // With a null listener the positive button just dismisses the dialog, the same as
                // the negative one.
                if (mUserAgree != null) {
                    mUserAgree.onClick(mView);
                }
            }
        }).setNegativeButton(R.string.zenretia_cancel, new DialogInterface.OnClickListener() {
            // An empty handler still lets the button dismiss the dialog by default.
            public void onClick(DialogInterface dialog, int id) {
            }
        });
        return builder.create();
    }
}

/*
 * Closes the sign-in activity when its progress dialog is cancelled, for example with the back
 * button.
 */
package com.mimeren.urlshortener.ui.activity;

import android.content.DialogInterface;

/**
 * Sign in on back pressed listener.
 */
final class SignInCancelListener implements DialogInterface.OnCancelListener {
    final SignInActivity activity;

    SignInCancelListener(SignInActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onCancel(DialogInterface dialog) {
        activity.finish();
    }
}

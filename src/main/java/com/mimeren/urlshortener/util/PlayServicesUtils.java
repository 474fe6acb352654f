/*
 * Checks whether Google Play services is available. If it is not, a dialog is shown and false is
 * returned; true means available and no dialog. With finish set, closing the dialog finishes the
 * activity. A user-resolvable status gets the library's own error dialog, and any other status
 * gets an app alert with an OK button.
 */
package com.mimeren.urlshortener.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.mimeren.urlshortener.R;

public final class PlayServicesUtils {

    public static boolean checkPlayServices(final Activity activity, final boolean finish) {
        GoogleApiAvailability googleApiAvailability = GoogleApiAvailability.getInstance();
        int status = googleApiAvailability.isGooglePlayServicesAvailable(activity);
        if (status != ConnectionResult.SUCCESS) {
            if (googleApiAvailability.isUserResolvableError(status)) {
                // The third argument is the request code the library uses when it starts the
                // resolution activity.
                Dialog dialog = googleApiAvailability.getErrorDialog(activity, status, 43, null);
                // Dismissal covers both cancelling and completing the dialog, so finish applies
                // either way.
                dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        if (finish) activity.finish();
                    }
                });
                dialog.show();
            } else {
                // The OK button and the dismiss listener below both honour finish, so the activity
                // closes however the alert goes away.
                DialogInterface.OnClickListener clickListener = new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (finish) activity.finish();
                    }
                };
                AlertDialog dialog =
                        new AlertDialog.Builder(activity)
                                .setTitle(R.string.play_services_error_title)
                                .setMessage(R.string.play_services_error_message)
                                .setPositiveButton(android.R.string.ok, clickListener)
                                .show();
                dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        if (finish) activity.finish();
                    }
                });
            }
            return false;
        }
        return true;
    }
}

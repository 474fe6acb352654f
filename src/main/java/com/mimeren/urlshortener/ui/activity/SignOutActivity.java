/*
 * Asks the user to confirm signing out and, on OK, signs out through the Google client. A
 * successful sign-out returns RESULT_OK and removes the stored account name and token; a failure
 * returns RESULT_FIRST_USER and keeps them. Every dismissal of the dialog finishes the activity,
 * so Cancel or back ends it with the default cancelled result. Without Play Services no dialog is
 * shown.
 */
package com.mimeren.urlshortener.ui.activity;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v7.app.AlertDialog;

import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;
import com.mimeren.urlshortener.R;
import com.mimeren.urlshortener.util.PlayServicesUtils;
import com.mimeren.urlshortener.util.PreferencesUtils;

public class SignOutActivity extends FragmentActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (PlayServicesUtils.checkPlayServices(this, true)) {
            // enableAutoManage connects the client with this activity and finishes the activity if
            // the connection fails.
            final GoogleApiClient googleApiClient = new GoogleApiClient.Builder(this)
                    .enableAutoManage(this, new GoogleApiClient.OnConnectionFailedListener() {
                        @Override
                        public void onConnectionFailed(ConnectionResult connectionResult) {
                            finish();
                        }
                    })
                    .addApi(Auth.GOOGLE_SIGN_IN_API)
                    .build();

            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage(R.string.log_out_message);
            builder.setTitle(R.string.log_out_title);
            DialogInterface.OnClickListener positiveListener = new DialogInterface.OnClickListener() {
                @Override
                public final void onClick(final DialogInterface dialog, int which) {
                    // The sign-out runs asynchronously; the result code and the stored credentials
                    // are updated only in its callback.
                    Auth.GoogleSignInApi.signOut(googleApiClient).setResultCallback(new ResultCallback<Status>() {
                        @Override
                        public void onResult(Status result) {
                            if (result.isSuccess()) {
                                setResult(RESULT_OK);
                                PreferencesUtils.remove(SignOutActivity.this, "account_name");
                                PreferencesUtils.remove(SignOutActivity.this, "auth_token");
                            } else {
                                setResult(RESULT_FIRST_USER);
                            }
                            dialog.dismiss();
                        }
                    });
                }
            };
            builder.setPositiveButton(android.R.string.ok, positiveListener);
            // A null listener lets the Cancel button just dismiss the dialog, and the dismiss
            // listener then finishes the activity without a result being set.
            builder.setNegativeButton(android.R.string.cancel, null);
            DialogInterface.OnDismissListener dismissListener = new DialogInterface.OnDismissListener() {
                @Override
                public final void onDismiss(DialogInterface dialog) {
                    finish();
                }
            };
            builder.setOnDismissListener(dismissListener);
            builder.show();
        }
    }
}

// Stand-in for Google Play services, which cannot be had here (see README, "Stand-ins").
package com.google.android.gms.auth.api.signin;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Intent;
import android.text.TextUtils;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.OptionalPendingResult;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.api.internal.BasePendingResult;
import com.google.android.gms.common.api.internal.OptionalPendingResultImpl;

/**
 * Signs in and out. The sign-in screen is an activity outside the app: whoever answers its intent
 * returns the picked account's name under AccountManager.KEY_ACCOUNT_NAME. The signed-in account
 * is kept, as Play services keeps it, until sign-out.
 */
public final class GoogleSignInApi {
    private Account signedIn;

    /** The intent of the sign-in screen. */
    public Intent getSignInIntent(GoogleApiClient client) {
        return new Intent("com.google.android.gms.auth.GOOGLE_SIGN_IN");
    }

    /** Reads the sign-in screen's answer; no account, or a cancel, is a failure. */
    public synchronized GoogleSignInResult getSignInResultFromIntent(Intent data) {
        String name = data == null ? null : data.getStringExtra(AccountManager.KEY_ACCOUNT_NAME);
        if (TextUtils.isEmpty(name)) {
            return new GoogleSignInResult(null, new Status(12501));
        }
        signedIn = new Account(name, "com.google");
        return new GoogleSignInResult(new GoogleSignInAccount(signedIn), new Status(0));
    }

    /** Signs in without a screen: the account kept, or none. */
    public synchronized OptionalPendingResult<GoogleSignInResult> silentSignIn(GoogleApiClient client) {
        GoogleSignInResult result = signedIn == null
                ? new GoogleSignInResult(null, new Status(4))
                : new GoogleSignInResult(new GoogleSignInAccount(signedIn), new Status(0));
        return new OptionalPendingResultImpl<GoogleSignInResult>(
                new BasePendingResult<GoogleSignInResult>(result, result.status));
    }

    public synchronized PendingResult<Status> signOut(GoogleApiClient client) {
        signedIn = null;
        Status status = new Status(0);
        return new BasePendingResult<Status>(status, status);
    }
}

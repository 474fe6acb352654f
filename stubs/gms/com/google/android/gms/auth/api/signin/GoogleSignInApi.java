// Stand-in for Google Play services, which cannot be had here (see README, "Stand-ins").
package com.google.android.gms.auth.api.signin;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Intent;
import android.text.TextUtils;

import com.google.android.gms.b.cw;
import com.google.android.gms.b.x;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.api.c;
import com.google.android.gms.common.api.d;
import com.google.android.gms.common.api.e;

/**
 * Signs in and out. The sign-in screen is an activity outside the app: whoever answers its intent
 * returns the picked account's name under AccountManager.KEY_ACCOUNT_NAME. The signed-in account
 * is kept, as Play services keeps it, until sign-out.
 */
public final class GoogleSignInApi {
    private Account signedIn;

    /** The intent of the sign-in screen. */
    public Intent a(c client) {
        return new Intent("com.google.android.gms.auth.GOOGLE_SIGN_IN");
    }

    /** Reads the sign-in screen's answer; no account, or a cancel, is a failure. */
    public synchronized GoogleSignInResult getSignInResultFromIntent(Intent data) {
        String name = data == null ? null : data.getStringExtra(AccountManager.KEY_ACCOUNT_NAME);
        if (TextUtils.isEmpty(name)) {
            return new GoogleSignInResult(new Status(12501), null);
        }
        signedIn = new Account(name, "com.google");
        return new GoogleSignInResult(new Status(0), new GoogleSignInAccount(signedIn));
    }

    /** Signs in without a screen: the account kept, or none. */
    public synchronized d<b> b(c client) {
        b result = signedIn == null
                ? new b(new Status(4), null)
                : new b(new Status(0), new GoogleSignInAccount(signedIn));
        return new x<b>(new cw<b>(result, result.a));
    }

    public synchronized e<Status> c(c client) {
        signedIn = null;
        Status status = new Status(0);
        return new cw<Status>(status, status);
    }
}

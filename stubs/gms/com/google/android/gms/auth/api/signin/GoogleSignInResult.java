// Stand-in for Google Play services, which cannot be had here (see README, "Stand-ins").
package com.google.android.gms.auth.api.signin;

import com.google.android.gms.common.api.Status;

/** The outcome of a sign-in under its public name; one type with b. */
public final class GoogleSignInResult extends b {
    GoogleSignInResult(Status status, GoogleSignInAccount account) {
        super(status, account);
    }
}

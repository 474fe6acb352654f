// Stand-in for Google Play services, which cannot be had here (see README, "Stand-ins").
package com.google.android.gms.auth.api.signin;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.api.h;

/** The outcome of a sign-in: its status, and the account, null when none is signed in. */
public class b implements h {
    public final Status a;
    public final GoogleSignInAccount b;

    b(Status status, GoogleSignInAccount account) {
        this.a = status;
        this.b = account;
    }
}

// Stand-in for Google Play services, which cannot be had here (see README, "Stand-ins").
package com.google.android.gms.auth.api;

import com.google.android.gms.auth.api.signin.GoogleSignInApi;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;

/** The sign-in API and its entry points; Auth is its public name. */
public class a_2 {
    public static final com.google.android.gms.common.api.a_2<GoogleSignInOptions> f =
            new com.google.android.gms.common.api.a_2<GoogleSignInOptions>();

    public static final GoogleSignInApi k = new GoogleSignInApi();
}

// Stand-in for Google Play services, which cannot be had here (see README, "Stand-ins").
package com.google.android.gms.auth.api;

/** The sign-in API under its public name; one type with a_2. */
public final class Auth extends a_2 {
}

// Stand-in for Google Play services, which cannot be had here (see README, "Stand-ins").
package com.google.android.gms.b;

/** The connection behind a client. */
public class cp {
}

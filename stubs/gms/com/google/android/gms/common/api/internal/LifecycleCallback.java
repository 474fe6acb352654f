// Stand-in for Google Play services, which cannot be had here (see README, "Stand-ins").
package com.google.android.gms.common.api.internal;

/** A callback tied to an activity's life. */
public abstract class LifecycleCallback {
}

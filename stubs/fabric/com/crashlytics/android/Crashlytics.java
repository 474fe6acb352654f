// Stand-in for the Crashlytics kit of the Fabric SDK, which cannot be had here (see README, "Stand-ins").
package com.crashlytics.android;

/** The crash-reporting kit; this stand-in records nothing. */
public final class Crashlytics {
}

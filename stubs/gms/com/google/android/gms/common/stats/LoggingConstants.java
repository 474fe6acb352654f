// Stand-in for Google Play services, which cannot be had here (see README, "Stand-ins").
package com.google.android.gms.common.stats;

/** Logging levels of the connection tracker. */
public final class LoggingConstants {
    public static final int LOG_LEVEL_OFF = 0;
}

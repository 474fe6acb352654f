// Stand-in for Google Play services, which cannot be had here (see README, "Stand-ins").
package com.google.android.gms.common;

/** The outcome of connecting to Play services. */
public final class ConnectionResult {
    public static final int SUCCESS = 0;

    private final int code;

    public ConnectionResult(int code) {
        this.code = code;
    }

    /** Whether the connection succeeded. */
    public boolean isSuccess() {
        return code == SUCCESS;
    }
}

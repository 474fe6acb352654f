// Stand-in for Google Play services, which cannot be had here (see README, "Stand-ins").
package com.google.android.gms.common.api;

import android.content.Context;
import android.support.v4.app.FragmentActivity;

import com.google.android.gms.common.ConnectionResult;

/** A client of Play services, under its public name; one type with c. */
public final class GoogleApiClient extends c {

    GoogleApiClient(Context context) {
        super(context);
    }

    public interface OnConnectionFailedListener {
        void onConnectionFailed(ConnectionResult connectionResult);
    }

    public static final class Builder extends c.a_2 {
        public Builder(Context context) {
            super(context);
        }

        /** The client follows the activity; connections never fail in this stand-in. */
        public Builder enableAutoManage(FragmentActivity activity, OnConnectionFailedListener listener) {
            return this;
        }
    }
}

/*
 * Bundles three final values, set once by the constructor: a cp instance, an int id and a
 * GoogleApi.
 */
package com.google.android.gms.b;

public final class y {

    public final cp a;

    public final com.google.android.gms.common.api.GoogleApi<?> c;

    public final int b;

    public y(cp client, int clientId, com.google.android.gms.common.api.GoogleApi<?> api) {
        this.a = client;
        this.b = clientId;
        this.c = api;
    }
}

/*
 * Starts Fabric with Crashlytics when the process starts, after the framework's own onCreate.
 */
package com.mimeren.urlshortener;

import android.app.Application;

import com.crashlytics.android.Crashlytics;

import io.fabric.sdk.android.Fabric;

public class App extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        Fabric.with(this, new Crashlytics());
    }
}

package com.mimeren.urlshortener;

import a.a.a.a.c;

import android.app.Application;

import com.a.a.a_2;

public class App extends Application {

    @Override
    public void onCreate() {
        // Runs once per process start, before any activity is created.
        super.onCreate();
        c.a(this, new a_2());
    }
}

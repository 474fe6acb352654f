package com.mimeren.urlshortener.shorten;

import android.content.Context;

/**
 * holds the arguments for one ShortenTask run; the task reads these package private fields
 * directly.
 */
public final class ShortenParams {
    String longUrl;
    String alias;
    Context context;
    ShortenListener listener;

    public ShortenParams(Context context, String longUrl, String alias, ShortenListener listener) {
        this.context = context;
        this.listener = listener;
        this.longUrl = longUrl;
        this.alias = alias;
    }
}

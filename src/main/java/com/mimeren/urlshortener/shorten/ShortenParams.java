/*
 * Holds the context, short URL, fields and listener that ShortenTask reads to call
 * UrlShortenerApi.expandUrl and notify the listener.
 */
package com.mimeren.urlshortener.shorten;

import android.content.Context;

public final class ShortenParams {
    String shortUrl;
    String fields;
    Context context;
    ShortenListener listener;

    public ShortenParams(Context context, String shortUrl, String fields, ShortenListener listener) {
        this.context = context;
        this.listener = listener;
        this.shortUrl = shortUrl;
        this.fields = fields;
    }
}

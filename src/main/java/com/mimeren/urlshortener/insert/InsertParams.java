/*
 * Holds the context, long URL, OAuth token, fields and listener. InsertTask reads these
 * package-private fields, passes them to UrlShortenerApi.shortenUrl and reports the result.
 */
package com.mimeren.urlshortener.insert;

import android.content.Context;

public final class InsertParams {
    String longUrl;
    String oauth;
    String fields;
    Context context;
    InsertListener listener;

    public InsertParams(Context context, String longUrl, String oauth, String fields, InsertListener listener) {
        this.context = context;
        this.listener = listener;
        this.longUrl = longUrl;
        this.oauth = oauth;
        this.fields = fields;
    }
}

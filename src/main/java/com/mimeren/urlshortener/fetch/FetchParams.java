/*
 * Holds the context, OAuth token, start token, fields and listener in package-private fields.
 * FetchTask reads them to call UrlShortenerApi.getHistory and then notify the listener.
 */
package com.mimeren.urlshortener.fetch;

import android.content.Context;

public final class FetchParams {
    String oauth;
    String startToken;
    String fields;
    Context context;
    FetchListener listener;

    public FetchParams(Context context, String oauth, String startToken, String fields, FetchListener listener) {
        this.context = context;
        this.listener = listener;
        this.oauth = oauth;
        this.startToken = startToken;
        this.fields = fields;
    }
}

package com.mimeren.urlshortener.fetch;

import android.content.Context;

/**
 * holds the arguments for one FetchTask run; the task reads these package private fields directly.
 */
public final class FetchParams {
    String shortCode;
    String projection;
    String domain;
    Context context;
    FetchListener listener;

    public FetchParams(Context context, String shortCode, String projection, String domain, FetchListener listener) {
        this.context = context;
        this.listener = listener;
        this.shortCode = shortCode;
        this.projection = projection;
        this.domain = domain;
    }
}

package com.mimeren.urlshortener.shorten;

import android.os.AsyncTask;

import com.mimeren.urlshortener.service.UrlShortenerApi;
import com.mimeren.urlshortener.model.parcel.ShortUrlParcel;

/**
 * background task that calls the url api and passes the result to the listener
 */
public final class ShortenTask extends AsyncTask {

    /**
     * the listener
     */
    private ShortenListener listener = null;

    @Override
    protected final Object doInBackground(Object[] params) {

        // execute is given one ShortenParams; only the first element is used.
        ShortenParams shortenParams = (ShortenParams) params[0];

        // get the listener
        this.listener = shortenParams.listener;

        // ask for the url
        return UrlShortenerApi.expandUrl(shortenParams.context, shortenParams.shortUrl, shortenParams.fields);

    }

    @Override
    protected final void onPostExecute(Object object) {

        // the api result must be a ShortUrlParcel or null, or this cast throws on the ui thread.
        ShortUrlParcel shortUrlParcel = (ShortUrlParcel) object;

        // when it's not canceled
        if (!isCancelled()) {
            // tell the listener
            this.listener.onShortened(shortUrlParcel);
        }
    }
}

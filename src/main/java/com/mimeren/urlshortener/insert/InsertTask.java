package com.mimeren.urlshortener.insert;

import android.os.AsyncTask;

import com.mimeren.urlshortener.service.UrlShortenerApi;
import com.mimeren.urlshortener.model.parcel.ShortenResponse;

/**
 * background task that asks the api for a shortened url and passes the result to the listener
 */
public final class InsertTask extends AsyncTask {

    /**
     * the listener
     */
    private InsertListener listener = null;

    @Override
    protected final Object doInBackground(Object[] params) {

        // execute is given one InsertParams; only the first element is used.
        InsertParams insertParams = (InsertParams) params[0];

        // get the listener
        this.listener = insertParams.listener;

        // ask for the shortened url
        return UrlShortenerApi.shortenUrl(insertParams.context, insertParams.longUrl, insertParams.oauth, insertParams.fields);

    }

    @Override
    protected final void onPostExecute(Object object) {

        // the api result must be a ShortenResponse or null, or this cast throws on the ui thread.
        ShortenResponse shortenResponse = (ShortenResponse) object;

        // when it's not canceled
        if (!isCancelled()) {
            // tell the listener
            this.listener.onInserted(shortenResponse);
        }
    }
}

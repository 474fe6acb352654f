package com.mimeren.urlshortener.fetch;

import android.os.AsyncTask;

import com.mimeren.urlshortener.service.UrlShortenerApi;
import com.mimeren.urlshortener.model.parcel.HistoryResponse;

/**
 * background task that fetches the history from the api and passes the result to the listener
 */
public final class FetchTask extends AsyncTask {

    /**
     * the listener
     */
    private FetchListener listener = null;

    @Override
    protected final Object doInBackground(Object[] params) {

        // execute is given one FetchParams; only the first element is used.
        FetchParams fetchParams = (FetchParams) params[0];

        // get the listener
        this.listener = fetchParams.listener;

        // ask for the history
        return UrlShortenerApi.getHistory(fetchParams.context, fetchParams.oauth, fetchParams.startToken, fetchParams.fields);

    }

    @Override
    protected final void onPostExecute(Object object) {

        // the api result must be a HistoryResponse or null, or this cast throws on the ui thread.
        HistoryResponse historyResponse = (HistoryResponse) object;

        // when it's not canceled
        if (!isCancelled()) {
            // tell the listener
            this.listener.onFetched(historyResponse);
        }
    }
}

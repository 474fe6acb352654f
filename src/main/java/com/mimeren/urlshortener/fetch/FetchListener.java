package com.mimeren.urlshortener.fetch;

import com.mimeren.urlshortener.model.parcel.HistoryResponse;

/**
 * the listener interface for receiving fetch events
 */
public interface FetchListener {

    /**
     * called when the data has been fetched
     */
    void onFetched(HistoryResponse historyResponse);
}

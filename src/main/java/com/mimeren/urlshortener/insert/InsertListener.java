package com.mimeren.urlshortener.insert;

import com.mimeren.urlshortener.model.parcel.ShortenResponse;

/**
 * the listener interface for receiving insert events
 */
public interface InsertListener {

    /**
     * called when the url has been shortened
     */
    void onInserted(ShortenResponse shortenResponse);
}

package com.mimeren.urlshortener.shorten;

import com.mimeren.urlshortener.model.parcel.ShortUrlParcel;

/**
 * the listener interface for receiving shorten events
 */
public interface ShortenListener {

    /**
     * called when the url has been shortened
     */
    void onShortened(ShortUrlParcel shortUrlParcel);
}

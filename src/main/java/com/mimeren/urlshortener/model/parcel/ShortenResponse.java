package com.mimeren.urlshortener.model.parcel;

import com.mimeren.urlshortener.model.ApiError;
import com.mimeren.urlshortener.model.ShortUrl;

import org.json.JSONObject;

/**
 * The reply to a shorten request: the short url and the error of the same json.
 */
public final class ShortenResponse {

    public ShortUrl shortUrl;
    public ApiError error;

    public ShortenResponse(JSONObject json) {
        this.error = new ApiError(json);
        this.shortUrl = new ShortUrl(json);
    }

    public boolean hasError() {
        return error.error;
    }
}

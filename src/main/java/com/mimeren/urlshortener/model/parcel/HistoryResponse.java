package com.mimeren.urlshortener.model.parcel;

import android.content.Context;

import com.mimeren.urlshortener.model.ApiError;
import com.mimeren.urlshortener.model.UrlList;

import org.json.JSONObject;

/**
 * The reply to a history request: one page of urls and the error of the same json.
 */
public final class HistoryResponse {

    public UrlList result;
    public ApiError error;

    public HistoryResponse(Context context, JSONObject json) {
        this.error = new ApiError(json);
        this.result = new UrlList(context, json);
    }

    public boolean hasError() {
        return error.error;
    }
}

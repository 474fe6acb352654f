package com.mimeren.urlshortener.model.parcel;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.mimeren.urlshortener.model.ApiError;
import com.mimeren.urlshortener.model.UrlList;

import org.json.JSONObject;

/**
 * The reply to a history request: one page of urls and the error of the same json.
 */
public final class HistoryResponse implements Parcelable {

    public UrlList result;
    public ApiError error;

    public HistoryResponse(Context context, JSONObject json) {
        this.error = new ApiError(json);
        this.result = new UrlList(context, json);
    }

    /**
     * Fields are read in the order writeToParcel writes them, result then error.
     */
    public HistoryResponse(Parcel source) {
        result = source.readParcelable(UrlList.class.getClassLoader());
        error = source.readParcelable(ApiError.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(result, flags);
        dest.writeParcelable(error, flags);
    }

    public boolean hasError() {
        return error.error;
    }

    public static final Parcelable.Creator<HistoryResponse> CREATOR = new Parcelable.Creator<HistoryResponse>() {
        @Override
        public HistoryResponse createFromParcel(Parcel source) {
            return new HistoryResponse(source);
        }

        @Override
        public HistoryResponse[] newArray(int size) {
            return new HistoryResponse[size];
        }
    };
}

package com.mimeren.urlshortener.model.parcel;

import android.os.Parcel;
import android.os.Parcelable;

import com.mimeren.urlshortener.model.ApiError;
import com.mimeren.urlshortener.model.ShortUrl;

import org.json.JSONObject;

/**
 * The reply to a shorten request: the short url and the error of the same json.
 */
public final class ShortenResponse implements Parcelable {

    public ShortUrl shortUrl;
    public ApiError error;

    public ShortenResponse(JSONObject json) {
        this.error = new ApiError(json);
        this.shortUrl = new ShortUrl(json);
    }

    /**
     * Fields are read in the order writeToParcel writes them, shortUrl then error.
     */
    public ShortenResponse(Parcel source) {
        shortUrl = source.readParcelable(ShortUrl.class.getClassLoader());
        error = source.readParcelable(ApiError.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(shortUrl, flags);
        dest.writeParcelable(error, flags);
    }

    public boolean hasError() {
        return error.error;
    }

    public static final Parcelable.Creator<ShortenResponse> CREATOR = new Parcelable.Creator<ShortenResponse>() {
        @Override
        public ShortenResponse createFromParcel(Parcel source) {
            return new ShortenResponse(source);
        }

        @Override
        public ShortenResponse[] newArray(int size) {
            return new ShortenResponse[size];
        }
    };
}

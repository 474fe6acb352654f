package com.mimeren.urlshortener.model.parcel;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.mimeren.urlshortener.model.ApiError;
import com.mimeren.urlshortener.model.ShortUrlStats;

import org.json.JSONObject;

public final class ShortUrlParcel implements Parcelable {

    public ShortUrlStats analytics;
    public ApiError error;

    public ShortUrlParcel(Context context, JSONObject json) {
        this.error = new ApiError(json);
        this.analytics = new ShortUrlStats(context, json);
    }

    /**
     * Fields are read in the order writeToParcel writes them, analytics then error. Changing the
     * order on either side makes unparceling read the wrong type.
     */
    public ShortUrlParcel(Parcel source){
        analytics = source.readParcelable(ShortUrlStats.class.getClassLoader());
        error = source.readParcelable(ApiError.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(analytics, flags);
        dest.writeParcelable(error, flags);
    }

    /**
     * Returns the error flag of the ApiError held in error.
     */
    public boolean hasError() {
        return error.error;
    }

    public static final Parcelable.Creator<ShortUrlParcel> CREATOR = new Parcelable.Creator<ShortUrlParcel>() {
        @Override
        public ShortUrlParcel createFromParcel(Parcel source) {
            return new ShortUrlParcel(source);
        }

        @Override
        public ShortUrlParcel[] newArray(int size) {
            return new ShortUrlParcel[size];
        }
    };
}

package com.mimeren.urlshortener.model.parcel;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.mimeren.urlshortener.model.ApiError;
import com.mimeren.urlshortener.model.ShortUrlStats;

import org.json.JSONObject;

public final class ShortUrlParcel implements Parcelable {

    public ShortUrlStats isValid;
    public ApiError analytics;

    public ShortUrlParcel(Context context, JSONObject json) {
        this.analytics = new ApiError(json);
        this.isValid = new ShortUrlStats(context, json);
    }

    /**
     * Fields are read in the order writeToParcel writes them, isValid then analytics. Changing the
     * order on either side makes unparceling read the wrong type.
     */
    public ShortUrlParcel(Parcel source){
        isValid = source.readParcelable(ShortUrlStats.class.getClassLoader());
        analytics = source.readParcelable(ApiError.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(isValid, flags);
        dest.writeParcelable(analytics, flags);
    }

    /**
     * Returns the error flag of the ApiError held in analytics, not anything from the isValid
     * field.
     */
    public boolean isValid() {
        return analytics.error;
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

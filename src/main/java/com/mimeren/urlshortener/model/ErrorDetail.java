package com.mimeren.urlshortener.model;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * one item of an error's errors list; each field keeps its empty default when its key is absent.
 */
public class ErrorDetail implements Parcelable {

    public String domain = "";
    public String reason = "";
    public String message = "";

    /**
     * Instantiate the object from JSON data
     */
    public ErrorDetail(JSONObject data) {
        try {
            // get data from json and map the object
            if (data.has("domain"))
                this.domain = data.getString("domain");
            if (data.has("reason"))
                this.reason = data.getString("reason");
            if (data.has("message"))
                this.message = data.getString("message");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * must read in the order writeToParcel writes.
     */
    public ErrorDetail(Parcel in) {
        this.domain = in.readString();
        this.reason = in.readString();
        this.message = in.readString();
    }

    public static final Parcelable.Creator<ErrorDetail> CREATOR
            = new Parcelable.Creator<ErrorDetail>() {
        public ErrorDetail createFromParcel(Parcel in) {
            return new ErrorDetail(in);
        }

        public ErrorDetail[] newArray(int size) {
            return new ErrorDetail[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeString(this.domain);
        out.writeString(this.reason);
        out.writeString(this.message);
    }
}

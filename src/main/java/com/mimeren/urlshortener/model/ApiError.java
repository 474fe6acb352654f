/*
 * Turns an API error reply into a flag, a message, a code and a list of ErrorDetail entries, and
 * carries them between components as a Parcelable. The JSON constructor fills fields only from
 * keys that are present, so absent keys keep the defaults set at declaration. The Parcel
 * constructor reads back what writeToParcel wrote, in the same order.
 */
package com.mimeren.urlshortener.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ApiError implements Parcelable {

    public Boolean error = false;
    public String message = "";
    public String code = "";
    private List<ErrorDetail> errors = new ArrayList<ErrorDetail>();

    /**
     * Instantiate the object from JSON data
     */
    public ApiError(JSONObject data) {

        try {
            // get data from json and map the object
            if (data.has("error")) {
                // The flag is set as soon as the "error" key exists, before the nested object is
                // read, so it stays true even when reading that object throws and the remaining
                // fields keep their defaults.
                this.error = true;

                JSONObject errorData = data.getJSONObject("error");

                if (errorData.has("message"))
                    this.message = errorData.getString("message");
                if (errorData.has("code"))
                    this.code = errorData.getString("code");
                if (errorData.has("errors")) {
                    JSONArray items = errorData.getJSONArray("errors");
                    // loop through items
                    for (int i = 0; i < items.length(); i++) {
                        JSONObject item = items.getJSONObject(i);
                        ErrorDetail errorDetail = new ErrorDetail(item);
                        this.errors.add(errorDetail);
                    }
                }
            }
        } catch (JSONException e) {
            // A JSONException ends parsing early, and entries added to errors before the failure
            // are kept.
            e.printStackTrace();
        }
    }

    public ApiError(Parcel in) {
        this.error = in.readInt() == 1;
        this.message = in.readString();
        this.code = in.readString();
        in.readList(this.errors, ErrorDetail.class.getClassLoader());
    }

    public static final Parcelable.Creator<ApiError> CREATOR
            = new Parcelable.Creator<ApiError>() {
        public ApiError createFromParcel(Parcel in) {
            return new ApiError(in);
        }

        public ApiError[] newArray(int size) {
            return new ApiError[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        // The Boolean is written as an int, 1 for true and 0 for false, and the Parcel constructor
        // turns it back with the == 1 test.
        out.writeInt(this.error ? 1 : 0);
        out.writeString(this.message);
        out.writeString(this.code);
        out.writeList(this.errors);
    }
}

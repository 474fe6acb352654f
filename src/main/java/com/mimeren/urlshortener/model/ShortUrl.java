/*
 * Maps one short-URL record from JSON (kind, id, long URL, status, creation time) into string
 * fields. It parcels them in a fixed order, which ShortUrlStats extends by writing its own data
 * after these five strings. Keys missing from the JSON leave their field at the empty default, so
 * for JSON-built objects the getters return a string rather than null. getCreatedDate turns the
 * stored creation time into a localized display string.
 */
package com.mimeren.urlshortener.model;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.mimeren.urlshortener.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class ShortUrl implements Parcelable {

    protected String kind = "";

    protected String id = "";

    protected String longUrl = "";

    protected String status = "";

    protected String created = "";

    /**
     * Instantiate the object from JSON data
     */
    public ShortUrl(JSONObject data) {
        try {

            // get data from json and map the object
            if (data.has("kind"))
                this.kind = data.getString("kind");
            if (data.has("id"))
                this.id = data.getString("id");
            if (data.has("longUrl"))
                this.longUrl = data.getString("longUrl");
            if (data.has("status"))
                this.status = data.getString("status");
            if (data.has("created"))
                this.created = data.getString("created");

        } catch (JSONException e) {
            // A JSONException stops mapping; fields read before it keep their values and the rest
            // keep their defaults.
            e.printStackTrace();
        }
    }

    public static final Parcelable.Creator<ShortUrl> CREATOR
            = new Parcelable.Creator<ShortUrl>() {
        public ShortUrl createFromParcel(Parcel in) {
            return new ShortUrl(in);
        }

        public ShortUrl[] newArray(int size) {
            return new ShortUrl[size];
        }
    };

    public ShortUrl(Parcel in) {
        this.kind = in.readString();
        this.id = in.readString();
        this.longUrl = in.readString();
        this.status = in.readString();
        this.created = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        // The Parcel constructor reads the same five strings in this order, so reordering either
        // side would put values into the wrong fields.
        out.writeString(this.kind);
        out.writeString(this.id);
        out.writeString(this.longUrl);
        out.writeString(this.status);
        out.writeString(this.created);
    }

    public final String getId() {
        return this.id;
    }

    /**
     * Parses created with a fixed pattern that includes milliseconds and a zone offset, then
     * formats the date and the time with the device's settings and places both into the
     * created_date string resource. Any failure, such as a created value of a different shape,
     * yields the empty string.
     */
    public final String getCreatedDate(Context context) {
        String parsedDate = "";
        try {
            SimpleDateFormat inputFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZZ", Locale.getDefault());
            Date createdDate = inputFormat.parse(this.created);
            java.text.DateFormat dateFormat = android.text.format.DateFormat.getDateFormat(context);
            java.text.DateFormat timeFormat = android.text.format.DateFormat.getTimeFormat(context);
            parsedDate = String.format(context.getString(R.string.created_date), dateFormat.format(createdDate), timeFormat.format(createdDate));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return parsedDate;
    }

    public final String getLongUrl() {
        return this.longUrl;
    }

    public final String getStatus() {
        return this.status;
    }
}

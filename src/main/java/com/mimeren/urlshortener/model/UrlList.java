/*
 * Maps one page of a URL listing: the total item count, the page size, the token for the next page
 * and the entries. Each entry is built as a ShortUrlStats with the same Context so its analytics
 * labels can be localized. It is parceled as the two counts, the token and then the entry list,
 * read back in that order.
 */
package com.mimeren.urlshortener.model;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UrlList implements Parcelable {

    public Long totalItems = 0L;

    private Long itemsPerPage = 0L;

    public String nextPageToken = "";

    public ArrayList<ShortUrlStats> items = new ArrayList<ShortUrlStats>();

    /**
     * Instantiate the object from JSON data
     */
    public UrlList(Context context, JSONObject data) {
        try {

            // get data from json and map the object
            if (data.has("totalItems"))
                this.totalItems = data.getLong("totalItems");

            if (data.has("itemsPerPage"))
                this.itemsPerPage = data.getLong("itemsPerPage");

            if (data.has("nextPageToken"))
                this.nextPageToken = data.getString("nextPageToken");

            if (data.has("items")) {
                // Entries are added one by one, so a failure on one entry keeps those before it
                // and drops it and all that follow; a missing "items" key leaves the list empty.
                JSONArray dataItems = data.getJSONArray("items");
                // loop through data items
                for (int i = 0; i < dataItems.length(); i++) {
                    // get js object for the current item
                    JSONObject urlData = dataItems.getJSONObject(i);
                    // instantiate a ShortUrlStats object
                    ShortUrlStats shortUrlStats = new ShortUrlStats(context, urlData);
                    // add url to urls list
                    this.items.add(shortUrlStats);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public static final Parcelable.Creator<UrlList> CREATOR
            = new Parcelable.Creator<UrlList>() {
        public UrlList createFromParcel(Parcel in) {
            return new UrlList(in);
        }

        public UrlList[] newArray(int size) {
            return new UrlList[size];
        }
    };

    public UrlList(Parcel in) {
        this.totalItems = in.readLong();
        this.itemsPerPage = in.readLong();
        this.nextPageToken = in.readString();
        // readList appends into the list created at declaration and needs the ShortUrlStats class
        // loader to recreate each entry from the parcel.
        in.readList(this.items, ShortUrlStats.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeLong(this.totalItems);
        out.writeLong(this.itemsPerPage);
        out.writeString(this.nextPageToken);
        out.writeList(this.items);
    }
}

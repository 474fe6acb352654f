/*
 * Extends a short-URL record with click analytics for five periods (all time, month, week, day,
 * two hours), each held as a ClickStats. The JSON constructor lets ShortUrl map the common fields,
 * then reads each period present under "analytics" and records its short-URL click total in
 * clicksByPeriod under a localized label. The parcel layout is the ShortUrl fields, then
 * clicksByPeriod, then the five ClickStats in a fixed order that the Parcel constructor reads
 * back.
 */
package com.mimeren.urlshortener.model;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.mimeren.urlshortener.R;
import com.mimeren.urlshortener.util.ParcelableMaps;

import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ShortUrlStats extends ShortUrl implements Parcelable {

    public ClickStats allTime = new ClickStats();

    public ClickStats month = new ClickStats();

    public ClickStats week = new ClickStats();

    public ClickStats day = new ClickStats();

    public ClickStats twoHours = new ClickStats();

    /**
     * A LinkedHashMap keeps insertion order, which the constructor makes allTime, month, week,
     * day, twoHours; periods absent from the JSON get no entry.
     */
    public Map<String, Long> clicksByPeriod = new LinkedHashMap<String, Long>();

    /**
     * Instantiate the object from JSON data
     */
    public ShortUrlStats(Context context, JSONObject data) {
        // Reads kind, id, longUrl, status and created from the same object before the analytics
        // are parsed.
        super(data);
        try {

            // get data from json and map the object
            if (data.has("analytics")) {
                JSONObject analyticsData = data.getJSONObject("analytics");

                // allTime
                if (analyticsData.has("allTime")) {
                    JSONObject statsData = analyticsData.getJSONObject("allTime");
                    this.allTime = new ClickStats(context, statsData);
                    // With only allTime (12 short-URL clicks) and week (3) present, the map holds
                    // the all_time label with 12 followed by the week label with 3, while month,
                    // day and twoHours stay empty ClickStats.
                    clicksByPeriod.put(context.getString(R.string.all_time), allTime.shortUrlClicks);
                }
                // month
                if (analyticsData.has("month")) {
                    JSONObject statsData = analyticsData.getJSONObject("month");
                    this.month = new ClickStats(context, statsData);
                    clicksByPeriod.put(context.getString(R.string.month), month.shortUrlClicks);
                }
                // week
                if (analyticsData.has("week")) {
                    JSONObject statsData = analyticsData.getJSONObject("week");
                    this.week = new ClickStats(context, statsData);
                    clicksByPeriod.put(context.getString(R.string.week), week.shortUrlClicks);
                }
                // day
                if (analyticsData.has("day")) {
                    JSONObject statsData = analyticsData.getJSONObject("day");
                    this.day = new ClickStats(context, statsData);
                    clicksByPeriod.put(context.getString(R.string.day), day.shortUrlClicks);
                }
                // twoHours
                if (analyticsData.has("twoHours")) {
                    JSONObject statsData = analyticsData.getJSONObject("twoHours");
                    this.twoHours = new ClickStats(context, statsData);
                    clicksByPeriod.put(context.getString(R.string.two_hours), twoHours.shortUrlClicks);
                }
            }
        } catch (JSONException e) {
            // A failure reading one period's object skips that period and every later one, while
            // earlier periods and their map entries are kept.
            e.printStackTrace();
        }
    }

    public static final Parcelable.Creator<ShortUrlStats> CREATOR
            = new Parcelable.Creator<ShortUrlStats>() {
        public ShortUrlStats createFromParcel(Parcel in) {
            return new ShortUrlStats(in);
        }

        public ShortUrlStats[] newArray(int size) {
            return new ShortUrlStats[size];
        }
    };

    public ShortUrlStats(Parcel in) {
        // super(in) must come first because writeToParcel writes the ShortUrl strings before this
        // class's own data.
        super(in);
        // read map of clicksByPeriod
        this.clicksByPeriod = ParcelableMaps.readStringLongMap(in);

        // read stats
        this.allTime = in.readParcelable(ClickStats.class.getClassLoader());
        // The class loader lets readParcelable find ClickStats.CREATOR, and the five reads follow
        // the write order allTime, month, week, day, twoHours.
        this.month = in.readParcelable(ClickStats.class.getClassLoader());
        this.week = in.readParcelable(ClickStats.class.getClassLoader());
        this.day = in.readParcelable(ClickStats.class.getClassLoader());
        this.twoHours = in.readParcelable(ClickStats.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        super.writeToParcel(out, flags);
        // write map of clicksByPeriod
        ParcelableMaps.writeStringLongMap(out, this.clicksByPeriod);

        // write stats
        out.writeParcelable(this.allTime, flags);
        out.writeParcelable(this.month, flags);
        out.writeParcelable(this.week, flags);
        out.writeParcelable(this.day, flags);
        out.writeParcelable(this.twoHours, flags);

    }
}

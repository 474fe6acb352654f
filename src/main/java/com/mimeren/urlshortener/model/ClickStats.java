/*
 * Holds click counts for a short URL: totals for the short and long URL, plus four breakdowns that
 * map a name to a count. The JSON constructor reads the totals first and then builds each
 * breakdown with parseCounts. parseCounts sums the item counts, merges equal names, passes the map
 * to KeyboardUtils.sortByValue and adds a localized "others" entry for clicks the items do not
 * cover. Parceling writes and reads the two totals, then the four maps through ParcelableMaps, in
 * one fixed order.
 */
package com.mimeren.urlshortener.model;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.mimeren.urlshortener.R;
import com.mimeren.urlshortener.util.KeyboardUtils;
import com.mimeren.urlshortener.util.ParcelableMaps;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ClickStats implements Parcelable {

    public Long shortUrlClicks = 0L;

    private Long longUrlClicks = 0L;

    /**
     * Starts empty, so a breakdown whose key is missing from the JSON stays an empty map rather
     * than null, and the same holds for the other three maps.
     */
    public Map<String, Long> referrers = new LinkedHashMap<String, Long>();

    public Map<String, Long> countries = new LinkedHashMap<String, Long>();

    public Map<String, Long> browsers = new LinkedHashMap<String, Long>();

    public Map<String, Long> platforms = new LinkedHashMap<String, Long>();

    /**
     * Used for periods absent from the JSON, giving zero totals and empty maps.
     */
    public ClickStats() {
    }

    /**
     * Instantiate the object from JSON data
     */
    public ClickStats(Context context, JSONObject data) {
        // shortUrlClicks must be read before any parseCounts call because parseCounts uses it to
        // size the "others" entry; read later, every remainder would be compared against 0.
        try {

            // get data from json and map the object
            if (data.has("shortUrlClicks"))
                this.shortUrlClicks = data.getLong("shortUrlClicks");
            if (data.has("longUrlClicks"))
                this.longUrlClicks = data.getLong("longUrlClicks");
            if (data.has("referrers"))
                this.referrers = parseCounts(context, data, "referrers");
            if (data.has("countries"))
                this.countries = parseCounts(context, data, "countries", true);
            if (data.has("browsers"))
                this.browsers = parseCounts(context, data, "browsers");
            if (data.has("platforms"))
                this.platforms = parseCounts(context, data, "platforms");

        } catch (JSONException e) {
            // A failure in one breakdown, such as a key whose value is not an array, leaves that
            // breakdown and every field read after it at its default.
            e.printStackTrace();
        }
    }

    /**
     * Parse counts data
     */
    private Map<String, Long> parseCounts(Context context, JSONObject data, String key) throws JSONException {
        return this.parseCounts(context, data, key, false);
    }

    /**
     * getResource is true only for countries, whose ids are swapped for string resources of the
     * same name.
     */
    private Map<String, Long> parseCounts(Context context, JSONObject data, String key, boolean getResource) throws JSONException {

        // HashMap to be returned
        Map<String, Long> result = new HashMap<String, Long>();

        Long countSum = 0L;

        // get items
        JSONArray items = data.getJSONArray(key);

        // loop through items
        for (int i = 0; i < items.length(); i++) {
            JSONObject item = items.getJSONObject(i);

            Long count = 0L;
            String name = "";

            // A missing or unreadable count or id leaves 0 or the empty name for that item instead
            // of skipping it.
            try {
                if (item.has("count"))
                    count = item.getLong("count");
                if (item.has("id"))
                    name = item.getString("id");
            } catch (JSONException e) {
                e.printStackTrace();
            }

            // update count sum
            countSum += count;

            // replace the id with the string resource of the same name, if any
            if (getResource) {
                int resId = context.getResources().getIdentifier(name, "string", context.getPackageName());
                // getIdentifier returns 0 when no string resource has that name, so every
                // unmatched id falls under the single undefined label and their counts are merged.
                if (resId == 0) {
                    name = context.getString(R.string.undefined);
                } else {
                    name = context.getResources().getString(resId);
                }
            }
            // put item in hashmap, adding to the count of an earlier item with the same name
            result.put(name, result.containsKey(name) ? result.get(name) + count : count);
        }

        // sort result
        result = KeyboardUtils.sortByValue(result);

        // if sum of clicks is lower than shortUrlClicks
        if (countSum < shortUrlClicks) {
            // With shortUrlClicks 10 and item counts 4 and 3, countSum is 7 and an others entry of
            // 3 is added; when the counts reach or exceed the total, no entry is added.
            result.put(context.getString(R.string.others), shortUrlClicks - countSum);
        }

        return result;
    }

    public static final Parcelable.Creator<ClickStats> CREATOR
            = new Parcelable.Creator<ClickStats>() {
        public ClickStats createFromParcel(Parcel in) {
            return new ClickStats(in);
        }

        public ClickStats[] newArray(int size) {
            return new ClickStats[size];
        }
    };

    public ClickStats(Parcel in) {
        this.shortUrlClicks = in.readLong();
        this.longUrlClicks = in.readLong();
        this.referrers = ParcelableMaps.readStringLongMap(in);
        this.countries = ParcelableMaps.readStringLongMap(in);
        this.browsers = ParcelableMaps.readStringLongMap(in);
        this.platforms = ParcelableMaps.readStringLongMap(in);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {

        out.writeLong(this.shortUrlClicks);
        out.writeLong(this.longUrlClicks);
        ParcelableMaps.writeStringLongMap(out, this.referrers);
        ParcelableMaps.writeStringLongMap(out, this.countries);
        ParcelableMaps.writeStringLongMap(out, this.browsers);
        ParcelableMaps.writeStringLongMap(out, this.platforms);

    }
}

/*
 * Builds the model parcels from JSON shaped like the shortener API's replies and checks how each
 * one exposes errors, click breakdowns and counts per period. One helper builds every error reply,
 * so each parcel type gets the same error envelope, and one URL object string is reused and
 * extended for the good replies. Maps are compared through toString, so each check covers both the
 * entries and their iteration order.
 */
package com.mimeren.urlshortener;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.mimeren.urlshortener.model.ClickStats;
import com.mimeren.urlshortener.model.parcel.HistoryResponse;
import com.mimeren.urlshortener.model.parcel.ShortUrlParcel;
import com.mimeren.urlshortener.model.parcel.ShortenResponse;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The model rules, fed with replies as the API sends them. */
@RunWith(RobolectricTestRunner.class)
public class ModelTest {
    /**
     * Robolectric's application context, passed to ShortUrlParcel, HistoryResponse and ClickStats;
     * ShortenResponse is built without it.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Wraps code and message in the error envelope with a single errors entry. The message is
     * pasted in unescaped, so it must not contain quotes or backslashes.
     */
    private static JSONObject error(int code, String message) throws Exception {
        return new JSONObject("{\"error\":{\"errors\":[{\"domain\":\"global\",\"reason\":\"r\",\"message\":\"" + message
                + "\"}],\"code\":" + code + ",\"message\":\"" + message + "\"}}");
    }

    @Test
    public void errorRepliesFlagTheirErrorAndGoodRepliesNone() throws Exception {
        ShortUrlParcel expand = new ShortUrlParcel(context, error(404, "Not Found"));
        assertTrue(expand.hasError());
        assertEquals("Not Found", expand.error.message);
        // The numeric JSON code comes out as the string "404", so error codes are compared as
        // text.
        assertEquals("404", expand.error.code);
        ShortenResponse shorten = new ShortenResponse(error(401, "Invalid Credentials"));
        assertTrue(shorten.hasError());
        assertEquals("401", shorten.error.code);
        HistoryResponse history = new HistoryResponse(context, error(401, "Login Required"));
        assertTrue(history.hasError());
        assertEquals("Login Required", history.error.message);

        // The closing brace is left off so that each use can append fields such as status, or
        // close the object directly.
        String url = "{\"kind\":\"urlshortener#url\",\"id\":\"http://goo.gl/abc\",\"longUrl\":\"https://example.com/\"";
        shorten = new ShortenResponse(new JSONObject(url + "}"));
        assertFalse(shorten.hasError());
        assertEquals("http://goo.gl/abc", shorten.shortUrl.getId());
        assertFalse(new ShortUrlParcel(context, new JSONObject(url + ",\"status\":\"OK\"}")).hasError());
        // A history reply wraps the same URL object in items; one item in gives one entry in
        // result.items.
        history = new HistoryResponse(context, new JSONObject("{\"totalItems\":1,\"items\":[" + url + "}]}"));
        assertFalse(history.hasError());
        assertEquals(1, history.result.items.size());
    }

    @Test
    public void breakdownsAreSortedByCountWithOthersForTheRest() throws Exception {
        // Counts arrive as strings. The browsers add up to 7 of 10 clicks, so the remaining 3 go
        // to Others; the platforms add up to all 10, so they get no Others entry.
        ClickStats stats = new ClickStats(context, new JSONObject("{\"shortUrlClicks\":\"10\","
                + "\"browsers\":[{\"count\":\"3\",\"id\":\"Firefox\"},{\"count\":\"4\",\"id\":\"Chrome\"}],"
                + "\"platforms\":[{\"count\":\"4\",\"id\":\"Windows\"},{\"count\":\"6\",\"id\":\"Linux\"}]}"));
        // Entries are sorted by count, highest first: Chrome 4, then Firefox 3, then Others.
        assertEquals("{Chrome=4, Firefox=3, Others=3}", stats.browsers.toString());
        assertEquals("{Linux=6, Windows=4}", stats.platforms.toString());
    }

    @Test
    public void countriesShowTheirNameAndUnknownOnesUndefined() throws Exception {
        ClickStats stats = new ClickStats(context, new JSONObject("{\"shortUrlClicks\":\"6\",\"countries\":["
                + "{\"count\":\"1\",\"id\":\"ZZ\"},{\"count\":\"3\",\"id\":\"DE\"},{\"count\":\"2\",\"id\":\"US\"}]}"));
        // Country codes become display names sorted by count; ZZ has no known name, so its count
        // of 1 shows as Undefined.
        assertEquals("{Germany=3, United States=2, Undefined=1}", stats.countries.toString());
    }

    @Test
    public void clicksByPeriodAreKeyedByPeriodLabelsInOrder() throws Exception {
        // Periods arrive as twoHours, day, week, month and allTime, and must come out in reverse
        // order, longest period first, each under its display label.
        ShortUrlParcel parcel = new ShortUrlParcel(context, new JSONObject("{\"id\":\"http://goo.gl/abc\",\"analytics\":{"
                + "\"twoHours\":{\"shortUrlClicks\":\"1\"},\"day\":{\"shortUrlClicks\":\"2\"},\"week\":{\"shortUrlClicks\":\"3\"},"
                + "\"month\":{\"shortUrlClicks\":\"4\"},\"allTime\":{\"shortUrlClicks\":\"5\"}}}"));
        assertEquals("{All time=5, Month=4, Week=3, Day=2, Two hours=1}", parcel.analytics.clicksByPeriod.toString());
    }
}

/*
 * Wraps three calls to a URL shortening REST API: expanding a goo.gl link, shortening a long URL
 * and fetching URL history. Each public method checks its input, builds the request URL with the
 * API key and an optional fields filter, and hands it to sendGet or sendPost. Those helpers check
 * connectivity, send the request with three-second timeouts, and parse the whole response body,
 * success or error, into one JSONObject. Failures come back as JSONObjects rather than exceptions,
 * and each public method wraps the result in a response object.
 */
package com.mimeren.urlshortener.service;

import android.content.Context;
import android.text.TextUtils;

import com.mimeren.urlshortener.R;
import com.mimeren.urlshortener.model.parcel.HistoryResponse;
import com.mimeren.urlshortener.model.parcel.ShortUrlParcel;
import com.mimeren.urlshortener.model.parcel.ShortenResponse;
import com.mimeren.urlshortener.util.NetworkUtils;
import com.mimeren.urlshortener.util.UrlUtils;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public final class UrlShortenerApi {

    /**
     * The API's base address; the system property urlshortener.api points all three calls at
     * another server.
     */
    private static String apiBase() {
        return System.getProperty("urlshortener.api", "https://www.googleapis.com/urlshortener/v1/");
    }

    /**
     * Builds {"error": {"code": code, "message": message}}. Callers pass an empty code for local
     * failures. A null message, as from an exception without one, leaves the message key out,
     * because org.json's put with a null value removes the key.
     */
    private static JSONObject buildError(String code, String message) {
        JSONObject result = new JSONObject();
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("code", code);
            jsonObject.put("message", message);

            result.put("error", jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Sends a GET and parses the whole body as one JSONObject. It returns non-null on every path:
     * being offline, an I/O failure or a parse failure each becomes a buildError object.
     */
    private static JSONObject sendGet(Context context, String url, HashMap<String, String> headers) {
        JSONObject result = null;
        if (NetworkUtils.isNetworkAvailable(context)) {
            HttpURLConnection connection = null;
            InputStream in = null;
            try {
                connection = (HttpURLConnection) new URL(url).openConnection();
                connection.setReadTimeout(3000); // 3 sec
                connection.setConnectTimeout(3000); // 3 sec
                connection.setRequestMethod("GET");
                connection.setDoInput(true);

                // headers may be null here, since expandUrl passes null.
                if (headers != null) {
                    for (Map.Entry<String, String> entry : headers.entrySet()) {
                        connection.addRequestProperty(entry.getKey(), entry.getValue());
                    }
                }

                connection.connect();

                int responseCode = connection.getResponseCode();
                // Non-200 bodies are read from the error stream, so the server's error JSON is
                // parsed the same way. If getErrorStream returns null, the reader constructor
                // throws and the catch turns that into an error object.
                if (responseCode != HttpURLConnection.HTTP_OK) {
                    in = connection.getErrorStream();
                } else {
                    in = connection.getInputStream();
                }
                StringBuilder jsonStringBuilder = new StringBuilder();
                BufferedReader br = new BufferedReader(new InputStreamReader(in));
                String line = null;
                // Lines are joined without separators; the JSON parser does not need the newlines.
                while ((line = br.readLine()) != null) {
                    jsonStringBuilder.append(line);
                }
                result = new JSONObject(jsonStringBuilder.toString());
            } catch (Exception e) {
                result = buildError("", e.getMessage());
            } finally {
                try {
                    if (in != null) {
                        in.close();
                    }
                    if (connection != null) {
                        connection.disconnect();
                    }
                } catch (Exception ignore) {
                    // A failure while closing replaces even a successfully parsed result with an
                    // error object.
                    result = buildError("", ignore.getMessage());
                }
            }
        } else {
            result = buildError("", context.getString(R.string.no_connection));
        }
        return result;
    }

    /**
     * Same flow as sendGet, but it writes params as the request body. Unlike sendGet, headers must
     * be non-null, since it is iterated without a check.
     */
    private static JSONObject sendPost(Context context, String url, HashMap<String, String> headers, JSONObject params) {
        JSONObject result = null;
        if (NetworkUtils.isNetworkAvailable(context)) {
            HttpURLConnection connection = null;
            InputStream in = null;
            try {
                connection = (HttpURLConnection) new URL(url).openConnection();
                connection.setReadTimeout(3000); // 3 sec
                connection.setConnectTimeout(3000); // 3 sec
                connection.setRequestMethod("POST");
                connection.setDoInput(true);
                connection.setDoOutput(true);

                for (Map.Entry<String, String> entry : headers.entrySet()) {
                    connection.addRequestProperty(entry.getKey(), entry.getValue());
                }

                connection.connect();

                // The body is written as UTF-8 and closed before getResponseCode, which reads the
                // server reply.
                DataOutputStream out = new DataOutputStream(connection.getOutputStream());
                out.write(params.toString().getBytes("UTF-8"));
                out.flush();
                out.close();

                int responseCode = connection.getResponseCode();
                if (responseCode != HttpURLConnection.HTTP_OK) {
                    in = connection.getErrorStream();
                } else {
                    in = connection.getInputStream();
                }
                StringBuilder jsonStringBuilder = new StringBuilder();
                BufferedReader br = new BufferedReader(new InputStreamReader(in));
                String line = null;
                while ((line = br.readLine()) != null) {
                    jsonStringBuilder.append(line);
                }
                result = new JSONObject(jsonStringBuilder.toString());
            } catch (Exception e) {
                result = buildError("", e.getMessage());
            } finally {
                try {
                    if (in != null) {
                        in.close();
                    }
                    if (connection != null) {
                        connection.disconnect();
                    }
                } catch (Exception ignore) {
                    result = buildError("", ignore.getMessage());
                }
            }
        } else {
            result = buildError("", context.getString(R.string.no_connection));
        }
        return result;
    }

    public static ShortUrlParcel expandUrl(Context context, String url, String fields) {
        JSONObject response = null;
        if (!TextUtils.isEmpty(url) && UrlUtils.isGooGlPath(url)) {
            if (!UrlUtils.isHttpUrl(url)) {
                url = "http://" + url;
            }

            String apiKey = "YOUR_API_KEY";
            Pattern pattern = Pattern.compile("^(https?://)?goo.gl/[\\w/]+");
            Matcher matcher = pattern.matcher(url);
            String shortUrl = matcher.find() ? matcher.group() : null;

            String apiUrl = String.format(apiBase() + "url?key=%s&projection=FULL&shortUrl=%s", apiKey, shortUrl);
            if (!TextUtils.isEmpty(fields)) {
                try {
                    // fields is URL-encoded, so "id,longUrl" is sent as "id%2ClongUrl".
                    apiUrl += String.format("&fields=%s", URLEncoder.encode(fields, "UTF-8"));
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }
            response = sendGet(context, apiUrl, null);
        } else {
            // Invalid input never reaches the network; the error message comes from string
            // resources.
            response = buildError("", context.getString(R.string.short_url_invalid));
        }

        // ShortUrlParcel receives either the API reply or a locally built error object.
        return new ShortUrlParcel(context, response);
    }

    /**
     * Rejects empty input and URLs that UrlUtils.isGooGlUrl accepts, then posts {"longUrl": url}.
     * When oauth is non-empty, the request carries the header "OAuth <token>" so the link is
     * created under that account.
     */
    public static ShortenResponse shortenUrl(Context context, String url, String oauth, String fields) {
        JSONObject response = null;
        if (!TextUtils.isEmpty(url) && !UrlUtils.isGooGlUrl(url)) {
            String apiKey = "YOUR_API_KEY";
            String apiUrl = String.format(apiBase() + "url?key=%s", apiKey);
            if (!TextUtils.isEmpty(fields)) {
                try {
                    apiUrl += String.format("&fields=%s", URLEncoder.encode(fields, "UTF-8"));
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }

            JSONObject params = new JSONObject();
            try {
                params.put("longUrl", url);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            HashMap<String, String> headers = new HashMap<>();
            // The body is JSON, so the Content-Type header is set on every request, authorized or
            // not.
            headers.put("Content-Type", "application/json");
            if (!TextUtils.isEmpty(oauth)) {
                headers.put("Authorization", String.format("OAuth %s", oauth));
            }
            response = sendPost(context, apiUrl, headers, params);
        } else {
            response = buildError("", context.getString(R.string.long_url_invalid));
        }

        return new ShortenResponse(response);
    }

    /**
     * Performs no input check and always sends a GET. Passing the start token from an earlier page
     * continues the listing. Without oauth, the header map stays empty but non-null.
     */
    public static HistoryResponse getHistory(Context context, String oauth, String startToken, String fields) {
        String apiKey = "YOUR_API_KEY";
        String apiUrl = String.format(apiBase() + "url/history?key=%s&projection=ANALYTICS_CLICKS", apiKey);
        if (!TextUtils.isEmpty(startToken)) {
            try {
                // startToken is URL-encoded like fields, so any reserved characters in it survive
                // the query string.
                apiUrl += String.format("&start-token=%s", URLEncoder.encode(startToken, "UTF-8"));
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
        if (!TextUtils.isEmpty(fields)) {
            try {
                apiUrl += String.format("&fields=%s", URLEncoder.encode(fields, "UTF-8"));
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }

        HashMap<String, String> headers = new HashMap<>();
        if (!TextUtils.isEmpty(oauth)) {
            headers.put("Authorization", String.format("OAuth %s", oauth));
        }

        // Passes the result, API reply or error object, to HistoryResponse along with the context.
        JSONObject response = sendGet(context, apiUrl, headers);

        return new HistoryResponse(context, response);
    }
}

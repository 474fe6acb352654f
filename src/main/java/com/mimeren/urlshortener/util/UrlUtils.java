/*
 * String helpers for URLs: removing the http or https prefix and matching goo.gl links by regular
 * expression.
 */
package com.mimeren.urlshortener.util;

public final class UrlUtils {

    public static String stripProtocol(String url) {
        String longUrl = "";
        if(url != null) {
            // Every occurrence is removed, not only a leading one, and null gives "".
            longUrl = url.replace("http://", "")
                    .replace("https://", "");
        }
        return longUrl;
    }

    public static boolean isGooGlUrl(String url) {
        return url != null && url.matches("^(https?://)?goo.gl/.+");
    }

    public static boolean isGooGlPath(String url) {
        // The path allows only word characters and slashes, so goo.gl/abc_1 matches but goo.gl/a-b
        // does not.
        return url != null && url.matches("^(https?://)?goo.gl/[\\w/]+");

    }

    public static boolean isHttpUrl(String url) {
        return url != null && url.matches("^https?://.+");
    }
}

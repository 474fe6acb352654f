/*
 * Reads and writes plain text on the system clipboard. Honeycomb and later use the android.content
 * ClipboardManager; older versions use the deprecated android.text one. Reading returns "" rather
 * than null when nothing usable is found.
 */
package com.mimeren.urlshortener.util;

import android.annotation.SuppressLint;
import android.content.ClipData;
import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

public final class ClipboardUtils {

    @SuppressLint("NewApi")
    public static String getClipboardText(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            android.content.ClipboardManager clipboard =
                    (android.content.ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
            ClipData clip = clipboard.getPrimaryClip();
            if (clip != null) {
                // Only the first item of the clip is read; any further items are ignored.
                ClipData.Item item = clip.getItemAt(0);
                CharSequence itemText = item.getText();
                String text = itemText != null ? itemText.toString() : "";
                // If the first item has no text, its URI string is returned instead, e.g. a clip
                // holding only a content URI yields that URI as a string.
                if (TextUtils.isEmpty(text)) {
                    Uri itemUri = item.getUri();
                    if (itemUri != null) {
                        return itemUri.toString();
                    }
                }
                return text;
            }
            // With no primary clip the result is "".
            return "";
        }
        @SuppressWarnings("deprecation")
        android.text.ClipboardManager clipboard =
                (android.text.ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        CharSequence text = clipboard.getText();
        return text != null ? text.toString() : "";
    }

    @SuppressLint("NewApi")
    public static void setClipboardText(Context context, String text) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            android.content.ClipboardManager clipboard =
                    (android.content.ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
            // The text serves both as the clip's label and as its content.
            ClipData clip = ClipData.newPlainText(text, text);
            clipboard.setPrimaryClip(clip);
        } else {
            @SuppressWarnings("deprecation")
            android.text.ClipboardManager clipboard =
                    (android.text.ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
            clipboard.setText(text);
        }
    }
}

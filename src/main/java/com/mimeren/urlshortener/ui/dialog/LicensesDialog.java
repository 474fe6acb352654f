/*
 * Shows the bundled licenses HTML in a WebView inside an alert dialog, reading the raw resource
 * into a string before building the dialog.
 */
package com.mimeren.urlshortener.ui.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.webkit.WebView;

import com.mimeren.urlshortener.R;

import java.io.IOException;
import java.io.InputStream;

public final class LicensesDialog extends DialogFragment {

    @Override
    public final Dialog onCreateDialog(Bundle savedInstanceState) {
        final Context context = getActivity();

        // Reads the whole raw resource in one read sized by available(), then closes it. If reading
        // fails, result keeps its initial value.
        final InputStream is = context.getResources().openRawResource(R.raw.licenses_html);
        String result = "";
        try {
            // available() sizes the buffer; for an empty resource it is zero, and result becomes
            // an empty string.
            final byte[] buffer = new byte[is.available()];
            is.read(buffer);
            result = new String(buffer);
        } catch (final IOException e) {
            e.printStackTrace();
        } finally {
            try {
                is.close();
            } catch (final IOException e) {
                e.printStackTrace();
            }
        }

        final WebView wv = new WebView(context);
        // If reading failed, the empty result loads as a blank page and the dialog still opens.
        wv.loadDataWithBaseURL(null, result, "text/html", "utf-8", null);

        final AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setInverseBackgroundForced(true);
        builder.setTitle(R.string.open_source_license);
        builder.setView(wv);

        return builder.create();
    }

}

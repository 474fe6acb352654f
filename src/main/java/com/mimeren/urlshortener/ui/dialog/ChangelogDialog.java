/*
 * Builds a changelog dialog by walking the compiled changelog XML resource, adding a bold heading
 * for each release element and a bulleted line for each change inside it. The outer loop finds
 * release start tags. An inner loop then consumes that release's events up to its closing tag, so
 * the outer loop resumes after it. Parse errors are swallowed, and the dialog shows whatever views
 * were added before the failure.
 */
package com.mimeren.urlshortener.ui.dialog;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.content.res.XmlResourceParser;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mimeren.urlshortener.R;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParserException;

public final class ChangelogDialog extends DialogFragment {

    @Override
    @SuppressLint("InflateParams")
    public final Dialog onCreateDialog(Bundle savedInstanceState) {
        final Context context = getActivity();
        final LayoutInflater inflater = LayoutInflater.from(context);
        // No parent is given because the builder attaches the view to the dialog later; the lint
        // warning for that is suppressed above.
        final View view = inflater.inflate(R.layout.dialog_changelog, null);

        final LinearLayout linearLayout = (LinearLayout) view.findViewById(R.id.layout_changelog);

        final Resources resources = context.getResources();
        final XmlResourceParser parser = resources.getXml(R.xml.changelog);

        try {
            int eventType = parser.getEventType();

            // Only the first release heading gets no top padding; later headings get 30 pixels to
            // separate sections.
            boolean firstSection = true;

            // Iterate until the end of the document arrives
            while (eventType != XmlResourceParser.END_DOCUMENT) {
                if (eventType == XmlResourceParser.START_TAG) {
                    final String name = parser.getName();

                    if (name.equals("release")) {
                        // Obtain the attribute called "version"
                        final String release = parser.getAttributeValue(null, "version");

                        final TextView releaseTextView = new TextView(context);
                        final LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
                        releaseTextView.setLayoutParams(layoutParams);
                        releaseTextView.setText(release);
                        releaseTextView.setTextSize(17);
                        releaseTextView.setTypeface(null, Typeface.BOLD);

                        final int padding = firstSection ? 0 : 30;
                        releaseTextView.setPadding(0, padding, 0, 5);
                        linearLayout.addView(releaseTextView);

                        firstSection = false;

                        // Starts at the release start tag itself, which matches neither branch
                        // below, so the first next() moves inside the release.
                        int currentEvent = parser.getEventType();
                        // Iterate until the end of release arrives
                        while (true) {
                            // Change end tags are skipped, and the first other end tag stops the
                            // scan. For <release><change>A</change></release>, the events run:
                            // release start, change start, text "A" (added as "• A"), change end
                            // (skipped), release end (break). A closing tag of any other nested
                            // element would also end the scan early.
                            if (currentEvent == XmlResourceParser.END_TAG && !parser.getName().equals("change")) {
                                break;
                            } else if (currentEvent == XmlResourceParser.START_TAG
                                    && parser.getName().equals("change")) {
                                // In the next iteration the intern of the
                                // "change" node will be returned
                                currentEvent = parser.next();

                                final TextView changeTextView = new TextView(context);
                                changeTextView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
                                // After the next() above, the parser sits on the change's text,
                                // which getText returns for the bullet.
                                changeTextView.setText(String.format("\u2022 %s", parser.getText()));
                                changeTextView.setTextSize(16);
                                changeTextView.setPadding(20, 0, 0, 0);
                                linearLayout.addView(changeTextView);
                            }

                            currentEvent = parser.next();
                        }
                    }
                }

                eventType = parser.next();
            }
        } catch (XmlPullParserException e) {
        } catch (IOException e) {
        } finally {
            // The parser is closed whether parsing ends normally or through an exception.
            parser.close();
        }

        final AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setInverseBackgroundForced(true);

        builder.setView(view);
        builder.setTitle(R.string.changelog);
        builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public final void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        return builder.create();
    }

}

/*
 * Shows a help and feedback list with three actions: rating the app in a store app, writing an
 * email about the app, and opening a social profile page. The position of the tapped item picks
 * the branch in the click listener, so the order of the items must match the switch cases.
 */
package com.mimeren.urlshortener.ui.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

import com.mimeren.urlshortener.R;

import java.util.List;

public final class HelpDialog extends DialogFragment {

    @Override
    public final Dialog onCreateDialog(Bundle savedInstanceState) {

        final CharSequence[] items = {
                getActivity().getString(R.string.rate),
                getActivity().getString(R.string.send_an_email),
                getActivity().getString(R.string.follow_me_on_twitter)
        };

        final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(R.string.help_and_feedback);
        builder.setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public final void onClick(DialogInterface dialog, int which) {

                switch (which) {
                    case 0:
                        // Open the Play Store Intent for our app
                        final Uri playStore = Uri.parse("market://details?id=" + getActivity().getPackageName());
                        // The market URI names this app by its own package name, so it points at
                        // whatever package the app is installed under.
                        final Intent playStoreIntent = new Intent(Intent.ACTION_VIEW, playStore);

                        // Check if Google Play Store is installed on the device
                        final PackageManager manager = getActivity().getPackageManager();
                        final List<ResolveInfo> info = manager.queryIntentActivities(playStoreIntent, 0);
                        // When no activity can handle the market URI, the tap does nothing;
                        // starting an unhandled intent would throw ActivityNotFoundException.
                        if (info.size() > 0) {
                            getActivity().startActivity(playStoreIntent);
                        }

                        break;
                    case 1:
                        // SENDTO with a mailto URI limits the chooser to email apps, and the
                        // subject is the app name.
                        final Intent emailIntent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts(
                                "mailto", "support@mail.example", null));
                        emailIntent.putExtra(Intent.EXTRA_SUBJECT, getActivity().getString(R.string.app_name));
                        getActivity().startActivity(Intent.createChooser(emailIntent, "Send email..."));

                        break;
                    case 2:
                        final Uri twitter = Uri.parse("http://twitter.com/exampleuser");
                        final Intent twitterIntent = new Intent(Intent.ACTION_VIEW, twitter);
                        // Unlike the rating case, this starts the view intent without checking for
                        // a handler.
                        getActivity().startActivity(twitterIntent);

                        break;
                    default:
                        break;
                }
            }
        });

        return builder.create();
    }
}

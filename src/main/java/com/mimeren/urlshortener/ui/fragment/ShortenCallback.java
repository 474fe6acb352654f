/*
 * Handles the result of an InsertTask for ShortenFragment, writing straight to that fragment's
 * package-visible fields. On success it shows the short and long URL and generates a QR code for
 * the short URL. It also copies the short URL to the clipboard unless "auto_copy" is off. A first
 * 401 refreshes the token and resends the same long URL with a new callback. A second 401, a
 * failed refresh or any other error hides the result and shows a Snackbar. authRetried is cleared
 * on each final outcome, so the next submission may refresh once more.
 */
package com.mimeren.urlshortener.ui.fragment;

import android.support.design.widget.Snackbar;
import android.text.TextUtils;
import android.view.View;

import com.google.zxing.WriterException;
import com.mimeren.urlshortener.R;
import com.mimeren.urlshortener.service.AuthHelper;
import com.mimeren.urlshortener.model.parcel.ShortenResponse;
import com.mimeren.urlshortener.insert.InsertListener;
import com.mimeren.urlshortener.insert.InsertParams;
import com.mimeren.urlshortener.insert.InsertTask;
import com.mimeren.urlshortener.util.ClipboardUtils;
import com.mimeren.urlshortener.util.PreferencesUtils;
import com.mimeren.urlshortener.util.QrCodeGenerator;

final class ShortenCallback implements InsertListener {

    /**
     * The fragment whose views this callback updates, and the long URL kept so the request can be
     * resent unchanged.
     */
    final ShortenFragment fragment;
    final String longUrl;

    ShortenCallback(ShortenFragment fragment, String longUrl) {
        this.fragment = fragment;
        this.longUrl = longUrl;
    }

    @Override
    public void onInserted(ShortenResponse result) {
        if (result.hasError()) {
            // Example: the first 401 sets authRetried and refreshes the token. If the resent
            // request also gets a 401, the flag is already true, so the else branch shows the
            // error and clears it.
            if (result.error.code.equals("401") && !fragment.authRetried) {
                fragment.authRetried = true;
                AuthHelper.requestToken(
                        fragment.getActivity(),
                        PreferencesUtils.getString(fragment.getActivity(), "auth_token"),
                        new AuthHelper.AuthCallback() {
                            @Override
                            public void onToken(String token) {
                                if (!TextUtils.isEmpty(token)) {
                                    // Replaces shortenTask so the busy check and onPause() see the
                                    // resent task. The token is read again so the refreshed one is
                                    // sent.
                                    fragment.shortenTask = new InsertTask();
                                    fragment.shortenTask.execute(new InsertParams(
                                            fragment.getActivity(), longUrl,
                                            PreferencesUtils.getString(fragment.getActivity(), "auth_token"),
                                            "id,longUrl", new ShortenCallback(fragment, longUrl)));
                                } else {
                                    // With no token the cards stay hidden as submit left them;
                                    // only the progress bar is removed before the message.
                                    fragment.progressBar.setVisibility(View.GONE);
                                    // getView() is checked because a Snackbar cannot be shown without it.
                                    if (fragment.getView() != null) {
                                        Snackbar.make(
                                                fragment.getView(),
                                                fragment.getActivity().getString(R.string.error_getting_token),
                                                Snackbar.LENGTH_SHORT).show();
                                    }
                                    fragment.authRetried = false;
                                }
                            }
                        }
                );
            } else {
                // Clears any earlier result so only the error message is left.
                fragment.progressBar.setVisibility(View.GONE);
                fragment.shortUrlCard.setVisibility(View.GONE);
                fragment.qrCodeCard.setLayoutVisibility(View.GONE);

                if (fragment.getView() != null) {
                    Snackbar.make(fragment.getView(),
                            result.error.message,
                            Snackbar.LENGTH_LONG).show();
                }
                fragment.authRetried = false;
            }
        } else {
            fragment.progressBar.setVisibility(View.GONE);
            fragment.shortUrlCard.showUrls(result.shortUrl.getId(), result.shortUrl.getLongUrl());
            String shortUrl = result.shortUrl.getId();
            try {
                // If generation throws WriterException, showQrCode is skipped and the trace is
                // printed, but the clipboard step below still runs.
                fragment.qrCodeCard.showQrCode(shortUrl, QrCodeGenerator.generateQrCode(shortUrl), null);
            } catch (WriterException e) {
                e.printStackTrace();
            }

            // Copying is on unless the "auto_copy" preference is set to false.
            if (PreferencesUtils.getBoolean(fragment.getActivity(), "auto_copy", true)) {
                ClipboardUtils.setClipboardText(fragment.getActivity(), result.shortUrl.getId());
                if (fragment.getView() != null) {
                    Snackbar.make(fragment.getView(),
                            String.format(fragment.getString(R.string.copied_to_clipboard), result.shortUrl.getId()),
                            Snackbar.LENGTH_SHORT).show();
                }
            }
            fragment.authRetried = false;
        }
    }
}

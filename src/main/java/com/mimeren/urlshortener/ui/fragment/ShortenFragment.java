/*
 * Lets the user enter a long URL and shortens it. The input card's button starts an InsertTask
 * with the stored "auth_token" and the fields "id,longUrl", and ShortenCallback then updates this
 * fragment's package-private views, authRetried and shortenTask. The input text and the shown URLs
 * are saved and restored across recreation. On a fresh start, clipboard text is pasted in when the
 * "auto_paste" preference allows it and the URL checks pass. onPause() cancels a pending request,
 * and nothing restarts it.
 */
package com.mimeren.urlshortener.ui.fragment;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import com.mimeren.urlshortener.R;
import com.mimeren.urlshortener.insert.InsertParams;
import com.mimeren.urlshortener.insert.InsertTask;
import com.mimeren.urlshortener.ui.card.InsertUrlCard;
import com.mimeren.urlshortener.ui.card.QrCodeCard;
import com.mimeren.urlshortener.ui.card.ShortUrlCard;
import com.mimeren.urlshortener.util.ClipboardUtils;
import com.mimeren.urlshortener.util.KeyboardUtils;
import com.mimeren.urlshortener.util.PreferencesUtils;
import com.mimeren.urlshortener.util.UrlUtils;

public final class ShortenFragment extends Fragment {

    /**
     * Package-private so ShortenCallback can show or hide these views and track the auth retry.
     */
    ProgressBar progressBar = null;
    QrCodeCard qrCodeCard = null;
    ShortUrlCard shortUrlCard = null;
    private InsertUrlCard urlInputCard = null;
    boolean authRetried = false;
    /**
     * Replaced both here on submit and by ShortenCallback on a resend, so the busy check and
     * onPause() always see the latest request.
     */
    InsertTask shortenTask = null;

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_shorten, container, false);
        progressBar = (ProgressBar) v.findViewById(R.id.progress_bar_shorten);
        shortUrlCard = (ShortUrlCard) v.findViewById(R.id.short_url_card);
        urlInputCard = (InsertUrlCard) v.findViewById(R.id.insert_url_card);
        qrCodeCard = (QrCodeCard) getChildFragmentManager().findFragmentById(R.id.qr_code_card);

        urlInputCard.setOnClickListener(submitListener);
        urlInputCard.setButtonString(R.string.shorten);
        urlInputCard.setHintString(R.string.long_url_placeholder);

        // Restores the input and the URL card; the QR code card is not refilled here.
        if (savedInstanceState != null) {
            String myUrl = savedInstanceState.getString("inserted_url");
            String longUrl = savedInstanceState.getString("long_url");
            String shortUrl = savedInstanceState.getString("short_url");
            urlInputCard.set(myUrl);
            shortUrlCard.showUrls(shortUrl, longUrl);
        } else if (PreferencesUtils.getBoolean(getActivity(), "auto_paste", true)) {
            String clipboard = ClipboardUtils.getClipboardText(getActivity());
            // Pasted only if UrlUtils.isHttpUrl holds and UrlUtils.isGooGlUrl does not.
            if (!TextUtils.isEmpty(clipboard) && UrlUtils.isHttpUrl(clipboard) && !UrlUtils.isGooGlUrl(clipboard)) {
                urlInputCard.set(clipboard);
            }
        }

        return v;
    }

    private final View.OnClickListener submitListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Only performs requests when there aren't other active ones
            if (shortenTask == null ||
                    !shortenTask.getStatus().equals(AsyncTask.Status.RUNNING)) {
                KeyboardUtils.hideKeyboard(getActivity());
                progressBar.setVisibility(View.VISIBLE);
                shortUrlCard.setVisibility(View.GONE);
                qrCodeCard.setLayoutVisibility(View.GONE);
                // Captured once, so ShortenCallback can resend this exact text after a token
                // refresh even if the input changes.
                final String longUrl = urlInputCard.get();

                shortenTask = new InsertTask();
                shortenTask.execute(new InsertParams(getActivity(), longUrl,
                        PreferencesUtils.getString(getActivity(), "auth_token"),
                        "id,longUrl", new ShortenCallback(ShortenFragment.this, longUrl)));
            }
        }
    };

    @Override
    public final void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
        savedInstanceState.putString("inserted_url", urlInputCard.get());
        savedInstanceState.putString("long_url", shortUrlCard.getLongUrl());
        savedInstanceState.putString("short_url", shortUrlCard.getShortUrl());
    }

    @Override
    public final void onPause() {
        super.onPause();

        if (shortenTask != null) {
            // Cancels the request; since no onResume() restarts it, the user must submit again.
            shortenTask.cancel(true);
        }
    }
}

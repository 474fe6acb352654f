/*
 * Looks up click statistics for a short URL typed into InsertUrlCard. A tap on that card runs a
 * ShortenTask, and its listener either fills the short-URL, QR code and clicks cards or shows the
 * error message in a Snackbar. The typed text and the last stats are saved in instance state and
 * restored in onCreateView. Without saved state, clipboard text is pre-filled when the auto_paste
 * preference allows it. onPause cancels a pending task.
 */
package com.mimeren.urlshortener.ui.fragment;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import com.mimeren.urlshortener.R;
import com.mimeren.urlshortener.model.ShortUrlStats;
import com.mimeren.urlshortener.shorten.ShortenListener;
import com.mimeren.urlshortener.shorten.ShortenParams;
import com.mimeren.urlshortener.shorten.ShortenTask;
import com.mimeren.urlshortener.model.parcel.ShortUrlParcel;
import com.mimeren.urlshortener.ui.card.ClicksCard;
import com.mimeren.urlshortener.ui.card.InsertUrlCard;
import com.mimeren.urlshortener.ui.card.QrCodeCard;
import com.mimeren.urlshortener.ui.card.ShortUrlCard;
import com.mimeren.urlshortener.util.ClipboardUtils;
import com.mimeren.urlshortener.util.KeyboardUtils;
import com.mimeren.urlshortener.util.PreferencesUtils;
import com.mimeren.urlshortener.util.UrlUtils;

/**
 * Expand URL fragment.
 */
public final class ExpandFragment extends Fragment {
    /**
     * Target URL analytics.
     */
    ShortUrlStats analytics = null;

    /**
     * Progress bar resource.
     */
    ProgressBar progressBar = null;

    /**
     * Short URL card.
     */
    ShortUrlCard shortUrlCard = null;

    /**
     * QR code card.
     */
    QrCodeCard qrCodeCard = null;
    /**
     * Clicks card.
     */
    ClicksCard clicksCard = null;

    /**
     * Insert URL card.
     */
    private InsertUrlCard insertUrlCard = null;

    /**
     * Task used to expand urls.
     */
    private ShortenTask analyticsTask = null;

    /**
     * Click listener.
     */
    private final View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public final void onClick(final View v) {
            // A new request starts only when no task exists or the last one is not RUNNING, so
            // taps during a lookup are ignored.
            if (analyticsTask == null || !analyticsTask.getStatus().equals(
                    AsyncTask.Status.RUNNING)) {
                KeyboardUtils.hideKeyboard(getActivity());
                // Results from an earlier lookup are hidden before the new one starts, so they
                // never appear next to it.
                progressBar.setVisibility(View.VISIBLE);
                shortUrlCard.setVisibility(View.GONE);
                qrCodeCard.setLayoutVisibility(View.GONE);
                clicksCard.setVisibility(View.GONE);

                // Insert URL text
                final String url = insertUrlCard.get();

                // Request URL analytics
                analyticsTask = new ShortenTask();
                analyticsTask.execute(new ShortenParams(getActivity(), url,
                        "analytics/*/shortUrlClicks,created,longUrl,id,status",
                        new ShortenListener() {
                            @Override
                            public void onShortened(final ShortUrlParcel response) {
                                // On error all result cards stay hidden. The message is shown only
                                // while getView() is non-null.
                                if (response.hasError()) {
                                    // Hides the cards again in case they were shown between the
                                    // tap and the response.
                                    shortUrlCard.setVisibility(View.GONE);
                                    qrCodeCard.setLayoutVisibility(View.GONE);
                                    clicksCard.setVisibility(View.GONE);

                                    if (getView() != null) {
                                        Snackbar.make(getView(),
                                                response.error.message, Snackbar.LENGTH_LONG).show();
                                    }
                                } else {
                                    // The stats are kept in analytics so onSaveInstanceState can
                                    // save them; all three cards are filled from this one object.
                                    analytics = response.analytics;
                                    shortUrlCard.set(analytics);
                                    qrCodeCard.setQrCode(analytics);
                                    clicksCard.set(analytics);
                                }

                                // Reached on both outcomes, so the progress bar is always hidden
                                // once a response arrives.
                                progressBar.setVisibility(View.GONE);
                            }
                        })
                );
            }
        }
    };

    @Override
    public final View onCreateView(final LayoutInflater inflater, final ViewGroup container,
                        final Bundle savedInstanceState) {
        final View rootView = inflater.inflate(R.layout.fragment_expand, container,
                false);

        progressBar = (ProgressBar) rootView.findViewById(R.id.progress_bar_expand);
        shortUrlCard = (ShortUrlCard) rootView.findViewById(R.id.short_url_card);
        clicksCard = (ClicksCard) rootView.findViewById(R.id.clicks_card);
        insertUrlCard = (InsertUrlCard) rootView.findViewById(R.id.insert_url_card);
        // The QR code card is a child fragment, so it is found through the child fragment manager
        // rather than the view tree.
        qrCodeCard = (QrCodeCard) getChildFragmentManager().findFragmentById(R.id.qr_code_card);
        insertUrlCard.setOnClickListener(clickListener);
        insertUrlCard.setButtonString(R.string.get_analytics);
        insertUrlCard.setHintString(R.string.short_url_placeholder);

        // On restore, the saved stats refill the short URL and clicks cards without a new request.
        if (savedInstanceState != null) {
            // Put saved URL in field
            final String url = savedInstanceState.getString("short_url");

            // Parcels
            analytics = savedInstanceState.getParcelable("analytics");

            // URL
            insertUrlCard.set(url);

            // Analytics
            if (analytics != null) {
                shortUrlCard.set(analytics);

                clicksCard.set(analytics);
            }
        } else {
            // Auto insert clipboard
            if (PreferencesUtils.getBoolean(getActivity(), "auto_paste", true)) {
                // Get text from clipboard
                final String url = ClipboardUtils.getClipboardText(getActivity());

                // Insert URL in field
                if (UrlUtils.isGooGlPath(url)) {
                    // Only clipboard text that passes isGooGlPath is pasted; auto_paste counts as
                    // true when the preference is unset.
                    insertUrlCard.set(url);
                }
            }
        }

        return rootView;
    }

    @Override
    public final void onViewCreated(final View view, final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public final void onSaveInstanceState(final Bundle outState) {
        // Saves the field text as currently typed and the last stats, which may be null;
        // onCreateView reads the same two keys.
        super.onSaveInstanceState(outState);

        // Save URL material
        outState.putString("short_url", insertUrlCard.get());

        // Save analytics
        outState.putParcelable("analytics", analytics);
    }

    @Override
    public final void onPause() {
        super.onPause();

        if (analyticsTask != null) {
            // cancel(true) requests cancellation and interrupts the worker thread if it is already
            // running.
            analyticsTask.cancel(true);
        }
    }
}

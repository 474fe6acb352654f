/*
 * Shows the stats of one shortened URL, whose id comes from the fragment arguments under
 * "item_id". loadAnalytics() fetches the stats with a ShortenTask and a fields mask, then fills
 * the short URL, QR code and clicks cards. Errors go to an ErrorView, which is the parent fragment
 * or else the hosting activity, and come with a retry action that loads again after a one-second
 * delay. Fetched stats are kept in the saved instance state, so a recreated view shows them
 * without a new request. onPause() cancels a running load and onResume() restarts it.
 */
package com.mimeren.urlshortener.ui.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.mimeren.urlshortener.R;
import com.mimeren.urlshortener.model.ShortUrlStats;
import com.mimeren.urlshortener.model.parcel.ShortUrlParcel;
import com.mimeren.urlshortener.shorten.ShortenListener;
import com.mimeren.urlshortener.shorten.ShortenParams;
import com.mimeren.urlshortener.shorten.ShortenTask;
import com.mimeren.urlshortener.ui.view.ErrorView;
import com.mimeren.urlshortener.ui.card.ClicksCard;
import com.mimeren.urlshortener.ui.card.QrCodeCard;
import com.mimeren.urlshortener.ui.card.ShortUrlCard;

public final class HistoryDetailFragment extends Fragment {

    /**
     * Ignores every call; callback points here while no host is attached, so an error or hide that
     * arrives then has no effect.
     */
    private static ErrorView noOpCallback = new ErrorView() {
        @Override
        public final void showError(String res, String retry, View.OnClickListener retryListener) { }

        @Override
        public final void hide() { }
    };
    private String itemId = null;
    private ShortUrlStats analytics = null;
    private LinearLayout layout = null;
    private ProgressBar progressBar = null;
    private ShortUrlCard shortUrlCard = null;
    private QrCodeCard qrCodeCard = null;
    private ClicksCard clicksCard = null;
    private ShortenTask loadTask = null;
    private CountDownTimer retryTimer = null;
    /**
     * Starts as the no-op ErrorView and is swapped for the real host in onAttach(Activity).
     */
    private ErrorView callback = noOpCallback;

    /**
     * The cast requires the layout's parent to be a FrameLayout; clearing its gravity undoes
     * whatever positioning the layout XML gave it.
     */
    private void showAnalytics(ShortUrlStats analytics) {
        shortUrlCard.set(analytics);
        qrCodeCard.setQrCode(analytics);
        clicksCard.set(analytics);
        ((FrameLayout.LayoutParams) layout.getLayoutParams()).gravity = Gravity.NO_GRAVITY;
    }

    /**
     * Each call replaces loadTask, so onPause() cancels only the most recent load. The fields string
     * limits the response to click analytics plus created, longUrl, id and status.
     */
    private void loadAnalytics() {
        // Hides the three cards and shows the progress bar before the request starts.
        setLoading(true);
        loadTask = new ShortenTask();
        loadTask.execute(new ShortenParams(getActivity(), itemId,
                "analytics/*/shortUrlClicks,created,longUrl,id,status", new ShortenListener() {
            @Override
            public void onShortened(ShortUrlParcel result) {
                // Delivered, so there is nothing left for onPause to cancel.
                loadTask = null;
                // setLoading(false) leaves the cards and the progress bar hidden, so only the
                // host's error view shows.
                if (result.hasError()) {
                    setLoading(false);
                    callback.showError(
                            result.error.message,
                            getString(R.string.retry),
                            retryListener);
                } else {
                    // Kept in the field so onSaveInstanceState() can store it and a recreated view
                    // can skip the request.
                    analytics = result.analytics;
                    progressBar.setVisibility(View.GONE);
                    showAnalytics(analytics);
                }
            }
        }));
    }

    /**
     * The cards are hidden whatever status is; status only decides the progress bar, and the cards
     * come back only through showAnalytics().
     */
    private void setLoading(boolean status) {
        shortUrlCard.setVisibility(View.GONE);
        qrCodeCard.setLayoutVisibility(View.GONE);
        clicksCard.setVisibility(View.GONE);
        progressBar.setVisibility(status ? View.VISIBLE : View.GONE);
    }

    private final View.OnClickListener retryListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            setLoading(true);
            callback.hide();

            // With the interval equal to the total, onTick does no work and onFinish fires once,
            // about one second later. The timer is kept in retryTimer so onDetach() can cancel it.
            retryTimer = new CountDownTimer(1000L, 1000L) {
                public void onTick(long millisUntilFinished) { }
                public void onFinish() {
                    loadAnalytics();
                }
            }.start();
        }
    };

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_history_detail, container, false);
        progressBar = (ProgressBar) v.findViewById(R.id.progress_bar_history_detail);
        layout = (LinearLayout) v.findViewById(R.id.layout_history_detail);
        clicksCard = (ClicksCard) v.findViewById(R.id.clicks_card);
        shortUrlCard = (ShortUrlCard) v.findViewById(R.id.short_url_card);
        // The QR code card is a child fragment, so it is looked up through the child fragment
        // manager, not the view tree.
        qrCodeCard = (QrCodeCard) getChildFragmentManager().findFragmentById(R.id.qr_code_card);
        return v;
    }

    @Override
    public final void onDetach() {
        super.onDetach();
        callback = noOpCallback;
        // A retry still waiting must not load into the detached fragment.
        if (retryTimer != null) {
            retryTimer.cancel();
        }
    }

    @Override
    public final void onAttach(Activity activity) {
        super.onAttach(activity);

        // A parent fragment takes precedence over the activity; whichever one is chosen must
        // implement ErrorView, or the cast throws ClassCastException.
        if (getParentFragment() != null) {
            callback = (ErrorView) getParentFragment();
        } else {
            callback = (ErrorView) getActivity();
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // getArguments() must not be null here; without "item_id", itemId stays null and the
        // request is sent with it.
        if (getArguments().containsKey("item_id")) {
            itemId = getArguments().getString("item_id");
        }
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Stats saved in onSaveInstanceState() are reused, so recreating the view does not fetch again; a missing
        // entry starts a new load.
        if (savedInstanceState != null) {
            analytics = savedInstanceState.getParcelable("analytics");
        }

        if (analytics == null) {
            loadAnalytics();
        } else {
            showAnalytics(analytics);
        }
    }

    @Override
    public final void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // Stored even when null, and a null entry makes onViewCreated start a new load.
        outState.putParcelable("analytics", analytics);
    }

    @Override
    public final void onResume() {
        super.onResume();

        // The load that onPause cut off starts again.
        if (loadTask != null && loadTask.isCancelled()) {
            loadAnalytics();
        }
    }

    @Override
    public final void onPause() {
        super.onPause();

        // The reference is kept after cancelling, so onResume() can find the cancelled task and
        // load again.
        if (loadTask != null) {
            loadTask.cancel(true);
        }
    }
}

/*
 * Shows the signed-in user's shortened URLs as a paged list. loadPage() reads the token stored
 * under "auth_token", fetches one page with a FetchTask starting at nextPageToken, and appends the
 * items to the HistoryAdapter. The scroll listener asks for the next page when the user nears the
 * end of the list. A 401 triggers one token refresh through AuthHelper, guarded by authRetried.
 * Other errors, an empty history and a missing token show the ErrorCard with a retry or sign-in
 * action. The list and the page token survive recreation; onPause() cancels a load and onResume()
 * restarts it.
 */
package com.mimeren.urlshortener.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import com.mimeren.urlshortener.R;
import com.mimeren.urlshortener.service.AuthHelper;
import com.mimeren.urlshortener.model.ShortUrlStats;
import com.mimeren.urlshortener.model.parcel.HistoryResponse;
import com.mimeren.urlshortener.fetch.FetchListener;
import com.mimeren.urlshortener.fetch.FetchParams;
import com.mimeren.urlshortener.fetch.FetchTask;
import com.mimeren.urlshortener.ui.activity.HistoryDetailActivity;
import com.mimeren.urlshortener.ui.activity.SignInActivity;
import com.mimeren.urlshortener.ui.adapter.HistoryAdapter;
import com.mimeren.urlshortener.ui.card.ErrorCard;
import com.mimeren.urlshortener.util.PreferencesUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class HistoryListFragment extends Fragment {

    private ProgressBar progressBar = null;
    private RecyclerView recyclerView;
    private HistoryAdapter adapter;
    private ErrorCard errorCard;
    /**
     * Set after one token refresh on a 401, so a second 401 shows an error instead of looping. It
     * is cleared by showError() and by a successful page, so a later 401 can refresh again.
     */
    private boolean authRetried = false;
    /**
     * Reset to -1 on sign-in and carried through the saved instance state.
     */
    private int position = -1;
    /**
     * Null means no token is known yet, and the scroll listener treats that as more pages. An
     * empty string means the last page was reached.
     */
    private String nextPageToken = null;
    private FetchTask loadTask = null;
    private CountDownTimer retryTimer = null;
    /**
     * Kept in a field so the scroll listener can ask it for the last visible position.
     */
    private LinearLayoutManager layoutManager;

    private void showLoading() {
        recyclerView.setVisibility(View.GONE);
        progressBar.setVisibility(View.VISIBLE);
        errorCard.setVisibility(View.GONE);
    }

    private void showError(String error, String actionString, View.OnClickListener listener) {
        recyclerView.setVisibility(View.GONE);
        progressBar.setVisibility(View.GONE);
        errorCard.setVisibility(View.VISIBLE);
        errorCard.showError(error, actionString, listener);
        // Each shown error ends the current auth attempt, so the next request may refresh the
        // token again.
        authRetried = false;
    }

    /**
     * Example: a response with 30 items and a token appends them after the earlier items and keeps
     * the footer. A response with a null or empty token also hides the footer, and nothing here
     * turns it back on.
     */
    private void showItems(List<ShortUrlStats> urls, String nextPageToken) {
        // Appends rather than replaces; a caller that starts over must clear adapter.urls first,
        // as the sign-in result does.
        adapter.urls.addAll(urls);
        adapter.notifyDataSetChanged();
        recyclerView.setVisibility(View.VISIBLE);
        progressBar.setVisibility(View.GONE);
        errorCard.setVisibility(View.GONE);

        this.nextPageToken = nextPageToken;
        if (TextUtils.isEmpty(this.nextPageToken)) {
            adapter.showFooter = false;
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Checks if the user is logged in, otherwise displays a 'you must be logged in' message.
     * @return true if the user is logged in, false otherwise
     */
    private boolean ensureSignedIn(String authToken) {
        // Both null and empty count as signed out; the error card then offers sign-in through
        // signInListener.
        boolean status = true;

        if (TextUtils.isEmpty(authToken)) {
            showError(getString(R.string.no_account), getString(R.string.sign_in), signInListener);
            status = false;
        }

        return status;
    }

    private void loadPage() {
        // The value stored under "auth_token" is what is checked for sign-in and sent as the
        // OAuth token.
        final String authToken = PreferencesUtils.getString(getActivity(), "auth_token");
        // When signed out, no task is created and loadTask keeps whatever it held before.
        if (ensureSignedIn(authToken)) {
            loadTask = new FetchTask();
            loadTask.execute(new FetchParams(getActivity(),
                    authToken,
                    nextPageToken,
                    "items(created,longUrl,id,analytics/allTime/shortUrlClicks),nextPageToken,totalItems",
                    new FetchListener() {
                        @Override
                        public void onFetched(HistoryResponse result) {
                            // Delivered, so there is nothing left for onPause to cancel.
                            loadTask = null;
                            if (result.hasError()) {
                                // Only the first 401 of an attempt refreshes the token. The token
                                // given to onToken is only tested for emptiness, because
                                // loadPage() reads "auth_token" from the preferences again.
                                if (result.error.code.equals("401") && !authRetried) {
                                    authRetried = true;
                                    AuthHelper.requestToken(getActivity(),
                                            PreferencesUtils.getString(getActivity(), "auth_token"),
                                            new AuthHelper.AuthCallback() {
                                                @Override
                                                public void onToken(String token) {
                                                    if (!TextUtils.isEmpty(token)) {
                                                        loadPage();
                                                    } else {
                                                        showError(
                                                                getString(R.string.error_getting_token),
                                                                getString(R.string.retry),
                                                                retryListener);
                                                    }
                                                }

                                                @Override
                                                public void onNoAccount() {
                                                    showError(getString(R.string.no_account), getString(R.string.sign_in), signInListener);
                                                }
                                            }
                                    );
                                } else {
                                    // A second 401 lands here as well, and showError() clears
                                    // authRetried.
                                    showError(result.error.message, getString(R.string.retry), retryListener);
                                }
                            } else {
                                // An empty history uses the error card with an empty action string
                                // and a null listener, so it offers no action.
                                if (result.result.totalItems == 0) {
                                    showError(getString(R.string.history_empty), "", null);
                                } else {
                                    // addAll copies the elements, so the read-only view does not
                                    // stop later pages from being appended.
                                    showItems(
                                            Collections.unmodifiableList(result.result.items),
                                            result.result.nextPageToken);
                                }
                                authRetried = false;
                            }
                        }
                    }));
        }
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_history_list, container, false);
        // Opens the detail screen with the item's id under "item_id", the key
        // HistoryDetailFragment reads; a null item is ignored.
        adapter = new HistoryAdapter(new HistoryAdapter.OnUrlClickListener() {
            @Override
            public void onUrlClick(ShortUrlStats url) {
                if (url != null) {
                    final Intent intent = new Intent(getActivity(), HistoryDetailActivity.class);
                    intent.putExtra("item_id", url.getId());
                    // Request code -1 is not handled in onActivityResult(int, int, Intent), so the result of the
                    // detail screen is ignored.
                    startActivityForResult(intent, -1);
                }
            }
        });
        layoutManager = new LinearLayoutManager(getActivity());

        recyclerView = (RecyclerView) v.findViewById(R.id.recycler_view);
        // Declares that item changes do not change the RecyclerView's own size.
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        recyclerView.addOnScrollListener(scrollListener);

        progressBar = (ProgressBar) v.findViewById(R.id.progress_bar_history);
        errorCard = (ErrorCard) v.findViewById(R.id.error_card);
        return v;
    }

    private final RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            // Only performs requests when there aren't active ones
            if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                // Example: with getItemCount() at 50 the threshold is 30, so stopping with
                // position 30 or later visible loads the next page. With fewer than 20 items the
                // threshold is negative, so any idle scroll qualifies.
                if ((nextPageToken == null || nextPageToken.length() != 0) && // There are more pages
                        layoutManager.findLastVisibleItemPosition() >= adapter.getItemCount() - 20 && // We reached the threshold
                        (loadTask == null || loadTask.getStatus().equals(AsyncTask.Status.FINISHED))) { // There aren't active tasks
                    loadPage();
                }
            }
        }
    };

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only successful results are handled; the sign-in result must carry extras, or
        // getExtras() returns null and the call fails.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 1: // SignIn
                    String accountName = data.getExtras().getString("KEY_ACCOUNT_NAME");
                    if (!TextUtils.isEmpty(accountName)) {
                        // Resets paging and empties the adapter, so the first page for the new
                        // account replaces the old list instead of being appended to it.
                        position = -1;
                        nextPageToken = null;
                        adapter.urls.clear();
                        showLoading();
                        loadPage();
                    }
                    break;
            }
        }
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Recover items if there were any in memory
        ArrayList<ShortUrlStats> urls = null;
        if (savedInstanceState != null) {
            // Restores what onSaveInstanceState() stored.
            urls = savedInstanceState.getParcelableArrayList("item_list");
            nextPageToken = savedInstanceState.getString("next_page_token");
            position = savedInstanceState.getInt("position");
        }
        // A missing or empty saved list starts a fresh load; loadPage() itself shows the sign-in
        // message when no token is stored.
        if (urls == null || urls.size() == 0) {
            loadPage();
        } else if (ensureSignedIn(PreferencesUtils.getString(getActivity(), "auth_token"))) {
            showItems(urls, nextPageToken);
        }
    }

    @Override
    public final void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // putParcelableArrayList needs an ArrayList, so the adapter's list is copied into a new
        // one.
        outState.putParcelableArrayList("item_list", new ArrayList<>(
                Collections.unmodifiableList(adapter.urls)));
        outState.putString("next_page_token", nextPageToken);
        outState.putInt("position", position);
    }

    @Override
    public final void onResume() {
        super.onResume();
        // Re-checks the account on every call, so a sign-out elsewhere shows the sign-in message;
        // it does not reload the list, but restarts the load that onPause cut off.
        if (ensureSignedIn(PreferencesUtils.getString(getActivity(), "auth_token"))
                && loadTask != null && loadTask.isCancelled()) {
            loadPage();
        }
    }

    @Override
    public final void onPause() {
        super.onPause();

        if (loadTask != null) {
            // The reference is kept after cancelling, so onResume() can see isCancelled() and load
            // again.
            loadTask.cancel(true);
        }
    }

    private final View.OnClickListener signInListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Intent signInIntent = new Intent(getActivity(), SignInActivity.class);
            // Request code 1 is the one onActivityResult(int, int, Intent) acts on.
            startActivityForResult(signInIntent, 1);
        }
    };

    private final View.OnClickListener retryListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            showLoading();
            // With the interval equal to the total, onFinish fires once after about one second;
            // the timer is kept so onDetach() can cancel it.
            retryTimer = new CountDownTimer(1000L, 1000L) {
                public void onTick(long millisUntilFinished) { }
                public void onFinish() {
                    loadPage();
                }
            }.start();
        }
    };

    @Override
    public final void onDetach() {
        super.onDetach();
        // A retry still waiting must not load into the detached fragment.
        if (retryTimer != null) {
            retryTimer.cancel();
        }
    }
}

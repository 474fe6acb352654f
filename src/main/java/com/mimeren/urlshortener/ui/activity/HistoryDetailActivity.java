/*
 * Hosts HistoryDetailFragment for a single short URL and shows the error card in place of the
 * fragment's container when an error is reported. The URL comes either from a VIEW intent, meaning
 * a link was opened, or from the "item_id" extra. The URL and the up-button flag are saved across
 * recreation. The fragment is added only on the first creation, because after that the fragment
 * manager restores it.
 */
package com.mimeren.urlshortener.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;

import com.mimeren.urlshortener.R;
import com.mimeren.urlshortener.ui.card.ErrorCard;
import com.mimeren.urlshortener.ui.fragment.HistoryDetailFragment;
import com.mimeren.urlshortener.ui.view.ErrorView;
import com.mimeren.urlshortener.util.UrlUtils;

/**
 * The ErrorView methods toggle between the detail container and the error card, so only one of the
 * two is visible at a time.
 */
public class HistoryDetailActivity extends AppCompatActivity implements ErrorView {
    private FrameLayout detailContainer;
    private ErrorCard errorCard;

    /**
     * Shown in the title with its protocol stripped and passed to the fragment as "item_id"; it is
     * saved as "short_url".
     */
    private String shortUrl = "";
    /**
     * Cleared when the screen is opened from a link, so that no up arrow is shown; saved so that a
     * recreated screen keeps the same choice.
     */
    boolean displayHomeAsUp = true;

    @Override public final void showError(String message, String actionLabel, View.OnClickListener action) {
        detailContainer.setVisibility(View.GONE);
        errorCard.showError(message, actionLabel, action);
    }

    /**
     * hide() makes the container visible again before hiding the card, which reverses showError.
     */
    @Override public final void hide() {
        detailContainer.setVisibility(View.VISIBLE);
        errorCard.setVisibility(View.GONE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_history_detail);
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        detailContainer = (FrameLayout) findViewById(R.id.item_detail_container);
        errorCard = (ErrorCard) findViewById(R.id.error_card);

        if (savedInstanceState == null) {
            // If the activity is started from an intent-filter, get the URI.
            Intent intent = getIntent();
            String action = intent.getAction();
            // A VIEW action carries the URL as intent data, so the full data URI is used as the
            // short URL.
            if (action != null && action.equals(Intent.ACTION_VIEW)) {
                shortUrl = intent.getData().toString();
                displayHomeAsUp = false;
            } else {
                shortUrl = intent.getStringExtra("item_id");
            }
            // Create the detail fragment and add it to the activity
            // using a fragment transaction.
            Bundle arguments = new Bundle();
            arguments.putString("item_id", shortUrl);
            HistoryDetailFragment fragment = new HistoryDetailFragment();
            fragment.setArguments(arguments);
            // Adding the fragment again on recreation would place a second copy in the container,
            // which is why this branch runs only when there is no saved state.
            getSupportFragmentManager().beginTransaction().add(R.id.item_detail_container, fragment).commit();
        } else {
            shortUrl = savedInstanceState.getString("short_url");
            displayHomeAsUp = savedInstanceState.getBoolean("display_home_as_up_enabled");
        }

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            // R.string.short_url_analytics is used as a format string whose placeholder receives
            // the URL without its protocol.
            actionBar.setTitle(String.format(getString(R.string.short_url_analytics), UrlUtils.stripProtocol(shortUrl)));
            actionBar.setDisplayHomeAsUpEnabled(displayHomeAsUp);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = true;

        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                break;
            default:
                result = super.onOptionsItemSelected(item);
                break;
        }
        return result;
    }

    /**
     * Save instance variables before them go destroyed.
     * @param outState Bundle in which to place your saved state.
     * @see #onCreate(Bundle)
     * @see #onRestoreInstanceState(Bundle)
     * @see #onPostCreate(Bundle)
     * @see View#onSaveInstanceState()
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("short_url", shortUrl);
        outState.putBoolean("display_home_as_up_enabled", displayHomeAsUp);
    }
}

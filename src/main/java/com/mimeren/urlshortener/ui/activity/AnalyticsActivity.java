/*
 * Shows click analytics for one short URL in a tabbed pager, with an action bar drop-down that
 * picks the time interval to chart. The analytics are fetched once through ShortenTask and kept in
 * analyticsData. They are saved with the selected interval across recreation, so a rotation
 * redraws from the saved copy instead of fetching again. onPause cancels a running request but
 * keeps its reference, and onResume starts a new request only when that reference is a cancelled
 * task. A failed request hides the pager and tabs and shows an error card whose retry button
 * reloads after a one-second pause.
 */
package com.mimeren.urlshortener.ui.activity;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.TypedValue;
import android.view.MenuItem;
import android.view.View;
import android.widget.ProgressBar;

import com.mimeren.urlshortener.R;
import com.mimeren.urlshortener.model.ShortUrlStats;
import com.mimeren.urlshortener.model.parcel.ShortUrlParcel;
import com.mimeren.urlshortener.shorten.ShortenListener;
import com.mimeren.urlshortener.shorten.ShortenParams;
import com.mimeren.urlshortener.shorten.ShortenTask;
import com.mimeren.urlshortener.ui.adapter.AnalyticsPagerAdapter;
import com.mimeren.urlshortener.ui.adapter.NavigationListAdapter;
import com.mimeren.urlshortener.ui.card.ErrorCard;
import com.mimeren.urlshortener.ui.fragment.AnalyticsDetailFragment;
import com.mimeren.urlshortener.util.UrlUtils;

import java.util.ArrayList;
import java.util.Arrays;

public class AnalyticsActivity extends AppCompatActivity {
    private TabLayout tabLayout = null;
    private ViewPager viewPager = null;
    private AnalyticsPagerAdapter pagerAdapter = null;
    private ProgressBar progressBar = null;
    /**
     * Short URL from the "item_id" extra, used both as the id of the analytics request and, with
     * its protocol stripped, as the drop-down's label.
     */
    private String itemId = null;
    /**
     * Index of the chosen drop-down row, which also serves as the interval index pushed to the
     * adapter and its fragments; saved in onSaveInstanceState.
     */
    private int selectedNavigationItem = 0;
    /**
     * Null until a request succeeds or a saved copy is restored; onCreate fetches only while it is
     * still null.
     */
    private ShortUrlStats analyticsData = null;
    private ErrorCard errorCard = null;
    /**
     * Holds the pending request; set to null once a response is delivered, so onPause and onResume
     * act only on an unfinished request.
     */
    private ShortenTask analyticsTask = null;

    /**
     * Listen for navigation changes.
     */
    private final ActionBar.OnNavigationListener navigationListener = new ActionBar.OnNavigationListener() {
        @Override
        public boolean onNavigationItemSelected(int position, long id) {
            selectedNavigationItem = position;
            // The row position is used directly as the interval, so the order of
            // R.array.interval_arrays has to match the intervals the adapter and fragments expect.
            int interval = pagerAdapter.selectedInterval = selectedNavigationItem;
            // Update every fragment already created by the adapter.
            for (int i = 0; i < pagerAdapter.fragments.size(); i++) {
                int key = pagerAdapter.fragments.keyAt(i);
                AnalyticsDetailFragment fragment = pagerAdapter.fragments.get(key);
                // The interval is set before loadChart so the redraw uses the newly chosen period.
                fragment.selectedInterval = interval;
                fragment.loadChart();
            }
            return true;
        }
    };

    /**
     * Listen for retry by user.
     */
    private final View.OnClickListener retryListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            progressBar.setVisibility(View.VISIBLE);
            errorCard.setVisibility(View.GONE);
            // The total time and the tick interval are both 1000 ms, so onTick does no useful work
            // and the reload starts once, about one second after the tap, while the progress bar
            // is showing.
            new CountDownTimer(1000, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {}

                @Override
                public void onFinish() {
                    loadAnalytics();
                }
            }.start();
        }
    };

    /**
     * Load the analytics data for the selected URL.
     */
    private void loadAnalytics() {
        analyticsTask = new ShortenTask();
        // The field selector limits the response to the click count and the referrer, country,
        // browser and platform breakdowns that the pager's tabs display.
        analyticsTask.execute(new ShortenParams(this, itemId, "analytics/*(shortUrlClicks,referrers,countries,browsers,platforms)", new ShortenListener() {
            @Override
            public void onShortened(ShortUrlParcel response) {
                // Delivered, so there is nothing left for onPause to cancel.
                analyticsTask = null;
                // On success the data is kept for onSaveInstanceState and handed to the adapter
                // before the tabs and pager become visible.
                if (!response.hasError()) {
                    analyticsData = response.analytics;
                    progressBar.setVisibility(View.GONE);
                    pagerAdapter.setUrl(analyticsData);
                    tabLayout.setVisibility(View.VISIBLE);
                    viewPager.setVisibility(View.VISIBLE);
                } else {
                    progressBar.setVisibility(View.GONE);
                    tabLayout.setVisibility(View.GONE);
                    viewPager.setVisibility(View.GONE);
                    // The error card's retry button calls retryListener, which runs loadAnalytics
                    // again.
                    errorCard.showError(response.error.message, getString(R.string.retry), retryListener);
                }
            }
        }));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_analytics);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        // Get the short URL passed to this activity.
        Bundle arguments = getIntent().getExtras();
        // Without this extra, itemId stays null, and that null goes to both the request and the
        // drop-down label.
        if (arguments.containsKey("item_id")) {
            itemId = arguments.getString("item_id");
        }

        // Restore savedInstanceState if available.
        if (savedInstanceState != null) {
            // On the first launch this bundle is null, so analyticsData stays null and a fetch
            // starts at the end of onCreate.
            analyticsData = savedInstanceState.getParcelable("analytics");
            selectedNavigationItem = savedInstanceState.getInt("selected_navigation_item");
        }

        // Prepare the ViewPager adapter.
        pagerAdapter = new AnalyticsPagerAdapter(this, getSupportFragmentManager());

        // Bind views.
        progressBar = (ProgressBar) findViewById(R.id.progress_bar_analytics);
        errorCard = (ErrorCard) findViewById(R.id.error_card);
        viewPager = (ViewPager) findViewById(R.id.view_pager);
        viewPager.setAdapter(pagerAdapter);
        // This converts 4 dp to pixels for the current screen density, truncating any fraction;
        // for example, a density of 2.0 gives 8 px between pages.
        int marginPixels = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, getResources().getDisplayMetrics()); // 4dp.
        viewPager.setPageMargin(marginPixels);
        tabLayout = (TabLayout) findViewById(R.id.tab_layout);
        // The tabs are built from the adapter's pages through the ViewPager, so the adapter has to
        // be set on the pager first.
        tabLayout.setupWithViewPager(viewPager);

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowTitleEnabled(false);
            // List navigation turns the action bar into the interval drop-down, which replaces the
            // hidden title.
            actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_LIST);
            actionBar.setElevation(0.0f);
        }
        ArrayList<String> navigationList = new ArrayList<>(Arrays.asList(getResources().getStringArray(R.array.interval_arrays)));
        actionBar.setListNavigationCallbacks(new NavigationListAdapter(UrlUtils.stripProtocol(itemId), navigationList), navigationListener);
        // This restores the interval chosen before recreation; the value is 0 on a first launch.
        actionBar.setSelectedNavigationItem(selectedNavigationItem);

        // Load the analytics data.
        if (analyticsData == null) {
            loadAnalytics();
        } else {
            // Restored data is drawn straight away, and no request is made.
            pagerAdapter.setUrl(analyticsData);
        }
    }

    /**
     * Hook the up button.
     */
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
     * Restart the request that onPause stopped.
     */
    @Override
    protected void onResume() {
        super.onResume();
        // A task that onPause cancelled is still referenced here, so it is replaced by a fresh
        // request; a task that already delivered has been set to null and is not repeated.
        if (analyticsTask != null && analyticsTask.isCancelled()) {
            loadAnalytics();
        }
    }

    /**
     * Stop ongoing requests.
     */
    @Override
    protected void onPause() {
        super.onPause();
        // cancel(true) keeps the reference in analyticsTask, which is what lets onResume see the
        // cancelled task and restart it.
        if (analyticsTask != null) {
            analyticsTask.cancel(true);
        }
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
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        outState.putInt("selected_navigation_item", selectedNavigationItem);
        // analyticsData may still be null if no request has succeeded yet; in that case the
        // restored value is null and the new instance fetches again.
        outState.putParcelable("analytics", analyticsData);
    }
}

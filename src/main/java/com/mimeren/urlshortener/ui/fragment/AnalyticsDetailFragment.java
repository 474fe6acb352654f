/*
 * Shows one breakdown of a short URL's stats for one time interval, as a table of rows from
 * AnalyticsDetailAdapter and a pie chart, or as an empty-state text. newInstance stores the
 * section, interval and stats in the arguments. onCreate reads them back, from saved state unless
 * setInitialSavedState has set restoring. onCreateView then finds the views and calls loadChart,
 * which picks one map and hands it to showChart. onCreate must run first so the fields loadChart
 * reads are set.
 */
package com.mimeren.urlshortener.ui.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.CardView;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TableLayout;
import android.widget.TextView;

import com.mimeren.urlshortener.R;
import com.mimeren.urlshortener.model.ShortUrlStats;
import com.mimeren.urlshortener.ui.adapter.AnalyticsDetailAdapter;
import com.mimeren.urlshortener.ui.control.AnalyticsChartPie;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * Analytics detail fragment.
 */
public final class AnalyticsDetailFragment extends Fragment {
    /**
     * Fragment restoring status.
     */
    private boolean restoring = false;

    /**
     * Section number.
     */
    private int sectionNumber = 0;

    /**
     * Selected interval.
     */
    public int selectedInterval = 0;

    /**
     * Target URL analytics.
     */
    public ShortUrlStats analytics = null;

    /**
     * Chart card.
     */
    private CardView chartCard = null;

    /**
     * Chart container.
     */
    private LinearLayout chartContainer = null;

    /**
     * Pie chart card.
     */
    private CardView pieCard = null;

    /**
     * Progress bar resource.
     */
    private ProgressBar progressBar = null;

    /**
     * Chart table layout.
     */
    private TableLayout tableLayout = null;

    /**
     * Empty text view.
     */
    private TextView emptyText = null;

    /**
     * Pie chart.
     */
    private AnalyticsChartPie pieChart = null;

    /**
     * Creates a new instance.
     *
     * @return New instance
     */
    public static AnalyticsDetailFragment newInstance(final int section,
                                                      final int selectedInterval, final ShortUrlStats stats) {
        final AnalyticsDetailFragment f = new AnalyticsDetailFragment();
        final Bundle b = new Bundle();
        // These keys must match the ones read in onCreate and written when state is saved.
        b.putInt("section_number", section);
        b.putInt("selected_interval", selectedInterval);
        b.putParcelable("analytics", stats);

        f.setArguments(b);

        return f;
    }

    /**
     * Shows the right part of the chart depending on the given values.
     *
     * @param values Data
     */
    private void showChart(final Map<String, Long> values) {
        // Hide progress bar
        progressBar.setVisibility(View.GONE);

        // The cast needs chartContainer to sit in a FrameLayout; both branches below change the
        // gravity on this params object.
        final FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) chartContainer
                .getLayoutParams();

        // Show card only if there is data
        if (values.size() > 0) {
            // Clearing first stops rows from an earlier call piling up when showChart runs again.
            tableLayout.removeAllViews();

            // Put data into the table layout
            final AnalyticsDetailAdapter adapter = new AnalyticsDetailAdapter(getActivity(), values);

            // Each row is built without a recycled view or parent and added in adapter order.
            for (int i = 0; i < adapter.getCount(); i++) {
                final View v = adapter.getView(i, null, null);
                tableLayout.addView(v);
            }

            // Set up pie chart
            // Determine remaining height
            DisplayMetrics metrics = getActivity().getResources().getDisplayMetrics();
            // The chart's height limit is the screen height minus status bar, action bar and tab
            // strip. For example, 1920 - 75 - 168 - 144 = 1533, and the chart then measures at
            // most 85% of that.
            int height = metrics.heightPixels;

            Activity activity = getActivity();
            // The status bar height is looked up by name among the platform dimension resources;
            // an id of 0 means not found and counts as no status bar.
            int resourceId = activity.getResources().getIdentifier("status_bar_height", "dimen",
                    "android");
            int statusBarHeight = resourceId > 0 ? activity.getResources().getDimensionPixelSize
                    (resourceId) : 0;
            height -= statusBarHeight;

            TypedValue outValue = new TypedValue();
            // actionBarSize is resolved from the activity theme and converted from a complex
            // dimension to pixels; an unresolved attribute counts as 0.
            int actionBarHeight = activity.getTheme().resolveAttribute(R
                    .attr.actionBarSize, outValue, true) ? TypedValue.complexToDimensionPixelSize
                    (outValue.data, activity.getResources().getDisplayMetrics()) : 0;
            height -= actionBarHeight;

            int tabStripHeight = (int) getActivity().getResources().getDimension(
                    R.dimen.tab_strip_height);

            height -= tabStripHeight;

            // Show pie chart
            pieChart.setHeight(height);
            // setValues resets the selected sector to the first entry and redraws; the background
            // colour set next is read only when the chart draws.
            pieChart.setValues(values);
            pieChart.setBackgroundColor(ContextCompat.getColor(getActivity(),
                    R.color.cardview_light_background));

            // Show card
            lp.gravity = Gravity.NO_GRAVITY;
            // With data, the container gravity is cleared and both cards are shown; without data,
            // it is centred so the empty text stands in the middle.
            chartCard.setVisibility(View.VISIBLE);
            pieCard.setVisibility(View.VISIBLE);
            emptyText.setVisibility(View.GONE);
        } else {
            // Show empty text
            lp.gravity = Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL;
            chartCard.setVisibility(View.GONE);
            pieCard.setVisibility(View.GONE);
            emptyText.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public final View onCreateView(final LayoutInflater inflater, final ViewGroup container,
                        final Bundle savedInstanceState) {
        // Not attached to container here, since the fragment manager attaches the returned view.
        final View rootView = inflater.inflate(R.layout.fragment_analytics_detail, container,
                false);

        emptyText = (TextView) rootView.findViewById(R.id.text_view_empty_analytics);
        chartCard = (CardView) rootView.findViewById(R.id.linear_layout_analytics_base);
        chartContainer = (LinearLayout) rootView
                .findViewById(R.id.linear_layout_outer_analytics_base);
        pieCard = (CardView) rootView.findViewById(R.id.linear_layout_chart_pie);
        progressBar = (ProgressBar) rootView.findViewById(R.id.progress_bar_analytics_base);
        tableLayout = (TableLayout) rootView.findViewById(R.id.table_layout);
        pieChart = (AnalyticsChartPie) rootView.findViewById(R.id.chart_pie);

        // Runs after the lookups because loadChart and showChart use these views; with null
        // analytics nothing is touched.
        loadChart();

        return rootView;
    }

    @Override
    public final void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Once restoring is set, savedInstanceState is ignored and getArguments() is read instead.
        final Bundle saved = savedInstanceState != null && !restoring ? savedInstanceState
                : getArguments();

        // These fields must be set before onCreateView, which calls loadChart with them.
        analytics = saved.getParcelable("analytics");
        selectedInterval = saved.getInt("selected_interval");
        sectionNumber = saved.getInt("section_number");
    }

    @Override
    public final void setInitialSavedState(final Fragment.SavedState state) {
        super.setInitialSavedState(state);

        // Makes onCreate read its values from getArguments() rather than from savedInstanceState.
        restoring = true;
    }

    /**
     * Loads the right chart depending on the stats (section number and selected interval number).
     */
    public final void loadChart() {
        // Sections 0 to 3 pick countries, browsers, platforms or referrers, and intervals 0 to 4
        // pick allTime, month, week, day or twoHours. For example, section 2 with interval 3 shows
        // analytics.day.platforms. Any other number keeps the empty HashMap, so showChart shows
        // the empty text.
        if (analytics != null) {
            Map<String, Long> data = new HashMap<String, Long>();

            // Get data
            if (sectionNumber == 3) {
                if (selectedInterval == 0) {
                    // The wrapper makes any write through data throw
                    // UnsupportedOperationException, while reads go to the stats map itself.
                    data = Collections.unmodifiableMap(analytics.allTime.referrers);
                } else if (selectedInterval == 1) {
                    data = Collections.unmodifiableMap(analytics.month.referrers);
                } else if (selectedInterval == 2) {
                    data = Collections.unmodifiableMap(analytics.week.referrers);
                } else if (selectedInterval == 3) {
                    data = Collections.unmodifiableMap(analytics.day.referrers);
                } else if (selectedInterval == 4) {
                    data = Collections.unmodifiableMap(analytics.twoHours.referrers);
                }
            } else if (sectionNumber == 0) {
                if (selectedInterval == 0) {
                    data = Collections.unmodifiableMap(analytics.allTime.countries);
                } else if (selectedInterval == 1) {
                    data = Collections.unmodifiableMap(analytics.month.countries);
                } else if (selectedInterval == 2) {
                    data = Collections.unmodifiableMap(analytics.week.countries);
                } else if (selectedInterval == 3) {
                    data = Collections.unmodifiableMap(analytics.day.countries);
                } else if (selectedInterval == 4) {
                    data = Collections.unmodifiableMap(analytics.twoHours.countries);
                }
            } else if (sectionNumber == 2) {
                if (selectedInterval == 0) {
                    data = Collections.unmodifiableMap(analytics.allTime.platforms);
                } else if (selectedInterval == 1) {
                    data = Collections.unmodifiableMap(analytics.month.platforms);
                } else if (selectedInterval == 2) {
                    data = Collections.unmodifiableMap(analytics.week.platforms);
                } else if (selectedInterval == 3) {
                    data = Collections.unmodifiableMap(analytics.day.platforms);
                } else if (selectedInterval == 4) {
                    data = Collections.unmodifiableMap(analytics.twoHours.platforms);
                }
            } else if (sectionNumber == 1) {
                if (selectedInterval == 0) {
                    data = Collections.unmodifiableMap(analytics.allTime.browsers);
                } else if (selectedInterval == 1) {
                    data = Collections.unmodifiableMap(analytics.month.browsers);
                } else if (selectedInterval == 2) {
                    data = Collections.unmodifiableMap(analytics.week.browsers);
                } else if (selectedInterval == 3) {
                    data = Collections.unmodifiableMap(analytics.day.browsers);
                } else if (selectedInterval == 4) {
                    data = Collections.unmodifiableMap(analytics.twoHours.browsers);
                }
            }

            // data is never null here: each branch either wraps a map or keeps the empty one, and
            // showChart calls values.size() on it.
            showChart(data);
        }
    }

    @Override
    public final void onSaveInstanceState(final Bundle outState) {
        super.onSaveInstanceState(outState);

        // Uses the same keys that newInstance writes and onCreate reads.
        outState.putParcelable("analytics", analytics);
        // Together with the parcel above, these are the three values onCreate reads back when the
        // fragment is recreated.
        outState.putInt("section_number", sectionNumber);
        outState.putInt("selected_interval", selectedInterval);
    }
}

/*
 * Tests the analytics screens of the app against a local API server. Each test shortens a URL with
 * a direct API call, records clicks by visiting it, then opens one of three screens: the Analytics
 * tab, the advanced statistics activity or the history detail activity. It checks the cards,
 * tables and error cards that screen shows. AppTest helpers run the main looper until a condition
 * holds and can hold back the AsyncTasks an action starts, which lets tests make a reply arrive
 * late or drop a load as if the screen had been left.
 */
package com.mimeren.urlshortener;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.mimeren.urlshortener.ui.activity.AnalyticsActivity;
import com.mimeren.urlshortener.ui.activity.HistoryDetailActivity;
import com.mimeren.urlshortener.ui.activity.MainActivity;
import com.mimeren.urlshortener.ui.adapter.AnalyticsPagerAdapter;

import java.net.URL;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/** Expanding a short URL, its advanced statistics and its history detail. */
public class AnalyticsTest extends AppTest {
    private static final String LONG_URL = "https://example.com/some/long/page";
    /**
     * A short URL the server never issued, so looking it up gives a Not Found error.
     */
    private static final String UNKNOWN = "http://goo.gl/nothere";

    /** Shortens LONG_URL through the API and visits it from three different browsers. */
    private String clickedUrl() throws Exception {
        // A null token sends no Authorization header, so the URL belongs to no signed-in user.
        String id = post(LONG_URL, null);
        // The three visits set the counts the statistics tests expect. Two send a German
        // Accept-Language and share one referrer host, giving counts of 2 and 1. Each uses a
        // different browser and platform, so those pages show 1 per row.
        visit(id, "https://www.example.com/a", "Mozilla/5.0 (Windows NT 10.0) Chrome/120.0 Safari/537.36", "de-DE,de;q=0.9");
        visit(id, "http://news.example.org/", "Mozilla/5.0 (X11; Linux x86_64) Gecko/20100101 Firefox/121.0", "en-US");
        visit(id, "https://www.example.com/b", "Mozilla/5.0 (iPhone) Version/17.0 Mobile/15E148 Safari/604.1", "de-DE");
        return id;
    }

    /** "name=count" of each row of a table of adapter_analytics_detail rows. */
    private static List<String> rows(View table) {
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < ((ViewGroup) table).getChildCount(); i++) {
            View row = ((ViewGroup) table).getChildAt(i);
            // Each row becomes its name and count joined by '=', for example Germany=2, so a whole
            // table compares as a list of strings.
            rows.add(text(row, R.id.text_view_analytics_base_name) + "=" + text(row, R.id.text_view_analytics_base_count));
        }
        return rows;
    }

    private static void assertCards(View root, String shortUrl) {
        assertEquals(shortUrl, text(root, R.id.text_view_short_url));
        assertEquals(LONG_URL, text(root, R.id.text_view_long_url));
        assertTrue(shown(root.findViewById(R.id.text_view_created)));
        assertTrue(text(root, R.id.text_view_created).startsWith("Created on "));
        assertTrue(shown(root.findViewById(R.id.layout_qr_code)));
        assertNotNull(((ImageView) root.findViewById(R.id.image_view_qr_code)).getDrawable());
        assertTrue(shown(root.findViewById(R.id.linear_layout_clicks)));
        // All three clicks happen moments before the check, so every period down to the last two
        // hours shows 3.
        assertEquals(Arrays.asList("All time=3", "Month=3", "Week=3", "Day=3", "Two hours=3"),
                rows(root.findViewById(R.id.table_layout_clicks)));
    }

    @Test
    public void expandShowsUrlCardQrCodeAndClicksPerPeriod() throws Exception {
        String shortUrl = clickedUrl();
        View screen = open(Robolectric.buildActivity(MainActivity.class).setup().get(), R.id.navigation_item_analytics);
        submit(screen, shortUrl);
        // The expand request runs on a background task, so the card shows only after the main
        // looper has handled its reply.
        await(() -> shown(screen.findViewById(R.id.layout_short_url)));
        assertCards(screen, shortUrl);
        assertFalse(shown(screen.findViewById(R.id.progress_bar_expand)));
    }

    @Test
    public void expandErrorsShowTheirMessageInASnackbar() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        View screen = open(activity, R.id.navigation_item_analytics);
        // Three failures on one screen. Input without a scheme gives the invalid short URL text,
        // an unknown short URL gives the server's Not Found message, and with no active network
        // the no connection text shows.
        submit(screen, "example.com/x");
        await(() -> snackbar(activity, activity.getString(R.string.short_url_invalid)));
        submit(screen, UNKNOWN);
        await(() -> snackbar(activity, "Not Found"));
        setOnline(false);
        submit(screen, "goo.gl/abcdef");
        await(() -> snackbar(activity, activity.getString(R.string.no_connection)));
        assertFalse(shown(screen.findViewById(R.id.progress_bar_expand)));
    }

    @Test
    public void advancedStatisticsShowEachBreakdownPerInterval() throws Exception {
        String shortUrl = clickedUrl();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        View screen = open(main, R.id.navigation_item_analytics);
        submit(screen, shortUrl);
        await(() -> shown(screen.findViewById(R.id.linear_layout_clicks)));
        screen.findViewById(R.id.button_advanced_statistics).performClick();
        // Robolectric only records the started intent, so the test builds AnalyticsActivity from
        // it.
        Intent started = shadowOf(main).getNextStartedActivity();
        assertEquals(AnalyticsActivity.class.getName(), started.getComponent().getClassName());
        // as on a phone, the reply comes after the first pages are laid out
        ActivityController<AnalyticsActivity> controller = Robolectric.buildActivity(AnalyticsActivity.class, started);
        // setup runs with its AsyncTasks held back, and they go to the thread pool only
        // afterwards, so the statistics reply lands after the tabs are laid out.
        holdingTasks(controller::setup).forEach(AsyncTask.THREAD_POOL_EXECUTOR::execute);
        AnalyticsActivity activity = controller.get();

        String[][] expected = {{"Countries", "Germany=2", "United States=1"},
                {"Browsers", "Chrome=1", "Firefox=1", "Safari=1"}, {"Platforms", "Linux=1", "Windows=1", "iPhone=1"},
                {"Referrers", "www.example.com=2", "news.example.org=1"}};
        TabLayout tabs = activity.findViewById(R.id.tab_layout);
        // Positions 4 and 0 of interval_arrays. All clicks are recent, so both show the same rows.
        // The await waits for the toolbar subtitle to end with the chosen label in capitals before
        // any tab is read.
        for (int interval : new int[] {4, 0}) {
            activity.getSupportActionBar().setSelectedNavigationItem(interval);
            String label = activity.getResources().getStringArray(R.array.interval_arrays)[interval];
            await(() -> text(activity.findViewById(R.id.toolbar), R.id.navigation_list_subtitle).endsWith(label.toUpperCase()));
            for (int tab = 0; tab < 4; tab++) {
                String[] page = expected[tab];
                // Each tab in turn is selected, its title is checked, and the table is awaited
                // until its rows, taken as a set, match that page of expected.
                tabs.getTabAt(tab).select();
                assertEquals(page[0], tabs.getTabAt(tab).getText());
                // rows of equal counts come in no set order (ModelTest checks the sorting)
                await(() -> new HashSet<>(rows(table(activity))).equals(
                        new HashSet<>(Arrays.asList(page).subList(1, page.length))));
                assertTrue(shown(table(activity)));
            }
        }
        assertFalse(shown(activity.findViewById(R.id.progress_bar_analytics)));
    }

    @Test
    public void statisticsLeftWhileLoadingLoadAgainOnReturn() throws Exception {
        String shortUrl = clickedUrl();
        ActivityController<AnalyticsActivity> analytics = Robolectric.buildActivity(AnalyticsActivity.class,
                new Intent().putExtra("item_id", shortUrl));
        // The tasks held from setup are dropped, never run, so the first load never finishes. The
        // await passes only if pause and resume start the load again, and the same holds for the
        // detail activity below.
        holdingTasks(analytics::setup);
        analytics.pause().resume();
        await(() -> shown(analytics.get().findViewById(R.id.view_pager)) && rows(table(analytics.get())).contains("Germany=2"));

        ActivityController<HistoryDetailActivity> detail = Robolectric.buildActivity(HistoryDetailActivity.class,
                new Intent().putExtra("item_id", shortUrl));
        holdingTasks(detail::setup);
        detail.pause().resume();
        await(() -> shown(detail.get().findViewById(R.id.layout_short_url)));
        assertCards(detail.get().findViewById(R.id.item_detail_container), shortUrl);
    }

    /** The table of the tab page in view. */
    private static View table(AppCompatActivity activity) {
        ViewPager pager = activity.findViewById(R.id.view_pager);
        // Reads the adapter's fragments at the pager's current position; that fragment's view must
        // already exist.
        return ((AnalyticsPagerAdapter) pager.getAdapter()).fragments.get(pager.getCurrentItem()).getView()
                .findViewById(R.id.table_layout);
    }

    @Test
    public void advancedStatisticsErrorShowsCardWhoseRetryReloads() throws Exception {
        String shortUrl = clickedUrl();
        // With no active network at setup, the first load fails with the no connection text and
        // the pager stays hidden.
        setOnline(false);
        AnalyticsActivity activity = Robolectric.buildActivity(AnalyticsActivity.class,
                new Intent().putExtra("item_id", shortUrl)).setup().get();
        View error = activity.findViewById(R.id.error_card);
        await(() -> shown(error));
        assertEquals(activity.getString(R.string.no_connection), text(error, R.id.text_view_card_error));
        assertFalse(shown(activity.findViewById(R.id.view_pager)));
        setOnline(true);
        assertEquals("Retry", text(error, R.id.button_card_error).trim());
        error.findViewById(R.id.button_card_error).performClick();
        // Retry hides the error card straight away, before the new reply comes back.
        assertFalse(shown(error));
        await(() -> shown(activity.findViewById(R.id.view_pager))
                && rows(table(activity)).contains("Germany=2"));
    }

    @Test
    public void historyDetailShowsCardsFromItemIdAndViewIntent() throws Exception {
        String shortUrl = clickedUrl();
        // Both ways of opening the detail must show the same cards: an item_id extra, and a VIEW
        // intent with the short URL as its data.
        for (Intent intent : new Intent[] {new Intent().putExtra("item_id", shortUrl),
                new Intent(Intent.ACTION_VIEW, Uri.parse(shortUrl))}) {
            HistoryDetailActivity activity = Robolectric.buildActivity(HistoryDetailActivity.class, intent).setup().get();
            View root = activity.findViewById(R.id.item_detail_container);
            await(() -> shown(root.findViewById(R.id.layout_short_url)));
            assertCards(root, shortUrl);
            assertEquals("Analytics for " + shortUrl.replace("http://", ""), activity.getSupportActionBar().getTitle());
            assertEquals(intent.getAction() == null,
                    (activity.getSupportActionBar().getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP) != 0);
        }
    }

    @Test
    public void historyDetailErrorShowsCardWithRetry() throws Exception {
        HistoryDetailActivity activity = Robolectric.buildActivity(HistoryDetailActivity.class,
                new Intent().putExtra("item_id", UNKNOWN)).setup().get();
        View error = activity.findViewById(R.id.error_card);
        await(() -> shown(error));
        assertEquals("Not Found", text(error, R.id.text_view_card_error));
        assertFalse(shown(activity.findViewById(R.id.item_detail_container)));
        assertEquals("Retry", text(error, R.id.button_card_error).trim());
        // Retry hides the card, and since the URL is still unknown the new request fails and the
        // card shows again.
        error.findViewById(R.id.button_card_error).performClick();
        assertFalse(shown(error));
        await(() -> shown(error));
    }

    @Test
    public void historyDetailLeftBeforeARetryIsDueSendsNoRequest() throws Exception {
        ActivityController<HistoryDetailActivity> controller = Robolectric.buildActivity(HistoryDetailActivity.class,
                new Intent().putExtra("item_id", UNKNOWN)).setup();
        View error = controller.get().findViewById(R.id.error_card);
        await(() -> shown(error));
        error.findViewById(R.id.button_card_error).performClick();
        controller.pause().stop().destroy();
        // holdingTasks returns the tasks started while two seconds of looper time passed after
        // destroy; 0 means the pending retry sent no request.
        assertEquals(0, holdingTasks(() -> shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))).size());
    }
}

/*
 * Drives MainActivity through its navigation drawer, toolbar menu and help dialog, and checks
 * titles, which fragment is shown, the intents started and the status bar color. Each test gets
 * its activity from start(), inherited from AppTest. Started intents are read from the Robolectric
 * shadow, which hands back each recorded intent once, so a test reads them in the order the clicks
 * happened. The dialog helper idles the main looper after each click so that posted work has run
 * before the assertions look at the result.
 */
package com.mimeren.urlshortener;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.view.ActionMode;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;

import com.mimeren.urlshortener.ui.activity.MainActivity;
import com.mimeren.urlshortener.ui.activity.SettingsActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

public class MainActivityTest extends AppTest {

    @Test
    public void startShowsShortenAndNavigationSwitchesScreens() {
        // Confirms the running application is the app's own App class before any screen is
        // checked.
        assertTrue(RuntimeEnvironment.getApplication() instanceof App);
        MainActivity activity = start();
        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        assertEquals("Shorten", toolbar.getTitle().toString());
        // Shorten is the screen showing at launch, so its URL input card must already be visible
        // before any navigation.
        Fragment shorten = screen(activity, R.id.navigation_item_shorten);
        assertTrue(shown(shorten.getView().findViewById(R.id.insert_url_card)));

        // Each select switches screens and checks the new title and visibility; the assertion
        // after it checks that the screen left behind was hidden rather than kept on top.
        Fragment analytics = select(activity, R.id.navigation_item_analytics, "Analytics");
        assertFalse(shown(shorten.getView()));
        Fragment history = select(activity, R.id.navigation_item_my_history, "History");
        assertFalse(shown(analytics.getView()));
        // assertSame shows that going back to Shorten reuses the same fragment instance instead of
        // creating a new one.
        assertSame(shorten, select(activity, R.id.navigation_item_shorten, "Shorten"));
        assertFalse(shown(history.getView()));

        // The menu indexes below depend on Settings coming first and Help & feedback second.
        Menu menu = toolbar.getMenu();
        assertEquals("Settings", menu.getItem(0).getTitle().toString());
        assertEquals("Help & feedback", menu.getItem(1).getTitle().toString());
        // performIdentifierAction returns true only when the item was handled; the handler must
        // then start SettingsActivity.
        assertTrue(menu.performIdentifierAction(R.id.action_settings, 0));
        assertEquals(SettingsActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * Opens a drawer item with AppTest.open, checks that the toolbar title and the item's fragment
     * match, and returns that fragment so the caller can later check that it was hidden.
     */
    private static Fragment select(MainActivity activity, int itemId, String title) {
        open(activity, itemId);
        assertEquals(title, ((Toolbar) activity.findViewById(R.id.toolbar)).getTitle().toString());
        assertTrue(shown(screen(activity, itemId).getView()));
        return screen(activity, itemId);
    }

    @Test
    public void helpDialogStartsRateEmailAndTwitter() {
        // Builds the market intent the Rate item is expected to start, so that it can be
        // registered with the package manager below.
        MainActivity activity = start();
        Intent market = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + activity.getPackageName()));
        // Nothing resolves the market URI yet, so the Rate item starts no activity and the next
        // started intent is null.
        clickHelpItem(activity, 0, "Rate the app");
        assertNull(shadowOf(activity).getNextStartedActivity());

        ResolveInfo store = new ResolveInfo();
        store.activityInfo = new ActivityInfo();
        // Registering a ResolveInfo for exactly this intent makes the market URI resolvable, so
        // the same click must now start a VIEW intent with the same data.
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(market, store);
        clickHelpItem(activity, 0, "Rate the app");
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, started.getAction());
        assertEquals(market.getData(), started.getData());

        // The email goes through a chooser; the SENDTO intent itself sits in EXTRA_INTENT, with a
        // mailto URI and the app name as subject.
        clickHelpItem(activity, 1, "Send an email");
        started = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, started.getAction());
        Intent email = started.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SENDTO, email.getAction());
        assertEquals("mailto", email.getData().getScheme());
        assertEquals("URL Shortener", email.getStringExtra(Intent.EXTRA_SUBJECT));

        clickHelpItem(activity, 2, "Follow me on Twitter");
        started = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, started.getAction());
        assertEquals("http://twitter.com/exampleuser", started.getDataString());
    }

    /**
     * Opens Help & feedback from the toolbar, checks that the dialog lists exactly three items
     * with the expected label at index, then clicks that item. Each call opens a new dialog, which
     * is why Rate can be clicked twice.
     */
    private static void clickHelpItem(MainActivity activity, int index, String item) {
        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        assertTrue(toolbar.getMenu().performIdentifierAction(R.id.action_help_and_feedback, 0));
        // Idling runs the work posted by the menu action, so getLatestAlertDialog returns the
        // dialog just opened.
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(3, shadowOf(dialog).getItems().length);
        assertEquals(item, shadowOf(dialog).getItems()[index].toString());
        shadowOf(dialog).clickOnItem(index);
        // Idling again lets the item's handler start its activity before the caller reads the next
        // started intent.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** StatusBarUtils tints only if the framework bool config_enableTranslucentDecor is true; SDK 35 lacks it. */
    @Test
    public void actionModeLeavesStatusBarWithoutTranslucentDecor() {
        MainActivity activity = start();
        // getIdentifier returns 0 for a resource that does not exist, which proves the
        // precondition in the comment above holds here.
        assertEquals(0, activity.getResources().getIdentifier("config_enableTranslucentDecor", "bool", "android"));
        // The status bar must carry status_bar_layer at launch and keep it while an action mode
        // starts and ends, because no tinting applies.
        int color = activity.getResources().getColor(R.color.status_bar_layer);
        assertEquals(color, activity.getWindow().getStatusBarColor());
        // onCreateActionMode must return true, otherwise startSupportActionMode returns null and
        // no mode starts.
        ActionMode mode = activity.startSupportActionMode(new ActionMode.Callback() {
            @Override public boolean onCreateActionMode(ActionMode mode, Menu menu) { return true; }
            @Override public boolean onPrepareActionMode(ActionMode mode, Menu menu) { return false; }
            @Override public boolean onActionItemClicked(ActionMode mode, MenuItem item) { return false; }
            @Override public void onDestroyActionMode(ActionMode mode) { }
        });
        assertNotNull(mode);
        assertEquals(color, activity.getWindow().getStatusBarColor());
        // Ending the mode must not bring in a different color either.
        mode.finish();
        assertEquals(color, activity.getWindow().getStatusBarColor());
    }
}

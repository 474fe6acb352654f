/*
 * Checks the settings screen's preferences and that its switches change what the Shorten screen
 * does. settings() builds a new SettingsActivity on every call, so a fragment built after shared
 * preferences change shows the stored value. click() clicks a preference and returns the dialog it
 * opened. The switch test depends on the changed preferences still being in effect when
 * MainActivity is started again.
 */
package com.mimeren.urlshortener;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v7.preference.SwitchPreferenceCompat;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mimeren.urlshortener.ui.activity.MainActivity;
import com.mimeren.urlshortener.ui.activity.SettingsActivity;
import com.mimeren.urlshortener.ui.fragment.SettingsFragment;
import com.mimeren.urlshortener.ui.fragment.ShortenFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

public class SettingsTest extends AppTest {

    /**
     * Builds and sets up a new SettingsActivity and returns the fragment in its container, so each
     * call reads the preferences as they are stored at that moment.
     */
    private static SettingsFragment settings() {
        SettingsActivity activity = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        return (SettingsFragment) activity.getSupportFragmentManager().findFragmentById(R.id.container);
    }

    private static AlertDialog click(SettingsFragment settings, String key) {
        settings.findPreference(key).performClick();
        // Idling lets the dialog opened by the click show before getLatestAlertDialog is read.
        shadowOf(Looper.getMainLooper()).idle();
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    @Test
    public void settingsShowVersionChangelogLicensesAndAccount() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        SettingsFragment settings = settings();
        // The three behaviour toggles must be switch preferences, so that a click flips them.
        for (String key : new String[] {"auto_paste", "auto_copy", "remove_protocol"}) {
            assertTrue(key, settings.findPreference(key) instanceof SwitchPreferenceCompat);
        }
        // The expected summary is built from the installed package's versionName, so the check
        // follows the build rather than a fixed number.
        String versionName = app.getPackageManager().getPackageInfo(app.getPackageName(), 0).versionName;
        assertEquals("Version " + versionName, settings.findPreference("version").getSummary().toString());
        assertEquals("Not signed in", settings.findPreference("account_name").getSummary().toString());

        AlertDialog changelog = click(settings, "changelog");
        LinearLayout lines = changelog.findViewById(R.id.layout_changelog);
        // Six rows: a version header, then bullet lines; row 0 is "1.0" and row 5 is the last
        // bullet.
        assertEquals(6, lines.getChildCount());
        assertEquals("1.0", line(lines, 0));
        assertEquals("\u2022 First release", line(lines, 1));
        assertEquals("\u2022 History of your short URLs when signed in", line(lines, 5));
        changelog.dismiss();

        AlertDialog licenses = click(settings, "open_source_licenses");
        assertEquals("Open-source licenses", shadowOf(licenses).getTitle().toString());
        // The licenses dialog holds a WebView as the first child of its custom view, filled with
        // HTML through loadDataWithBaseURL.
        WebView web = (WebView) ((ViewGroup) licenses.findViewById(android.R.id.custom)).getChildAt(0);
        assertTrue(shadowOf(web).getLastLoadDataWithBaseURL().data.contains("<html"));

        // commit writes synchronously, so the new fragment built on the next line reads the
        // account name as its summary.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("account_name", "ann@example.com").commit();
        assertEquals("ann@example.com", settings().findPreference("account_name").getSummary().toString());
    }

    @Test
    public void switchesTakeEffectOnShortenAndShare() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        ((ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE))
                .setPrimaryClip(ClipData.newPlainText("url", "http://example.com/pasted"));
        // The URL on the clipboard before launch is pasted into the input while auto_paste is at
        // its default.
        MainActivity main = start();
        assertEquals("http://example.com/pasted", input(main));

        SettingsFragment settings = settings();
        // Each click flips one switch, turning auto_paste off and remove_protocol on for the next
        // MainActivity started.
        settings.findPreference("auto_paste").performClick();
        settings.findPreference("remove_protocol").performClick();
        main = start();
        // With auto_paste off, the input stays empty although the clipboard still holds the URL.
        assertEquals("", input(main));

        ShortenFragment shorten = shorten(main, "http://example.com/long");
        String shortUrl = text(shorten.getView(), R.id.text_view_short_url);
        shorten.getView().findViewById(R.id.button_share_short_url).performClick();
        Intent share = shadowOf(main).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(shortUrl.substring("http://".length()), share.getStringExtra(Intent.EXTRA_TEXT));
    }

    private static String line(LinearLayout lines, int index) {
        return ((TextView) lines.getChildAt(index)).getText().toString();
    }

    /**
     * Reads the text of the Shorten screen's URL input.
     */
    private static String input(MainActivity main) {
        return text(screen(main, R.id.navigation_item_shorten).getView(), R.id.edit_text_insert_url);
    }
}

package com.mimeren.urlshortener;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.mimeren.urlshortener.ui.activity.IntentActivity;
import com.mimeren.urlshortener.ui.activity.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Jobs 2, 7 and 8: shorten a URL on the Shorten screen, from another app's share, copy and share it. */
public class ShortenTest extends AppTest {

    /** Types the URL into the Shorten screen and presses Shorten; returns the screen's view. */
    static View shorten(MainActivity activity, String url) {
        View root = activity.getSupportFragmentManager()
                .findFragmentByTag(String.valueOf(R.id.navigation_item_shorten)).getView();
        ((EditText) root.findViewById(R.id.edit_text_insert_url)).setText(url);
        root.findViewById(R.id.button_insert_url).performClick();
        return root;
    }

    /** The text of the snackbar shown last, or null. */
    static String snackbar(Activity activity) {
        TextView view = activity.getWindow().getDecorView().findViewById(android.support.design.R.id.snackbar_text);
        return view == null ? null : view.getText().toString();
    }

    static String clipboard() {
        ClipboardManager clipboard = (ClipboardManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CLIPBOARD_SERVICE);
        return clipboard.hasPrimaryClip() ? clipboard.getPrimaryClip().getItemAt(0).getText().toString() : "";
    }

    @Test
    public void shortensUrlIntoCardsAndClipboard() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        final View root = shorten(activity, "https://example.com/a/long/page");
        await(() -> shown(root.findViewById(R.id.text_view_short_url)));

        String shortUrl = text(root, R.id.text_view_short_url);
        assertTrue(shortUrl, shortUrl.matches("http://goo\\.gl/\\w+"));
        assertEquals("https://example.com/a/long/page", text(root, R.id.text_view_long_url));
        assertTrue(shown(root.findViewById(R.id.image_view_qr_code)));
        assertEquals(shortUrl, clipboard());
        assertEquals(activity.getString(R.string.copied_to_clipboard, shortUrl), snackbar(activity));
    }

    @Test
    public void invalidUrlsAndNoConnectionShowTheErrorSnackbar() throws Exception {
        final MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        shorten(activity, "");
        await(() -> snackbar(activity) != null);
        assertEquals(activity.getString(R.string.long_url_invalid), snackbar(activity));

        final View root = shorten(activity, "ftp://example.com/file");
        await(() -> "Invalid Value".equals(snackbar(activity)));
        assertTrue(!shown(root.findViewById(R.id.text_view_short_url)));

        ConnectivityManager connectivity = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(connectivity).setActiveNetworkInfo(null);
        shorten(activity, "https://example.com/");
        await(() -> activity.getString(R.string.no_connection).equals(snackbar(activity)));
    }

    @Test
    public void expiredTokenIsRefreshedOnceAndTheUrlShortenedAgain() throws Exception {
        signIn("ann@example.com");
        String oldToken = pref("auth_token");
        server.expireToken(oldToken);

        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        final View root = shorten(activity, "https://example.com/after-expiry");
        await(() -> shown(root.findViewById(R.id.text_view_short_url)));
        assertNotEquals(oldToken, pref("auth_token"));
        assertTrue(pref("auth_token").startsWith("ann@example.com#"));
    }

    @Test
    public void copyAndShareButtonsOfTheShortUrlCard() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        final View root = shorten(activity, "https://example.com/copy-me");
        await(() -> shown(root.findViewById(R.id.button_copy_short_url)));
        String shortUrl = text(root, R.id.text_view_short_url);
        ((ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE)).setText("");

        root.findViewById(R.id.button_copy_short_url).performClick();
        assertEquals(shortUrl, clipboard());

        root.findViewById(R.id.button_share_short_url).performClick();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals(shortUrl, share.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void sharedTextIsShortenedAndSharedOn() throws Exception {
        final IntentActivity activity = Robolectric.buildActivity(IntentActivity.class,
                new Intent(Intent.ACTION_SEND).setType("text/plain")
                        .putExtra(Intent.EXTRA_TEXT, "https://example.com/shared")
                        .putExtra(Intent.EXTRA_SUBJECT, "A page")).setup().get();
        await(activity::isFinishing);

        Intent share = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).matches("http://goo\\.gl/\\w+"));
        assertEquals("A page", share.getStringExtra(Intent.EXTRA_SUBJECT));
    }

    @Test
    public void sharedTextThatIsNoUrlGivesAToast() throws Exception {
        final IntentActivity activity = Robolectric.buildActivity(IntentActivity.class,
                new Intent(Intent.ACTION_SEND).setType("text/plain")
                        .putExtra(Intent.EXTRA_TEXT, "just some words")).setup().get();
        await(activity::isFinishing);
        assertEquals("Invalid Value", ShadowToast.getTextOfLatestToast());
        assertEquals(null, shadowOf(activity).getNextStartedActivity());
    }
}

/*
 * Covers shortening a URL on the Shorten screen and from another app's share, the copy and share
 * buttons of the result card, the error snackbars and token refresh. Tests shorten with AppTest's
 * shorten helper, then read views, the clipboard and started intents. server, signIn, pref and
 * setOnline are also inherited from AppTest. The IntentActivity tests wait until the activity
 * finishes, because it shortens first and then either starts a share chooser or shows a toast.
 */
package com.mimeren.urlshortener;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.URLSpan;
import android.view.View;
import android.widget.TextView;

import com.mimeren.urlshortener.ui.activity.IntentActivity;
import com.mimeren.urlshortener.ui.activity.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/** Shorten a URL on the Shorten screen, from another app's share, copy and share it. */
public class ShortenTest extends AppTest {

    /**
     * Returns the text of the clipboard's first item, or "" when there is no primary clip, so
     * asserts can compare strings without null checks.
     */
    static String clipboard() {
        ClipboardManager clipboard = (ClipboardManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CLIPBOARD_SERVICE);
        return clipboard.hasPrimaryClip() ? clipboard.getPrimaryClip().getItemAt(0).getText().toString() : "";
    }

    @Test
    public void shortensUrlIntoCardsAndClipboard() throws Exception {
        final MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        View root = shorten(activity, "https://example.com/a/long/page").getView();

        final String shortUrl = text(root, R.id.text_view_short_url);
        assertTrue(shortUrl, shortUrl.matches("http://goo\\.gl/\\w+"));
        assertEquals("https://example.com/a/long/page", text(root, R.id.text_view_long_url));
        assertTrue(shown(root.findViewById(R.id.image_view_qr_code)));
        // Shortening copies the short URL to the clipboard by itself and confirms this with a
        // snackbar that names it.
        assertEquals(shortUrl, clipboard());
        await(() -> snackbar(activity, activity.getString(R.string.copied_to_clipboard, shortUrl)));
    }

    @Test
    public void aSecondUrlWithNonAsciiCharactersTakesTheCardTextAndLink() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Shortening a first URL beforehand makes the test check that the card's text and link are
        // replaced, not kept from the first result.
        shorten(activity, "https://example.com/first");
        String longUrl = "https://example.com/straße/日本";
        TextView longUrlView = shorten(activity, longUrl).getView().findViewById(R.id.text_view_long_url);
        // Advancing the looper by a second lets delayed updates to the card run before its text is
        // read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        assertEquals(longUrl, longUrlView.getText().toString());
        // The span's URL must equal the exact non-ASCII string, so the link target is not stored
        // percent-encoded.
        assertEquals(longUrl, ((Spanned) longUrlView.getText()).getSpans(0, 1, URLSpan.class)[0].getURL());
    }

    @Test
    public void invalidUrlsAndNoConnectionShowTheErrorSnackbar() throws Exception {
        final MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        View root = screen(activity, R.id.navigation_item_shorten).getView();
        // Empty input gets the long_url_invalid message; the ftp URL below gets "Invalid Value"
        // instead and leaves the short URL view hidden.
        submit(root, "");
        await(() -> snackbar(activity, activity.getString(R.string.long_url_invalid)));

        submit(root, "ftp://example.com/file");
        await(() -> snackbar(activity, "Invalid Value"));
        assertTrue(!shown(root.findViewById(R.id.text_view_short_url)));

        // Offline, even a valid URL fails with the no_connection message.
        setOnline(false);
        submit(root, "https://example.com/");
        await(() -> snackbar(activity, activity.getString(R.string.no_connection)));
    }

    @Test
    public void expiredTokenIsRefreshedOnceAndTheUrlShortenedAgain() throws Exception {
        // Signing in stores an auth token, and expiring it on the test server makes the next
        // shorten request meet a stale token.
        signIn("ann@example.com");
        String oldToken = pref("auth_token");
        server.expireToken(oldToken);

        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        shorten(activity, "https://example.com/after-expiry");
        // A new token must have been stored by the time shortening finishes, and it still starts
        // with the account name.
        assertNotEquals(oldToken, pref("auth_token"));
        assertTrue(pref("auth_token").startsWith("ann@example.com#"));
    }

    @Test
    public void copyAndShareButtonsOfTheShortUrlCard() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        View root = shorten(activity, "https://example.com/copy-me").getView();
        String shortUrl = text(root, R.id.text_view_short_url);
        ((ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE)).setText("");

        root.findViewById(R.id.button_copy_short_url).performClick();
        assertEquals(shortUrl, clipboard());

        root.findViewById(R.id.button_share_short_url).performClick();
        // Sharing goes through a chooser, and the SEND intent with the short URL is inside
        // EXTRA_INTENT.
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
        // The activity finishes only after it has handled the share, so waiting for that
        // guarantees the chooser has been started.
        await(activity::isFinishing);

        Intent share = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).matches("http://goo\\.gl/\\w+"));
        // The subject of the incoming share is passed on unchanged with the short URL.
        assertEquals("A page", share.getStringExtra(Intent.EXTRA_SUBJECT));
    }

    @Test
    public void sharedTextThatIsNoUrlGivesAToast() throws Exception {
        final IntentActivity activity = Robolectric.buildActivity(IntentActivity.class,
                new Intent(Intent.ACTION_SEND).setType("text/plain")
                        .putExtra(Intent.EXTRA_TEXT, "just some words")).setup().get();
        await(activity::isFinishing);
        // Text that is not a URL shows the Invalid Value error as a toast and starts no share.
        assertEquals("Invalid Value", ShadowToast.getTextOfLatestToast());
        assertEquals(null, shadowOf(activity).getNextStartedActivity());
    }
}

package com.mimeren.urlshortener;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.AccountManager;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.mimeren.urlshortener.ui.activity.SignInActivity;
import com.mimeren.urlshortener.util.PreferencesUtils;

import apistandin.UrlShortenerServer;

import java.net.HttpURLConnection;
import java.net.URL;
import java.time.Duration;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** Runs the app in Robolectric against the stand-in API server on this machine. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    protected UrlShortenerServer server;

    @Before
    public void startServer() throws Exception {
        server = new UrlShortenerServer(0);
        System.setProperty("urlshortener.api", server.baseUrl());
    }

    @After
    public void stopServer() {
        server.stop();
        System.clearProperty("urlshortener.api");
    }

    /** Runs the main looper, letting time pass, until done holds or ten seconds went by. */
    public static void await(Callable<Boolean> done) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (!done.call()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(5);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
    }

    public static boolean shown(View view) {
        return view != null && view.isShown();
    }

    public static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** Signs in through the app's sign-in screen, answering the account picker with name. */
    public static void signIn(String name) throws Exception {
        ActivityController<SignInActivity> controller = Robolectric.buildActivity(SignInActivity.class).setup();
        final Activity activity = controller.get();
        Intent picker = shadowOf(activity).getNextStartedActivityForResult().intent;
        shadowOf(activity).receiveResult(picker, Activity.RESULT_OK,
                new Intent().putExtra(AccountManager.KEY_ACCOUNT_NAME, name));
        await(() -> activity.isFinishing());
    }

    public static String pref(String key) {
        return PreferencesUtils.getString(RuntimeEnvironment.getApplication(), key);
    }

    /** Visits a short URL as a browser would, which the server counts as a click. */
    protected void visit(String shortUrl, String referer, String userAgent, String language) throws Exception {
        String code = shortUrl.substring(shortUrl.lastIndexOf('/') + 1);
        HttpURLConnection connection = (HttpURLConnection) new URL("http://127.0.0.1:" + server.port() + "/" + code)
                .openConnection();
        connection.setInstanceFollowRedirects(false);
        connection.setRequestProperty("Referer", referer);
        connection.setRequestProperty("User-Agent", userAgent);
        connection.setRequestProperty("Accept-Language", language);
        assertEquals(301, connection.getResponseCode());
        connection.disconnect();
    }
}

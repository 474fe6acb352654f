package com.mimeren.urlshortener;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.AccountManager;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Looper;
import android.support.design.widget.BottomNavigationView;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.mimeren.urlshortener.ui.activity.MainActivity;
import com.mimeren.urlshortener.ui.activity.SignInActivity;
import com.mimeren.urlshortener.ui.fragment.ShortenFragment;
import com.mimeren.urlshortener.util.PreferencesUtils;

import apistandin.UrlShortenerServer;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;
import java.util.concurrent.Callable;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/** Runs the app in Robolectric against the stand-in API server on this machine. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    protected UrlShortenerServer server;
    private NetworkInfo network;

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

    /** Runs action, holding back each AsyncTask that it starts; returns them, not run. */
    public static List<Runnable> holdingTasks(Runnable action) {
        List<Runnable> held = new ArrayList<>();
        ShadowPausedAsyncTask.overrideExecutor(held::add);
        try {
            action.run();
        } finally {
            ShadowPausedAsyncTask.overrideExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
        return held;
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

    public static MainActivity start() {
        Context app = RuntimeEnvironment.getApplication();
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        ActivityInfo info = app.getPackageManager().resolveActivity(launcher, 0).activityInfo;
        assertEquals(MainActivity.class.getName(), info.name);
        return Robolectric.buildActivity(MainActivity.class, launcher.setClassName(app, info.name)).setup().get();
    }

    public static Fragment screen(MainActivity activity, int itemId) {
        return activity.getSupportFragmentManager().findFragmentByTag(String.valueOf(itemId));
    }

    /** Shows the screen of a bottom navigation item, as a tap does, and returns its view. */
    public static View open(MainActivity activity, int itemId) {
        ((BottomNavigationView) activity.findViewById(R.id.bottom_navigation)).setSelectedItemId(itemId);
        return screen(activity, itemId).getView();
    }

    /** Types the URL into the screen's input card and presses its button. */
    public static void submit(View screen, String url) {
        ((EditText) screen.findViewById(R.id.edit_text_insert_url)).setText(url);
        screen.findViewById(R.id.button_insert_url).performClick();
    }

    /** Shortens longUrl on the Shorten screen; returns that screen once the short URL card shows. */
    public static ShortenFragment shorten(MainActivity activity, String longUrl) throws Exception {
        final ShortenFragment shorten = (ShortenFragment) screen(activity, R.id.navigation_item_shorten);
        submit(shorten.getView(), longUrl);
        await(() -> shown(shorten.getView().findViewById(R.id.layout_short_url)));
        return shorten;
    }

    /** Whether a snackbar with this text is shown in the activity. */
    public static boolean snackbar(Activity activity, String text) {
        return snackbar(activity.getWindow().getDecorView(), text);
    }

    private static boolean snackbar(View view, String text) {
        boolean found = view.getId() == android.support.design.R.id.snackbar_text && shown(view)
                && text.equals(((TextView) view).getText().toString());
        for (int i = 0; !found && view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            found = snackbar(((ViewGroup) view).getChildAt(i), text);
        }
        return found;
    }

    /** Takes the active network away, or gives it back. */
    protected void setOnline(boolean online) {
        ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        network = online ? network : manager.getActiveNetworkInfo();
        shadowOf(manager).setActiveNetworkInfo(online ? network : null);
    }

    /** Shortens a URL straight at the server, for the token's user if one is given; returns the short URL. */
    protected String post(String longUrl, String token) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(server.baseUrl() + "url?key=k").openConnection();
        connection.setDoOutput(true);
        if (token != null) {
            connection.setRequestProperty("Authorization", "OAuth " + token);
        }
        try (OutputStream out = connection.getOutputStream()) {
            out.write(("{\"longUrl\": \"" + longUrl + "\"}").getBytes("UTF-8"));
        }
        return new JSONObject(new Scanner(connection.getInputStream(), "UTF-8").useDelimiter("\\A").next()).getString("id");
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

/*
 * Tests the History screen and the account flow. Tests seed the server with URLs posted under a
 * token, then sign in by answering SignInActivity's account picker. They check the list, its
 * paging and token refresh, reloading after the screen is left, the empty and no-account cards,
 * and signing in and out from Settings. Activities started for a result are built by hand from the
 * started intent, and their result is handed back with receiveResult.
 */
package com.mimeren.urlshortener;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.AccountManager;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.support.v7.preference.PreferenceFragmentCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.mimeren.urlshortener.ui.activity.HistoryDetailActivity;
import com.mimeren.urlshortener.ui.activity.MainActivity;
import com.mimeren.urlshortener.ui.activity.SettingsActivity;
import com.mimeren.urlshortener.ui.activity.SignInActivity;
import com.mimeren.urlshortener.ui.activity.SignOutActivity;
import com.mimeren.urlshortener.util.PreferencesUtils;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

/** The history list, signing in from History and Settings, signing out. */
public class HistoryTest extends AppTest {

    /** Runs the sign-in screen that the activity started for a result, and hands its result back. */
    private static void answerSignIn(Activity caller, String name) throws Exception {
        // The intent the caller launched for a result must target SignInActivity; that activity is
        // then built from it.
        ShadowActivity.IntentForResult started = shadowOf(caller).getNextStartedActivityForResult();
        assertEquals(SignInActivity.class.getName(), started.intent.getComponent().getClassName());
        final Activity signIn = Robolectric.buildActivity(SignInActivity.class, started.intent).setup().get();
        Intent picker = shadowOf(signIn).getNextStartedActivityForResult().intent;
        // Answering the sign-in screen's own account picker with RESULT_OK and a name acts as the
        // user's choice.
        shadowOf(signIn).receiveResult(picker, Activity.RESULT_OK,
                new Intent().putExtra(AccountManager.KEY_ACCOUNT_NAME, name));
        await(signIn::isFinishing);
        // The sign-in screen's result code and intent go back to the caller, as the framework
        // would deliver them after it finishes.
        shadowOf(caller).receiveResult(started.intent, shadowOf(signIn).getResultCode(), shadowOf(signIn).getResultIntent());
    }

    @Test
    public void signInFromHistoryListsTheUrlsNewestFirst() throws Exception {
        // Tokens take the form of an account name, '#' and a number; both URLs belong to the
        // account that signs in below.
        post("https://example.com/first", "ann@example.com#100");
        post("https://example.com/second", "ann@example.com#100");
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        final View root = open(activity, R.id.navigation_item_my_history);
        assertEquals(activity.getString(R.string.no_account), text(root, R.id.text_view_card_error));

        root.findViewById(R.id.button_card_error).performClick();
        answerSignIn(activity, "ann@example.com");
        assertEquals("ann@example.com", pref("account_name"));
        final RecyclerView list = root.findViewById(R.id.recycler_view);
        await(() -> shown(list) && list.getAdapter().getItemCount() == 2);

        // The list is measured and laid out by hand so that the layout manager creates row views
        // to read.
        list.measure(0, 0);
        list.layout(0, 0, 480, 800);
        View row = list.getLayoutManager().findViewByPosition(0);
        // Position 0 holds the URL posted last, so the list runs newest first. No visits were
        // made, so the count is 0.
        assertEquals("https://example.com/second", text(row, R.id.text_view_long_url));
        assertEquals("0 clicks", text(row, R.id.text_view_count));
        row.findViewById(R.id.card_view).performClick();
        Intent detail = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(HistoryDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("http://" + text(row, R.id.text_view_short_url), detail.getStringExtra("item_id"));
    }

    @Test
    public void expiredTokenIsRefreshedAndFurtherPagesLoadOnScroll() throws Exception {
        // 35 URLs give 31 adapter items after the first load, and 35 only once scrolling to
        // position 30 has fetched the rest.
        for (int i = 0; i < 35; i++) {
            post("https://example.com/" + i, "bob@example.com#200");
        }
        signIn("bob@example.com");
        // The stored token is expired before History opens, so the list fills only if the app gets
        // a new token.
        server.expireToken(pref("auth_token"));
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        final RecyclerView list = open(activity, R.id.navigation_item_my_history).findViewById(R.id.recycler_view);
        await(() -> shown(list) && list.getAdapter().getItemCount() == 31);

        list.smoothScrollToPosition(30);
        await(() -> list.getAdapter().getItemCount() == 35);
    }

    @Test
    public void leavingWhileTheHistoryLoadsLoadsItAgainOnReturn() throws Exception {
        post("https://example.com/back", "fay@example.com#300");
        signIn("fay@example.com");
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        // The load started by opening History is held and never run, so the list fills only if
        // pause and resume start it again.
        holdingTasks(() -> open(controller.get(), R.id.navigation_item_my_history));
        final RecyclerView list = screen(controller.get(), R.id.navigation_item_my_history).getView().findViewById(R.id.recycler_view);
        controller.pause().resume();
        await(() -> shown(list) && list.getAdapter().getItemCount() == 1);
    }

    @Test
    public void leavingBeforeARetryIsDueLoadsNothing() throws Exception {
        signIn("gus@example.com");
        // The test makes no assertion: it fails only if something throws while the looper runs two
        // seconds after destroy, with a retry pending.
        setOnline(false);
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        final View root = open(controller.get(), R.id.navigation_item_my_history);
        await(() -> shown(root.findViewById(R.id.error_card)));
        root.findViewById(R.id.button_card_error).performClick();
        controller.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    @Test
    public void emptyHistoryShowsTheMessage() throws Exception {
        signIn("nobody@example.com");
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        final View root = open(activity, R.id.navigation_item_my_history);
        await(() -> shown(root.findViewById(R.id.error_card)));
        assertEquals(activity.getString(R.string.history_empty), text(root, R.id.text_view_card_error));
    }

    @Test
    public void signInRecreatedWhileTheTokenIsFetchedStoresTheAccount() throws Exception {
        ActivityController<SignInActivity> controller = Robolectric.buildActivity(SignInActivity.class).setup();
        Intent picker = shadowOf(controller.get()).getNextStartedActivityForResult().intent;
        // The activity is recreated while the token is still being fetched. The new instance must
        // still finish, store the account and return its name under KEY_ACCOUNT_NAME.
        shadowOf(controller.get()).receiveResult(picker, Activity.RESULT_OK,
                new Intent().putExtra(AccountManager.KEY_ACCOUNT_NAME, "hal@example.com"));
        final Activity recreated = controller.recreate().get();
        await(recreated::isFinishing);
        assertEquals("hal@example.com", pref("account_name"));
        assertEquals("hal@example.com", shadowOf(recreated).getResultIntent().getStringExtra("KEY_ACCOUNT_NAME"));
    }

    @Test
    public void signInAndOutFromSettings() throws Exception {
        SettingsActivity activity = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        PreferenceFragmentCompat settings = (PreferenceFragmentCompat)
                activity.getSupportFragmentManager().findFragmentById(R.id.container);
        settings.findPreference("account_name").performClick();
        answerSignIn(activity, "cat@example.com");
        assertEquals("cat@example.com", settings.findPreference("account_name").getSummary());
        String token = pref("auth_token");
        // The stored token is the account name followed by '#'.
        assertTrue(token.startsWith("cat@example.com#"));

        // Clicking the preference while signed in starts SignOutActivity instead, whose confirm
        // button clears the name and token to empty strings.
        settings.findPreference("account_name").performClick();
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        Activity signOut = Robolectric.buildActivity(SignOutActivity.class, started.intent).setup().get();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        await(signOut::isFinishing);
        assertEquals("", pref("account_name"));
        assertEquals("", pref("auth_token"));
        shadowOf(activity).receiveResult(started.intent, shadowOf(signOut).getResultCode(), null);
        assertEquals(activity.getString(R.string.not_signed_in), settings.findPreference("account_name").getSummary());

        // A token left behind after signing out expires: the refresh finds no account, so sign in.
        PreferencesUtils.putString(RuntimeEnvironment.getApplication(), "auth_token", token);
        server.expireToken(token);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        final View root = open(main, R.id.navigation_item_my_history);
        // No account is stored to refresh the expired token with, so History shows the no-account
        // card and the token is cleared.
        await(() -> main.getString(R.string.no_account).equals(text(root, R.id.text_view_card_error)));
        assertEquals("", pref("auth_token"));
    }
}

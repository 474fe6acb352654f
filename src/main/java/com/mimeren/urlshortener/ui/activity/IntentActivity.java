/*
 * Handles shared plain text: the text is treated as a long URL, shortened through InsertTask with
 * the stored auth token, and the result is re-shared with the original subject before the activity
 * finishes. A toast stays up while the request runs and is cancelled before any result is shown.
 * On a 401 error the activity requests a new token and retries once. It finishes on success, on
 * any other error, and when no token can be obtained.
 */
package com.mimeren.urlshortener.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import com.mimeren.urlshortener.R;
import com.mimeren.urlshortener.service.AuthHelper;
import com.mimeren.urlshortener.model.parcel.ShortenResponse;
import com.mimeren.urlshortener.insert.InsertListener;
import com.mimeren.urlshortener.insert.InsertParams;
import com.mimeren.urlshortener.insert.InsertTask;
import com.mimeren.urlshortener.util.PreferencesUtils;
import com.mimeren.urlshortener.util.ShareUtils;

public class IntentActivity extends Activity {
    private String subject = null;
    private Toast toast = null;
    /**
     * Limits the token refresh to one: the first 401 raises this from 0 to 1, so a second 401 on
     * the retry falls through to the error toast and finish().
     */
    private int retryCount = 0;
    /**
     * onPause cancels this task, and nothing in this activity restarts it.
     */
    private InsertTask shortenTask = null;

    /**
     * Insert long URL and get the short one asynchronously.
     * @param longUrl Long URL to insert.
     */
    private void shortenUrl(final String longUrl) {
        // The toast is kept in a field so that each outcome can cancel it before showing its own
        // message.
        toast = Toast.makeText(this, R.string.shortening, Toast.LENGTH_LONG);
        toast.show();
        shortenTask = new InsertTask();
        // The token is read from preferences on every call, so the retry after a refresh reads it
        // again instead of reusing the one from the first attempt.
        shortenTask.execute(new InsertParams(this, longUrl, PreferencesUtils.getString(this, "auth_token"), "id", new InsertListener() {
            @Override
            public void onInserted(ShortenResponse response) {
                if (response.hasError()) {
                    if (response.error.code.equals("401") && retryCount == 0) {
                        retryCount += 1;
                        AuthHelper.requestToken(IntentActivity.this, PreferencesUtils.getString(IntentActivity.this, "auth_token"), new AuthHelper.AuthCallback() {
                            @Override
                            public void onToken(String token) {
                                if (!TextUtils.isEmpty(token)) {
                                    // The retry calls shortenUrl again, which shows a new toast
                                    // and starts a new task, while retryCount stays at 1.
                                    shortenUrl(longUrl);
                                } else {
                                    toast.cancel();
                                    Toast.makeText(IntentActivity.this, getString(R.string.error_getting_token), Toast.LENGTH_SHORT).show();
                                    finish();
                                }
                            }
                        });
                    } else {
                        toast.cancel();
                        Toast.makeText(IntentActivity.this, response.error.message, Toast.LENGTH_SHORT).show();
                        finish();
                    }
                } else {
                    toast.cancel();
                    // The short URL's id is shared together with the subject from the incoming
                    // intent, which may be null.
                    ShareUtils.shareUrl(IntentActivity.this, response.shortUrl.getId(), subject);
                    finish();
                }
            }
        }));
    }

    /**
     * Parse the intent to start the proper task.
     * @param savedInstanceState Unused bundle.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Get intent, action and MIME type
        Intent intent = getIntent();
        String action = intent.getAction();
        String type = intent.getType();

        // Only ACTION_SEND with an explicit type reaches the request, and within that only
        // "text/plain"; any other intent starts no work.
        if (Intent.ACTION_SEND.equals(action) && type != null) {
            if ("text/plain".equals(type)) {
                String longUrl = intent.getStringExtra(Intent.EXTRA_TEXT);
                subject = intent.getStringExtra(Intent.EXTRA_SUBJECT);
                shortenUrl(longUrl);
            }
        }
    }

    /**
     * Stop ongoing requests.
     */
    @Override
    protected void onPause() {
        super.onPause();
        if (shortenTask != null) {
            shortenTask.cancel(true);
        }
    }
}

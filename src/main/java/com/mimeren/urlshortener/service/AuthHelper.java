/*
 * Obtains an OAuth2 token for the URL shortener scope through Google Sign-In. requestToken runs
 * the work in an AsyncTask: it builds a sign-in client, connects with a blocking call and tries a
 * silent sign-in. It then clears the caller's old token, fetches a new one through getAuthToken
 * and saves it in preferences. When no account is signed in, it removes the saved account name and
 * token instead. The outcome travels in an AuthResult and reaches an AuthCallback on the main
 * thread.
 */
package com.mimeren.urlshortener.service;

import android.accounts.Account;
import android.content.Context;
import android.os.AsyncTask;

import com.google.android.gms.auth.GoogleAuthUtil;
import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.OptionalPendingResult;
import com.google.android.gms.common.api.Scope;
import com.mimeren.urlshortener.util.PreferencesUtils;

public final class AuthHelper {

    /**
     * getToken is a blocking call, so this must run on a worker thread. Any exception is printed
     * and turned into a null return.
     */
    public static String getAuthToken(Context context, Account account) {
        String result = null;
        try {
            result = GoogleAuthUtil.getToken(context, account, "oauth2:https://www.googleapis.com/auth/urlshortener");
        } catch (Exception e) {
            e.printStackTrace();
            result = null;
        }
        return result;
    }

    /**
     * authToken is the stale token to invalidate. Pass null for callback when only the side effect
     * of updating preferences is wanted.
     */
    public static void requestToken(final Context context, final String authToken, final AuthCallback callback) {
        new AsyncTask<Void, Void, AuthResult>() {

            @Override
            protected final AuthResult doInBackground(Void... voidArr) {
                return signInAndFetchToken();
            }

            @Override
            protected final void onPostExecute(AuthResult result) {
                // onPostExecute runs on the UI thread. When the connection failed or an exception
                // was caught, needsSignIn is still false, so onToken is called with null.
                if (callback != null) {
                    if (result.needsSignIn) {
                        callback.onNoAccount();
                    } else {
                        callback.onToken(result.token);
                    }
                }
            }

            private AuthResult signInAndFetchToken() {
                AuthResult result = new AuthResult();
                GoogleApiClient client = null;
                try {
                    GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN).requestEmail().requestScopes(new Scope("https://www.googleapis.com/auth/urlshortener")).build();

                    client = new GoogleApiClient.Builder(context).addApi(Auth.GOOGLE_SIGN_IN_API, gso).build();

                    // When client.blockingConnect().isSuccess() is false, nothing is fetched and the default result is
                    // returned.
                    if (client.blockingConnect().isSuccess()) {
                        OptionalPendingResult<GoogleSignInResult> res = Auth.GoogleSignInApi.silentSignIn(client);
                        GoogleSignInResult signInResult = null;
                        // get() throws unless isDone() is true, so await() is the fallback otherwise.
                        if (res.isDone()) {
                            signInResult = res.get();
                        } else {
                            signInResult = res.await();
                        }
                        GoogleSignInAccount signInAccount = signInResult.getSignInAccount();
                        if (signInAccount != null) {
                            Account account = signInAccount.getAccount();
                            // The old token is removed from the cache first, so getToken returns a
                            // fresh token rather than the cached, possibly expired one.
                            GoogleAuthUtil.clearToken(context, authToken);
                            result.token = getAuthToken(context, account);
                            // The stored value may be null if getAuthToken failed.
                            PreferencesUtils.putString(context, "auth_token", result.token);
                        } else {
                            // User is not signed in.
                            result.needsSignIn = true;
                            // Clears the saved account and token so that later code does not reuse
                            // credentials for a signed-out user.
                            PreferencesUtils.remove(context, "account_name");
                            PreferencesUtils.remove(context, "auth_token");
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    // Runs on every path, including a failed connect or a caught exception, so the
                    // client never stays connected.
                    if (client != null) {
                        client.disconnect();
                    }
                }
                return result;
            }
        }.execute();
    }

    /**
     * The defaults, no sign-in needed and a null token, are what the callback sees after a failed
     * connection or an exception.
     */
    private static final class AuthResult {
        boolean needsSignIn = false;
        String token = null;
    }

    /**
     * Both hooks are empty, so subclasses override only the ones they need. Calls arrive on the
     * main thread.
     */
    public static abstract class AuthCallback {
        public void onNoAccount() {
        }

        public void onToken(String token) {
        }
    }
}

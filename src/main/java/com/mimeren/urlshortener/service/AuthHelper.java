package com.mimeren.urlshortener.service;

import android.accounts.Account;
import android.content.Context;
import android.os.AsyncTask;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.e;
import com.google.android.gms.common.api.Scope;
import com.google.android.gms.common.api.c;
import com.google.android.gms.common.api.d;
import com.mimeren.urlshortener.util.PreferencesUtils;

public final class AuthHelper {

    /**
     * Any exception is logged and yields null, so callers must accept a null token.
     */
    public static String getAuthToken(Context context, Account account) {
        String result = null;
        try {
            result = e.a(context, account, "oauth2:https://www.googleapis.com/auth/urlshortener");
        } catch (Exception e) {
            e.printStackTrace();
            result = null;
        }
        return result;
    }

    public static void requestToken(final Context context, final String accountName, final AuthCallback callback) {
        // Sign-in and the token fetch run off the main thread; the callback runs on the main
        // thread in onPostExecute.
        new AsyncTask<Void, Void, AuthResult>() {

            @Override
            protected final AuthResult doInBackground(Void... voidArr) {
                return signInAndFetchToken();
            }

            @Override
            protected final void onPostExecute(AuthResult result) {
                AuthHelper.AuthResult result2 = (AuthHelper.AuthResult) result;
                if (callback != null) {
                    // needsSignIn is true only when sign-in returned no account. An exception or a
                    // failed connection leaves it false, so onToken gets null.
                    if (result2.needsSignIn) {
                        callback.onNoAccount();
                    } else {
                        callback.onToken(result2.token);
                    }
                }
            }

            private AuthResult signInAndFetchToken() {
                AuthResult result = new AuthResult();
                c client = null;
                try {
                    GoogleSignInOptions gso = new GoogleSignInOptions.a_2(GoogleSignInOptions.d_3).b().a(new Scope("https://www.googleapis.com/auth/urlshortener")).c();

                    client = new c.a_2(context).a(com.google.android.gms.auth.api.a_2.f, gso).b();

                    // When client.f().b() is false, nothing is fetched and the default result is
                    // returned.
                    if (client.f().b()) {
                        d<com.google.android.gms.auth.api.signin.b> res = com.google.android.gms.auth.api.a_2.k.b(client);
                        com.google.android.gms.auth.api.signin.b signInResult = null;
                        // b() throws unless a() is true, so c() is the fallback otherwise.
                        if (res.a()) {
                            signInResult = res.b();
                        } else {
                            signInResult = res.c();
                        }
                        GoogleSignInAccount signInAccount = signInResult.b;
                        if (signInAccount != null) {
                            Account account = signInAccount.a();
                            e.a(context, accountName);
                            result.token = getAuthToken(context, account);
                            // The token is stored even if getAuthToken returned null.
                            PreferencesUtils.putString(context, "auth_token", result.token);
                        } else {
                            // User is not signed in.
                            result.needsSignIn = true;
                            // Signed out: both saved keys are removed, so no stale account or
                            // token stays behind.
                            PreferencesUtils.remove(context, "account_name");
                            PreferencesUtils.remove(context, "auth_token");
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    // client is null if building it threw; otherwise it is released on every path.
                    if (client != null) {
                        client.g();
                    }
                }
                return result;
            }
        }.execute();
    }

    private static final class AuthResult {
        boolean needsSignIn = false;
        String token = null;
    }

    public static abstract class AuthCallback {
        public void onNoAccount() {
        }

        public void onToken(String token) {
        }
    }
}

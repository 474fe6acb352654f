/*
 * Signs the user in with Google, asking for email and the URL shortener scope. It then fetches an
 * OAuth token in the background through TokenLoader. The token and account name are stored in
 * preferences, or both keys are removed when no token arrives, and the activity always returns
 * RESULT_OK with "KEY_ACCOUNT_NAME", which is null on failure. The loader survives recreation, and
 * onCreate takes the account back from it, because onLoadFinished reads the account field.
 * Cancelling the progress dialog, a failed sign-in or a failed connection ends the activity.
 */
package com.mimeren.urlshortener.ui.activity;

import android.accounts.Account;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.AsyncTaskLoader;
import android.support.v4.content.Loader;
import android.text.TextUtils;

import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Scope;
import com.mimeren.urlshortener.R;
import com.mimeren.urlshortener.service.AuthHelper;
import com.mimeren.urlshortener.util.PlayServicesUtils;
import com.mimeren.urlshortener.util.PreferencesUtils;

public class SignInActivity extends FragmentActivity implements LoaderManager.LoaderCallbacks {
    private ProgressDialog progressDialog = null;
    /**
     * Must be set before the loader delivers, since onLoadFinished reads account.name when a token
     * arrives.
     */
    private Account account = null;

    private void dismissProgressDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /**
     * Background loader that fetches the token for one account and keeps the result while the
     * activity is recreated.
     */
    private static final class TokenLoader extends AsyncTaskLoader {
        private Account account;

        TokenLoader(Context context, Account account) {
            super(context);
            this.account = account;
            // Marking the content as changed makes the first onStartLoading start a load; later
            // starts take no flag and so do not fetch again.
            onContentChanged();
        }

        private String fetchToken() {
            String token = null;
            try {
                token = AuthHelper.getAuthToken(getContext(), account);
            } catch (Exception e) {
                // Any failure yields null, which onLoadFinished treats as a failed sign-in and
                // uses to clear the stored credentials.
                e.printStackTrace();
            }
            return token;
        }

        @Override
        public final Object loadInBackground() {
            return fetchToken();
        }

        @Override
        protected final void onStartLoading() {
            if (takeContentChanged()) {
                forceLoad();
            }
        }

        @Override
        protected final void onStopLoading() {
            // Stopping cancels any load in progress.
            cancelLoad();
        }
    }

    @Override
    public Loader<String> onCreateLoader(int id, Bundle args) {
        // This is only reached when the loader is first created; when initLoader is called again
        // for an existing loader it reuses that loader, so the null args passed from onCreate are
        // never read here.
        Account account = args.getParcelable("ACCOUNT");
        return new TokenLoader(this, account);
    }

    @Override
    public void onLoadFinished(Loader loader, Object data) {
        String token = (String) data;
        String accountName = null;

        // An empty or null token clears both stored keys, so no stale account remains paired with
        // a missing token.
        if (TextUtils.isEmpty(token)) {
            PreferencesUtils.remove(this, "account_name");
            PreferencesUtils.remove(this, "auth_token");
        } else {
            accountName = account.name;
            PreferencesUtils.putString(this, "account_name", accountName);
            PreferencesUtils.putString(this, "auth_token", token);
        }
        Intent resultData = new Intent();
        resultData.putExtra("KEY_ACCOUNT_NAME", accountName);
        // RESULT_OK is returned in both branches; the caller tells success from failure by whether
        // the account name is null.
        setResult(Activity.RESULT_OK, resultData);
        dismissProgressDialog();
        finish();
    }

    @Override public void onLoaderReset(Loader loader) {
        dismissProgressDialog();
        finish();
    }

    /**
     * Start a progress dialog and starts the fetch of the auth token.
     * @param requestCode The integer request code originally supplied to
     *                    startActivityForResult(), allowing you to identify who this
     *                    result came from.
     * @param resultCode The integer result code returned by the child activity
     *                   through its setResult().
     * @param data An Intent, which can return result data to the caller
     *               (various data can be attached to Intent "extras").
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {
            // Matches the request code passed to startActivityForResult in onCreate.
            case 42:
                final GoogleSignInResult result = Auth.GoogleSignInApi.getSignInResultFromIntent(data);
                // Every link of the chain is checked, because the loader needs a non-null Account.
                if (result != null && result.isSuccess() && result.getSignInAccount() != null && result.getSignInAccount().getAccount() != null) {
                    progressDialog = new ProgressDialog(this);
                    progressDialog.setIndeterminate(true);
                    progressDialog.setMessage(getString(R.string.signing_in));
                    // Backing out of the dialog finishes the activity through
                    // SignInCancelListener.
                    progressDialog.setOnCancelListener(new SignInCancelListener(this));
                    progressDialog.show();

                    // Start auth flow.
                    account = result.getSignInAccount().getAccount();
                    Bundle args = new Bundle();
                    args.putParcelable("ACCOUNT", result.getSignInAccount().getAccount());
                    getSupportLoaderManager().initLoader(0, args, this);
                } else {
                    finish();
                }
                break;
            default:
                finish();
                break;
        }
    }

    /**
     * Start the sign in flow when the activity is first created.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The sign-in flow starts only on a fresh creation with Play Services available; a
        // recreated activity instead reconnects to a running loader.
        if (savedInstanceState == null && PlayServicesUtils.checkPlayServices(this, true)) {
            GoogleSignInOptions signInOptions = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                    .requestEmail()
                    .requestScopes(new Scope("https://www.googleapis.com/auth/urlshortener"))
                    .build();
            GoogleApiClient googleApiClient = new GoogleApiClient.Builder(this)
                    .enableAutoManage(this, new GoogleApiClient.OnConnectionFailedListener() {
                        @Override
                        public void onConnectionFailed(ConnectionResult connectionResult) {
                            finish();
                        }
                    })
                    .addApi(Auth.GOOGLE_SIGN_IN_API, signInOptions)
                    .build();
            Intent signInIntent = Auth.GoogleSignInApi.getSignInIntent(googleApiClient);
            startActivityForResult(signInIntent, 42);
        } else if (getSupportLoaderManager().getLoader(0) != null) {
            // Recreated while the token is fetched: take the loader's account back and reconnect
            // to it, so the token it delivers is stored here.
            account = ((TokenLoader) getSupportLoaderManager().getLoader(0)).account;
            getSupportLoaderManager().initLoader(0, null, this);
        }
    }
}

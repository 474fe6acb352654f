// Stand-in for Google Play services, which cannot be had here (see README, "Stand-ins").
package com.google.android.gms.auth.api.signin;

import android.accounts.Account;

/** The account signed in. */
public final class GoogleSignInAccount {
    private final Account account;

    GoogleSignInAccount(Account account) {
        this.account = account;
    }

    public Account getAccount() {
        return account;
    }
}

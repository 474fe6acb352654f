// Stand-in for Google Play services, which cannot be had here (see README, "Stand-ins").
package com.google.android.gms.auth;

import android.accounts.Account;
import android.content.Context;

import java.util.HashMap;
import java.util.Map;

/**
 * Issues OAuth tokens. A token reads "account#serial"; an account keeps its token until it is
 * cleared, and then gets a fresh one.
 */
public final class GoogleAuthUtil {
    private static final Map<String, String> tokens = new HashMap<String, String>();
    private static int serial = 0;

    public static synchronized String getToken(Context context, Account account, String scope) {
        String token = tokens.get(account.name);
        if (token == null) {
            token = account.name + "#" + (++serial);
            tokens.put(account.name, token);
        }
        return token;
    }

    /** Clears a token, so that the next request for its account gets a new one. */
    public static synchronized void clearToken(Context context, String token) {
        tokens.values().remove(token);
    }
}

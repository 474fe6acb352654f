// Stand-in for Google Play services, which cannot be had here (see README, "Stand-ins").
package com.google.android.gms.auth.api.signin;

import com.google.android.gms.common.api.Scope;

import java.util.HashSet;
import java.util.Set;

/** What sign-in asks for: the e-mail address and the scopes. */
public final class GoogleSignInOptions {
    public static final GoogleSignInOptions DEFAULT_SIGN_IN = new GoogleSignInOptions(false, new HashSet<Scope>());

    final boolean email;
    final Set<Scope> scopes;

    GoogleSignInOptions(boolean email, Set<Scope> scopes) {
        this.email = email;
        this.scopes = scopes;
    }

    public static final class Builder {
        private boolean email;
        private final Set<Scope> scopes;

        public Builder(GoogleSignInOptions options) {
            email = options.email;
            scopes = new HashSet<Scope>(options.scopes);
        }

        /** Asks for the e-mail address. */
        public Builder requestEmail() {
            email = true;
            return this;
        }

        public Builder requestScopes(Scope scope) {
            scopes.add(scope);
            return this;
        }

        public GoogleSignInOptions build() {
            return new GoogleSignInOptions(email, scopes);
        }
    }
}

// Stand-in for Google Play services, which cannot be had here (see README, "Stand-ins").
package com.google.android.gms.auth.api.signin;

import com.google.android.gms.common.api.Scope;

import java.util.HashSet;
import java.util.Set;

/** What sign-in asks for: the e-mail address and the scopes. */
public final class GoogleSignInOptions {
    public static final GoogleSignInOptions d_3 = new GoogleSignInOptions(false, new HashSet<Scope>());

    final boolean email;
    final Set<Scope> scopes;

    GoogleSignInOptions(boolean email, Set<Scope> scopes) {
        this.email = email;
        this.scopes = scopes;
    }

    public static class a_2 {
        private boolean email;
        private final Set<Scope> scopes;

        public a_2(GoogleSignInOptions options) {
            email = options.email;
            scopes = new HashSet<Scope>(options.scopes);
        }

        /** Asks for the e-mail address. */
        public a_2 b() {
            email = true;
            return this;
        }

        public a_2 a(Scope scope) {
            scopes.add(scope);
            return this;
        }

        public GoogleSignInOptions c() {
            return new GoogleSignInOptions(email, scopes);
        }
    }

    /** The builder under its public name; one type with a_2. */
    public static final class Builder extends a_2 {
        public Builder(GoogleSignInOptions options) {
            super(options);
        }
    }
}

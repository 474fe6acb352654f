/*
 * Holds one volatile reference of type L, plus a nested key class a_2 whose equality combines the
 * identity of its a reference with string equality of its b.
 */
package com.google.android.gms.b;

public final class v<L> {

    volatile L a;

    public static final class a_2<L> {

        private L a;

        private String b;

        @Override
        public final boolean equals(Object o) {
            boolean result = false;

            if (this == o) {
                result = true;
            } else if (!(o instanceof a_2)) {
                result = false;
            } else {
                v.a_2 other = (v.a_2) o;

                if ((a == other.a) && b.equals(other.b)) {
                    result = true;
                }
            }

            return result;
        }

        @Override
        public final int hashCode() {
            // identityHashCode matches the == test in equals, so keys that are equal always
            // produce equal hashes.
            int result = System.identityHashCode(a);
            int stringHash = this.b.hashCode();

            return result * 31 + stringHash;
        }
    }
}

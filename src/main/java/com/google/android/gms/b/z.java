/*
 * Abstract base, generic over an API client type, holding one v reference.
 */
package com.google.android.gms.b;

public abstract class z<A extends com.google.android.gms.common.api.Api.AnyClient, L> {

    v<L> a;
}

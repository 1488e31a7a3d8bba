// Stand-in for Play services' ConnectionResult: why a GoogleApiClient could not connect (the
// stand-in client never fails, so none is ever made).
package com.google.android.gms.common;

/**
 * Empty here; the Play services class carries an error code and a resolution.
 */
public final class ConnectionResult {
}

package com.google.android.gms.common;

/**
 * Stand-in for Google Play Services' connection result, the type that a failed connection hands to
 * its listener.
 */
public class ConnectionResult {
}

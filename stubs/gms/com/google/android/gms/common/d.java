package com.google.android.gms.common;

/**
 * Stand-in for Google Play Services' connection failure listener.
 */
public interface d {
	void a(a_2 connectionResult);
}

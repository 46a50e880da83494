package com.google.android.gms.maps;

/**
 * Stand-in for Google Play Services' info window click listener.
 */
public interface i {
	void a(com.google.android.gms.maps.model.i marker);
}

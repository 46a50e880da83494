package com.google.android.gms.maps.model;

/**
 * Stand-in for Google Play Services' marker image factory.
 */
public class b {
	public static a a(int resourceId) {
		return new a(resourceId);
	}
}

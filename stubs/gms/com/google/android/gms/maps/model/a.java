package com.google.android.gms.maps.model;

/**
 * Stand-in for Google Play Services' marker image: the drawable it stands for.
 */
public class a {
	public final int resourceId;

	a(int resourceId) {
		this.resourceId = resourceId;
	}
}

package com.google.android.gms.maps.model;

/**
 * Stand-in for Google Play Services' marker image: the drawable it stands for.
 */
public class BitmapDescriptor {
	public final int resourceId;

	BitmapDescriptor(int resourceId) {
		this.resourceId = resourceId;
	}
}

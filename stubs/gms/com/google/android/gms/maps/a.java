package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;

/**
 * Stand-in for Google Play Services' camera update: where the camera goes.
 */
public class a {
	final LatLng target;
	final float zoom;

	a(LatLng target, float zoom) {
		this.target = target;
		this.zoom = zoom;
	}
}

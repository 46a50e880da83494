package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;

/**
 * Stand-in for Google Play Services' camera update factory.
 */
public class b {
	public static a a(LatLng target, float zoom) {
		return new a(target, zoom);
	}
}

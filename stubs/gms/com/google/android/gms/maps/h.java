package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;

/**
 * Stand-in for Google Play Services' camera change listener.
 */
public interface h {
	void a(CameraPosition position);
}

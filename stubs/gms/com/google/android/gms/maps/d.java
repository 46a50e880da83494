package com.google.android.gms.maps;

import android.view.View;

/**
 * Stand-in for Google Play Services' info window adapter: the view of a marker's info window.
 */
public interface d {
	View a(com.google.android.gms.maps.model.i marker);
}

package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for Google Play Services' map: it keeps its markers, camera and listeners, and draws
 * nothing.
 */
public class c {
	public final List<com.google.android.gms.maps.model.i> markers = new ArrayList<com.google.android.gms.maps.model.i>();
	public CameraPosition camera;
	public h cameraChangeListener;
	public i infoWindowClickListener;
	public d infoWindowAdapter;

	/**
	 * Adds a marker.
	 */
	public com.google.android.gms.maps.model.i a(MarkerOptions options) {
		com.google.android.gms.maps.model.i marker = new com.google.android.gms.maps.model.i(options);
		markers.add(marker);
		return marker;
	}

	/**
	 * Removes all markers.
	 */
	public void b() {
		markers.clear();
	}

	/**
	 * Moves the camera, and tells the camera change listener.
	 */
	public void a(a update) {
		camera = new CameraPosition(update.target, update.zoom);
		if (cameraChangeListener != null) {
			cameraChangeListener.a(camera);
		}
	}

	public void a(h listener) {
		cameraChangeListener = listener;
	}

	public void a(i listener) {
		infoWindowClickListener = listener;
	}

	public void a(d adapter) {
		infoWindowAdapter = adapter;
	}
}

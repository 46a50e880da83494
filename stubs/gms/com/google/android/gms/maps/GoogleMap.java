package com.google.android.gms.maps;

import android.view.View;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for Google Play Services' map: it keeps its markers, camera and listeners, and draws
 * nothing.
 */
public class GoogleMap {
	public final List<Marker> markers = new ArrayList<Marker>();
	public CameraPosition camera;
	public OnCameraChangeListener cameraChangeListener;
	public OnInfoWindowClickListener infoWindowClickListener;
	public InfoWindowAdapter infoWindowAdapter;

	/**
	 * Stand-in for Google Play Services' camera change listener.
	 */
	public interface OnCameraChangeListener {
		void onCameraChange(CameraPosition position);
	}

	/**
	 * Stand-in for Google Play Services' info window click listener.
	 */
	public interface OnInfoWindowClickListener {
		void onInfoWindowClick(Marker marker);
	}

	/**
	 * Stand-in for Google Play Services' info window adapter: the view of a marker's info window.
	 */
	public interface InfoWindowAdapter {
		View getInfoContents(Marker marker);
	}

	/**
	 * Adds a marker.
	 */
	public Marker addMarker(MarkerOptions options) {
		Marker marker = new Marker(options);
		markers.add(marker);
		return marker;
	}

	/**
	 * Removes all markers.
	 */
	public void clear() {
		markers.clear();
	}

	/**
	 * Moves the camera, and tells the camera change listener.
	 */
	public void moveCamera(CameraUpdate update) {
		camera = new CameraPosition(update.target, update.zoom);
		if (cameraChangeListener != null) {
			cameraChangeListener.onCameraChange(camera);
		}
	}

	public void setOnCameraChangeListener(OnCameraChangeListener listener) {
		cameraChangeListener = listener;
	}

	public void setOnInfoWindowClickListener(OnInfoWindowClickListener listener) {
		infoWindowClickListener = listener;
	}

	public void setInfoWindowAdapter(InfoWindowAdapter adapter) {
		infoWindowAdapter = adapter;
	}
}

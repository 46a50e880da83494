package com.google.android.gms.maps.model;

/**
 * Stand-in for Google Play Services' marker.
 */
public class i {
	private final MarkerOptions options;

	public i(MarkerOptions options) {
		this.options = options;
	}

	public LatLng getPosition() {
		return options.position;
	}

	public String getTitle() {
		return options.title;
	}

	public String getSnippet() {
		return options.snippet;
	}

	public a getIcon() {
		return options.icon;
	}
}

package com.google.android.gms.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.common.GooglePlayServicesClient.ConnectionCallbacks;
import com.google.android.gms.common.GooglePlayServicesClient.OnConnectionFailedListener;

/**
 * Stand-in for Google Play Services' location client: it hands on to Android's LocationManager.
 */
public class LocationClient {
	private final Context context;
	private final ConnectionCallbacks callbacks;
	private final Handler handler = new Handler(Looper.getMainLooper());

	public LocationClient(Context context, ConnectionCallbacks callbacks, OnConnectionFailedListener failListener) {
		this.context = context;
		this.callbacks = callbacks;
	}

	/**
	 * Connects, and tells the callbacks on the main thread.
	 */
	public void connect() {
		handler.post(new Runnable() {
			@Override
			public void run() {
				callbacks.onConnected(null);
			}
		});
	}

	/**
	 * Disconnects: a connection that has not told the callbacks yet never will.
	 */
	public void disconnect() {
		handler.removeCallbacksAndMessages(null);
	}

	/**
	 * The newest last known location of the providers, or null when there is none.
	 */
	public Location getLastLocation() {
		LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		Location newest = null;
		for (String provider : manager.getAllProviders()) {
			Location location = manager.getLastKnownLocation(provider);
			if (location != null && (newest == null || location.getTime() > newest.getTime())) {
				newest = location;
			}
		}
		return newest;
	}
}

package com.google.android.gms.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

/**
 * Stand-in for Google Play Services' location client: it hands on to Android's LocationManager.
 */
public class c {
	private final Context context;
	private final com.google.android.gms.common.c callbacks;
	private final Handler handler = new Handler(Looper.getMainLooper());

	public c(Context context, com.google.android.gms.common.c callbacks, com.google.android.gms.common.d failListener) {
		this.context = context;
		this.callbacks = callbacks;
	}

	/**
	 * Connects, and tells the callbacks on the main thread.
	 */
	public void b() {
		handler.post(new Runnable() {
			@Override
			public void run() {
				callbacks.a(null);
			}
		});
	}

	/**
	 * Disconnects: a connection that has not told the callbacks yet never will.
	 */
	public void c() {
		handler.removeCallbacksAndMessages(null);
	}

	/**
	 * The newest last known location of the providers, or null when there is none.
	 */
	public Location a() {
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

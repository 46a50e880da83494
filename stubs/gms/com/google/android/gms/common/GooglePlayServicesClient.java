package com.google.android.gms.common;

import android.os.Bundle;

/**
 * Stand-in for Google Play Services' client callbacks (no registry here serves Play Services).
 */
public interface GooglePlayServicesClient {

	/**
	 * Stand-in for Google Play Services' connection callbacks.
	 */
	interface ConnectionCallbacks {
		/**
		 * The client is connected.
		 */
		void onConnected(Bundle connectionHint);

		/**
		 * The client is disconnected.
		 */
		void onDisconnected();
	}

	/**
	 * Stand-in for Google Play Services' connection failure listener.
	 */
	interface OnConnectionFailedListener {
		void onConnectionFailed(ConnectionResult connectionResult);
	}
}

package com.google.android.gms.common;

import android.os.Bundle;

/**
 * Stand-in for Google Play Services' connection callbacks (no registry here serves Play Services).
 */
public interface c {
	/**
	 * The client is connected.
	 */
	void a(Bundle connectionHint);

	/**
	 * The client is disconnected.
	 */
	void a();
}

/*
 * Handles FuelActivity's GPS location button. It records the click when tracking is enabled, then
 * asks the activity to request a location.
 */
package nl.valvira.verkeerdgetankt;

import android.view.View;
import android.view.View.OnClickListener;

import com.obmeno.analytics.AnalyticsTracker;

class FuelLocationClickListener implements OnClickListener {

	final FuelActivity fuelActivity;

	FuelLocationClickListener(FuelActivity activity) {
		fuelActivity = activity;
	}

	@Override
	public void onClick(View v) {
		// Tracking
		if (fuelActivity.tracking) {
			// Tracker errors are printed and ignored, so the location request still runs.
			try {
				AnalyticsTracker.trackButtonClick("mBtnLocatie",
						"R.id.brandstof_locatie", "Gebruik mijn GPS locatie",
						"FuelActivity", "FuelActivity");
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		fuelActivity.requestLocation();
	}

}

/*
 * Toggles whether gas station places appear on LocationActivity's map. After recording the
 * checkbox state, it flips showGasStations, sets the matching switch image and rebuilds the
 * markers through showPlaces.
 */
package nl.valvira.verkeerdgetankt;

import android.view.View;
import android.view.View.OnClickListener;

import com.obmeno.analytics.AnalyticsTracker;

import nl.valvira.eventanken.R;

class LocationTankstationFilterListener implements OnClickListener {

	final LocationActivity locationActivity;

	LocationTankstationFilterListener(LocationActivity activity) {
		locationActivity = activity;
	}

	@Override
	public void onClick(View v) {
		if (locationActivity.tracking) {
			// Tracking
			try {
				// showGasStations is read before it changes, so the tracker receives the old
				// state, for example true when the user hides gas stations.
				AnalyticsTracker.trackCheckbox("mChkTankstation",
						"R.id.location_filter_tankstation", "Tankstations",
						"LocationActivity", "LocationActivity",
						locationActivity.showGasStations);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		// Nothing toggles until both the map and the places list exist, which keeps the flag and
		// the switch image consistent.
		if (locationActivity.map != null) {
			if (locationActivity.showGasStations) {
				// Filter out gas station markers
				if (locationActivity.places != null) {
					locationActivity.tankstationSwitch
							.setImageResource(R.drawable.switch_off);
					locationActivity.showGasStations = false;
					locationActivity.showPlaces();
				}
			} else {
				// Include gas station markers
				if (locationActivity.places != null) {
					locationActivity.tankstationSwitch
							.setImageResource(R.drawable.switch_on);
					locationActivity.showGasStations = true;
					locationActivity.showPlaces();
				}
			}
		}
	}

}

/*
 * Toggles whether car repair places appear on LocationActivity's map. It records the checkbox
 * state as it was before the click, then flips showCarRepair, swaps the switch image and redraws
 * the markers through showPlaces.
 */
package nl.valvira.verkeerdgetankt;

import android.view.View;
import android.view.View.OnClickListener;

import com.obmeno.analytics.AnalyticsTracker;

import nl.valvira.eventanken.R;

class LocationGarageFilterListener implements OnClickListener {

	final LocationActivity locationActivity;

	LocationGarageFilterListener(LocationActivity activity) {
		locationActivity = activity;
	}

	@Override
	public void onClick(View v) {
		if (locationActivity.tracking) {
			// Tracking
			try {
				// The value sent is the state before toggling, so a click that turns garages off
				// reports true.
				AnalyticsTracker.trackCheckbox("mChkGarage",
						"R.id.location_filter_garage", "Garages",
						"LocationActivity", "LocationActivity",
						locationActivity.showCarRepair);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		// With no map or no loaded places the click changes nothing, which keeps the switch image
		// and the flag in step.
		if (locationActivity.map != null) {
			if (locationActivity.showCarRepair) {
				// Filter out car repair markers
				if (locationActivity.places != null) {
					locationActivity.garageSwitch
							.setImageResource(R.drawable.switch_off);
					locationActivity.showCarRepair = false;
					locationActivity.showPlaces();
				}
			} else {
				// Include car repair markers
				if (locationActivity.places != null) {
					locationActivity.garageSwitch
							.setImageResource(R.drawable.switch_on);
					locationActivity.showCarRepair = true;
					locationActivity.showPlaces();
				}
			}
		}

	}

}

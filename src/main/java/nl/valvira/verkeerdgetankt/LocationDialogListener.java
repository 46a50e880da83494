/*
 * Records a click on the OK button of LocationActivity's location dialog when the activity's
 * tracking flag is set; it has no other effect.
 */
package nl.valvira.verkeerdgetankt;

import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;

import com.obmeno.analytics.AnalyticsTracker;

class LocationDialogListener implements OnClickListener {

	final LocationActivity locationActivity;

	LocationDialogListener(LocationActivity activity) {
		locationActivity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		if (locationActivity.tracking) {
			// Tracking OK button
			try {
				AnalyticsTracker.trackButtonClick("mDialogLocOk",
						"R.id.location_dialog_loc_ok", "OK",
						"LocationActivity", "LocationActivity");
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

}

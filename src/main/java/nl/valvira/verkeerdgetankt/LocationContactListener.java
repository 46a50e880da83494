/*
 * Handles LocationActivity's contact button. When tracking is on it records the click, then opens
 * the phone dialer prefilled with the melding_number string resource, without placing the call
 * itself.
 */
package nl.valvira.verkeerdgetankt;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.View.OnClickListener;

import com.obmeno.analytics.AnalyticsTracker;

import nl.valvira.eventanken.R;

class LocationContactListener implements OnClickListener {

	final LocationActivity locationActivity;

	LocationContactListener(LocationActivity activity) {
		locationActivity = activity;
	}

	@Override
	public void onClick(View v) {
		if (locationActivity.tracking) {
			// Tracking
			try {
				AnalyticsTracker.trackButtonClick("mBtnBellen",
						"R.id.location_contactBut", "Bel Voorbeeld Verzekeringen",
						"LocationActivity", "LocationActivity");
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		Intent dialer = new Intent(Intent.ACTION_DIAL, Uri.parse("tel: "
				+ locationActivity.getString(R.string.melding_number)));
		locationActivity.startActivity(dialer);
	}

}

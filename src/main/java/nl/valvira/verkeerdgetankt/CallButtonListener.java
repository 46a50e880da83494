/*
 * Handles the call button of CallActivity. When the activity's tracking flag is set it records the
 * click, then opens the phone dialer with the call_number string resource.
 */
package nl.valvira.verkeerdgetankt;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.View.OnClickListener;

import com.obmeno.analytics.AnalyticsTracker;

import nl.valvira.eventanken.R;

class CallButtonListener implements OnClickListener {

	final CallActivity callActivity;

	CallButtonListener(CallActivity activity) {
		callActivity = activity;
	}

	@Override
	public void onClick(View v) {
		// Tracker failures are printed and swallowed, so the dialer still opens.
		if (callActivity.tracking) {
			// Tracking call button
			try {
				AnalyticsTracker.trackButtonClick("mBtnBellen",
						"R.id.call_button", "Bel Voorbeeld Verzekeringen",
						"CallActivity", "CallActivity");
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		Intent dialer = new Intent(Intent.ACTION_DIAL, Uri.parse("tel: "
				+ callActivity.getString(R.string.call_number)));
		callActivity.startActivity(dialer);

	}

}

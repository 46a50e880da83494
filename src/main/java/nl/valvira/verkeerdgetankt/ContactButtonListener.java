/*
 * Makes a report-screen button open the dialer with R.string.melding_number filled in. The number
 * is read when the listener is built, and ACTION_DIAL only shows the number without calling it.
 */
package nl.valvira.verkeerdgetankt;

import android.content.Intent;
import android.net.Uri;

import nl.valvira.eventanken.R;

/**
 * Opens the dialer with R.string.melding_number.
 */
class ContactButtonListener extends NavigationListener {

	ContactButtonListener(MeldingActivity activity) {
		super(activity, activity.tracking, "mBtnBellen", "R.id.melding_bepalen", "Bellen",
				new Intent(Intent.ACTION_DIAL, Uri.parse("tel: " + activity.getString(R.string.melding_number))));
	}

}

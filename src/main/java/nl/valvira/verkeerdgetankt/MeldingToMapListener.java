package nl.valvira.verkeerdgetankt;

import android.content.Intent;

/**
 * Opens the map of stations and garages.
 */
class MeldingToMapListener extends NavigationListener {

	MeldingToMapListener(MeldingActivity activity) {
		super(activity, activity.tracking, "mBtnKaart", "R.id.melding_button", "Kaart",
				new Intent(activity, LocationActivity.class));
	}

}

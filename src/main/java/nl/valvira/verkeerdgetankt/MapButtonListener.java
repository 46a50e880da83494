package nl.valvira.verkeerdgetankt;

import android.content.Intent;

/**
 * Opens the map of stations and garages.
 */
class MapButtonListener extends NavigationListener {

	MapButtonListener(MainActivity activity) {
		super(activity, activity.tracking, "mBtnKaart", "R.id.home_kaart", "Kaart",
				new Intent(activity, LocationActivity.class));
	}

}

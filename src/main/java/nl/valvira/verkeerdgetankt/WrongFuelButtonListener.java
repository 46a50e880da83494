/*
 * Makes a home-screen button open WrongActivity, reporting the click first when tracking is on.
 */
package nl.valvira.verkeerdgetankt;

import android.content.Intent;

/**
 * Opens the wrong fuel screen.
 */
class WrongFuelButtonListener extends NavigationListener {

	WrongFuelButtonListener(MainActivity activity) {
		super(activity, activity.tracking, "mBtnTanken", "R.id.home_tanken", "Verkeerd getankt",
				new Intent(activity, WrongActivity.class));
	}

}

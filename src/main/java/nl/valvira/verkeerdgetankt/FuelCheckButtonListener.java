/*
 * Makes a home-screen button open FuelActivity, reporting the click first when tracking is on.
 */
package nl.valvira.verkeerdgetankt;

import android.content.Intent;

/**
 * Opens the fuel names screen.
 */
class FuelCheckButtonListener extends NavigationListener {

	FuelCheckButtonListener(MainActivity activity) {
		super(activity, activity.tracking, "mBtnBrandstof", "R.id.home_brandstof", "Brandstof",
				new Intent(activity, FuelActivity.class));
	}

}

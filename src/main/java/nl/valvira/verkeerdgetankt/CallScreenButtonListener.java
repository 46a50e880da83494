/*
 * Makes a home-screen button open CallActivity, reporting the click first when tracking is on.
 */
package nl.valvira.verkeerdgetankt;

import android.content.Intent;

/**
 * Opens the call screen.
 */
class CallScreenButtonListener extends NavigationListener {

	CallScreenButtonListener(MainActivity activity) {
		super(activity, activity.tracking, "mBtnBellen", "R.id.home_bellen", "Bellen",
				new Intent(activity, CallActivity.class));
	}

}

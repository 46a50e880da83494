package nl.valvira.verkeerdgetankt;

import android.content.Intent;

/**
 * Opens the call screen.
 */
class CallButtonListener2 extends NavigationListener {

	CallButtonListener2(MainActivity activity) {
		super(activity, activity.tracking, "mBtnBellen", "R.id.home_bellen", "Bellen",
				new Intent(activity, CallActivity.class));
	}

}

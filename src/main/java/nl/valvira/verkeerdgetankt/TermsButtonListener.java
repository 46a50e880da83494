/*
 * Makes a home-screen button open VoorwaardenActivity, reporting the click first when tracking is
 * on.
 */
package nl.valvira.verkeerdgetankt;

import android.content.Intent;

/**
 * Opens the terms.
 */
class TermsButtonListener extends NavigationListener {

	TermsButtonListener(MainActivity activity) {
		super(activity, activity.tracking, "mBtnVoorwaarden", "R.id.home_voorwaarden", "Voorwaarden",
				new Intent(activity, VoorwaardenActivity.class));
	}

}

/*
 * Makes a WrongActivity button open MeldingActivity, reporting the click first when tracking is
 * on.
 */
package nl.valvira.verkeerdgetankt;

import android.content.Intent;

/**
 * Opens the report screen.
 */
class WrongToMeldingListener extends NavigationListener {

	WrongToMeldingListener(WrongActivity activity) {
		super(activity, activity.tracking, "mBtnMelding", "R.id.verkeerd_btn_melding", "Melding maken",
				new Intent(activity, MeldingActivity.class));
	}

}

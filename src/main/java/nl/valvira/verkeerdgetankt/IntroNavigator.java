/*
 * Leaves the intro screen. If the FirstRun flag in the Voorwaarden preferences is unset or true,
 * it opens the terms screen with FirstRun passed on; otherwise it opens the main screen. Either
 * way it then finishes the intro activity.
 */
package nl.valvira.verkeerdgetankt;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

class IntroNavigator implements Runnable {
	final IntroActivity introActivity;

	IntroNavigator(IntroActivity activity) {
		introActivity = activity;
	}

	@Override
	public void run() {
		SharedPreferences settings = introActivity.getSharedPreferences(
				"Voorwaarden", Context.MODE_PRIVATE);
		if (settings.getBoolean("FirstRun", true)) {
			Intent terms = new Intent(introActivity, VoorwaardenActivity.class);
			terms.putExtra("FirstRun", true);
			introActivity.startActivity(terms);
		} else {
			introActivity.startActivity(new Intent(introActivity,
					MainActivity.class));
		}
		introActivity.finish();
	}
}

/*
 * Home screen. It reads the shared tracking preference, defaulting to on, and attaches a separate
 * listener object, each given this activity, to each of six menu buttons.
 */
package nl.valvira.verkeerdgetankt;

import android.app.Activity;
import android.os.Bundle;

import nl.valvira.eventanken.R;

public class MainActivity extends Activity {
	boolean tracking;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);
		// The flag is only read here; no page load is recorded for this screen.
		tracking = getSharedPreferences("Tracking", MODE_PRIVATE).getBoolean("Track", true);
		findViewById(R.id.home_bellen).setOnClickListener(
				new CallScreenButtonListener(this));
		findViewById(R.id.home_tanken).setOnClickListener(
				new WrongFuelButtonListener(this));
		findViewById(R.id.home_kaart).setOnClickListener(
				new MapButtonListener(this));
		findViewById(R.id.home_brandstof).setOnClickListener(
				new FuelCheckButtonListener(this));
		findViewById(R.id.home_feedback).setOnClickListener(
				new FeedbackButtonListener(this));
		findViewById(R.id.home_voorwaarden).setOnClickListener(
				new TermsButtonListener(this));
	}
}

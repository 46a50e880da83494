/*
 * Report screen. It loads the tracking preference, defaulting to on, and records a page load when
 * it is on. It then hooks one button to MeldingToMapListener and another to ContactButtonListener.
 */
package nl.valvira.verkeerdgetankt;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;

import com.obmeno.analytics.AnalyticsTracker;

import nl.valvira.eventanken.R;

public class MeldingActivity extends Activity {
	boolean tracking;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.melding);
		SharedPreferences settings = this.getSharedPreferences("Tracking",
				Context.MODE_PRIVATE);
		tracking = settings.getBoolean("Track", true);
		if (tracking) {
			// Tracker errors are printed, so the screen still sets up its buttons.
			try {
				AnalyticsTracker.trackDocumentLoad("MeldingActivity");
			} catch (Exception e1) {
				e1.printStackTrace();
			}
		}
		findViewById(R.id.melding_button).setOnClickListener(
				new MeldingToMapListener(this));
		findViewById(R.id.melding_bepalen).setOnClickListener(
				new ContactButtonListener(this));
	}

}

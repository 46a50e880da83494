/*
 * Wrong-fuel screen. It reads the tracking preference, default on, records a page load if enabled,
 * and connects its report button to WrongToMeldingListener with this activity.
 */
package nl.valvira.verkeerdgetankt;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;

import com.obmeno.analytics.AnalyticsTracker;

import nl.valvira.eventanken.R;

public class WrongActivity extends Activity {
	boolean tracking;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.wrong);
		SharedPreferences settings = this.getSharedPreferences("Tracking",
				Context.MODE_PRIVATE);
		tracking = settings.getBoolean("Track", true);
		if (tracking) {
			try {
				// Tracker exceptions are only printed, so the button still gets its listener.
				AnalyticsTracker.trackDocumentLoad("WrongActivity");
			} catch (Exception e1) {
				e1.printStackTrace();
			}
		}
		findViewById(R.id.verkeerd_btn_melding).setOnClickListener(
				new WrongToMeldingListener(this));
	}

}

/*
 * Settings screen for the anonymous statistics opt-in. onCreate shows the stored Track flag,
 * default on, in a checkable text view, and onClick flips the box. onPause writes the box's state
 * back to the Tracking preferences, which the other screens read in their onCreate.
 */
package nl.valvira.verkeerdgetankt;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.CheckedTextView;

import com.obmeno.analytics.AnalyticsTracker;

import nl.valvira.eventanken.R;

public class TrackingActivity extends Activity implements
		OnClickListener {

	private CheckedTextView trackingCheckBox;
	private SharedPreferences settings;
	private boolean tracking;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tracking);
		settings = getSharedPreferences("Tracking", Activity.MODE_PRIVATE);
		trackingCheckBox = (CheckedTextView) findViewById(R.id.tracking_chk);
		trackingCheckBox.setOnClickListener(this);
		tracking = settings.getBoolean("Track", true);
		trackingCheckBox.setChecked(tracking);
		if (tracking) {
			try {
				AnalyticsTracker.trackDocumentLoad("TrackingActivity");
			} catch (Exception e1) {
				e1.printStackTrace();
			}
		}
	}

	@Override
	public void onClick(View v) {
		if (v == trackingCheckBox) {
			try {
				// This click is recorded whatever the tracking flag says, and it sends the state
				// from before the toggle below.
				AnalyticsTracker.trackCheckbox("mChk", "R.id.tracking_chk",
						"Anonieme statistieken bijhouden",
						"TrackingActivity", "TrackingActivity",
						trackingCheckBox.isChecked());
			} catch (Exception e1) {
				e1.printStackTrace();
			}
			trackingCheckBox.toggle();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Because the state is saved in onPause, a change takes effect only once the user leaves
		// this screen; commit writes synchronously.
		settings.edit().putBoolean("Track", trackingCheckBox.isChecked())
				.commit();

	}

}

/*
 * Shows the call layout, reports a page load when tracking is on, and hands presses of the call
 * button to a CallButtonListener built with this activity.
 */
package nl.valvira.verkeerdgetankt;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;

import com.obmeno.analytics.AnalyticsTracker;

import nl.valvira.eventanken.R;

/**
 * Shows a button that starts a call on press.
 *
 */
public class CallActivity extends Activity {

	boolean tracking;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.call);
		
		SharedPreferences sharedPreferences = getSharedPreferences("Tracking", MODE_PRIVATE);
		tracking = sharedPreferences.getBoolean("Track", true);
		if (tracking){
			try {
				AnalyticsTracker.trackDocumentLoad("CallActivity");
				
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		// This runs after the tracking block, whose exceptions are caught, so a tracker failure
		// does not keep the button from getting its listener.
		findViewById(R.id.call_button).setOnClickListener(new CallButtonListener(this));
	}
	
}

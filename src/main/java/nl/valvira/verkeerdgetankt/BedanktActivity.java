/*
 * Shows the thank-you layout and, unless the stored tracking preference is off, reports one page
 * load to the analytics tracker.
 */
package nl.valvira.verkeerdgetankt;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;

import com.obmeno.analytics.AnalyticsTracker;

import nl.valvira.eventanken.R;

/**
 * Shows a simple 'thanks for the feedback!' page after sending FeedbackActivity.
 *
 */
public class BedanktActivity extends Activity {

	private boolean tracking;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bedankt);
		
		// The flag comes from the private "Tracking" preferences and defaults to true when "Track"
		// was never stored.
		SharedPreferences sharedPreferences = getSharedPreferences("Tracking", MODE_PRIVATE);
		tracking = sharedPreferences.getBoolean("Track", true);
		if (tracking){
			// An exception from the tracker is only printed, so the screen still shows when
			// tracking fails.
			try {
				AnalyticsTracker.trackDocumentLoad("BedanktActivity");
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	
}

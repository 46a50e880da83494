/*
 * Shows the intro layout, sets up the analytics tracker when the tracking preference allows it,
 * and three seconds later runs an IntroNavigator through a Handler. onDestroy removes the pending
 * callback, so leaving the screen early cancels that delayed step.
 */
package nl.valvira.verkeerdgetankt;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;

import com.obmeno.analytics.AnalyticsTracker;

import nl.valvira.eventanken.R;

/**
 * Intro screen for the application.
 *
 */
public class IntroActivity extends Activity {
	/**
	 * Delays the intent to the main activity.
	 */
	private Handler handler;
	
	private boolean tracking;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        setContentView(R.layout.intro);

        SharedPreferences sharedPreferences = getSharedPreferences("Tracking", MODE_PRIVATE);
        tracking = sharedPreferences.getBoolean("Track", true);

        if(tracking){
        	try {
        		AnalyticsTracker.init("YOUR_ACCOUNT_ID", System.getProperty("verkeerdgetankt.statistics.url", "https://analytics.example/"), this, false, true);
			} catch (Exception e) {
				e.printStackTrace();
			}
        }

        handler = new Handler();
		// The delay is in milliseconds, so the navigator runs 3000 ms after onCreate.
		handler.postDelayed(new IntroNavigator(this), 3000);
    }
	
	@Override
	public void onDestroy() {
		// A null token removes every pending callback and message on this handler, including the
		// delayed navigator.
		handler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}

}

/*
 * Handles clicks for buttons that switch screens. Each subclass passes fixed tracking names and a
 * prepared intent. On each click the handler may report the click to AnalyticsTracker, then starts
 * that intent. The tracking flag is a boolean copied at construction, so changing the activity's
 * flag later does not affect a listener that already exists.
 */
package nl.valvira.verkeerdgetankt;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.View.OnClickListener;

import com.obmeno.analytics.AnalyticsTracker;

/**
 * A button that opens a screen: the tracking call while tracking is on, then the intent.
 */
class NavigationListener implements OnClickListener {

	private final Activity activity;
	private final boolean tracking;
	private final String name;
	private final String id;
	private final String label;
	private final Intent intent;

	NavigationListener(Activity activity, boolean tracking, String name, String id, String label, Intent intent) {
		this.activity = activity;
		this.tracking = tracking;
		this.name = name;
		this.id = id;
		this.label = label;
		this.intent = intent;
	}

	@Override
	public void onClick(View v) {
		// A failure while tracking is only printed, so the screen still opens.
		if (tracking) {
			try {
				// The current activity's simple class name is passed as both screen arguments.
				String screen = activity.getClass().getSimpleName();
				AnalyticsTracker.trackButtonClick(name, id, label, screen, screen);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		activity.startActivity(intent);
	}

}

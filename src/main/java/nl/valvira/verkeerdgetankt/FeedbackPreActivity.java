/*
 * Shows a notice about giving feedback with a react button. Each press of that button logs a click
 * when tracking is on and then opens FeedbackActivity. The tracking flag is read once in onCreate
 * from the "Tracking" preferences, defaulting to true, and onClick reuses it.
 */
package nl.valvira.verkeerdgetankt;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.obmeno.analytics.AnalyticsTracker;

import nl.valvira.eventanken.R;

/**
 * Shows a short notice about the feedback process and a button to send some feedback.
 *
 */
public class FeedbackPreActivity extends Activity implements View.OnClickListener {

	private TextView reactButton;
	private boolean tracking;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.feedback_pre);
		
		SharedPreferences sharedPreferences = getSharedPreferences("Tracking", MODE_PRIVATE);
		tracking = sharedPreferences.getBoolean("Track", true);
		if (tracking){
			try {
				AnalyticsTracker.trackDocumentLoad("FeedbackPreActivity");
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
		reactButton = (TextView)findViewById(R.id.feedback_pre_btn);
		reactButton.setOnClickListener(this);
	}

	@Override
	public void onClick(View view) {
		// The activity is itself the click listener, so the view is compared with reactButton, and
		// clicks from any other view do nothing.
		if (view == reactButton) {
			if (tracking){
				try {
					AnalyticsTracker.trackButtonClick("mBtn", "R.id.feedback_pre_btn", "Reageren", "FeedbackPreActivity", "FeedbackPreActivity");
					
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			
			// The feedback form starts on top of this screen, which stays in the back stack
			// because finish is not called.
			startActivity(new Intent(this, FeedbackActivity.class));
		}
	}
	
}

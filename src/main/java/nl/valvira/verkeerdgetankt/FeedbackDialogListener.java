/*
 * Records a click on the OK button of FeedbackActivity's error dialog when the activity's tracking
 * flag is set, and does nothing else.
 */
package nl.valvira.verkeerdgetankt;

import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;

import com.obmeno.analytics.AnalyticsTracker;

class FeedbackDialogListener implements OnClickListener {

	final FeedbackActivity feedbackActivity;

	FeedbackDialogListener(FeedbackActivity activity) {
		feedbackActivity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// A failing tracker call is printed, not rethrown, so the click never crashes.
		if (feedbackActivity.tracking) {
			// Tracking OK button
			try {
				AnalyticsTracker.trackButtonClick("mDialogErrorOK",
						"R.id.feedback_dialog_error_ok", "OK",
						"FeedbackActivity", "FeedbackActivity");
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

}

/*
 * Makes a home-screen button open FeedbackPreActivity, reporting the click first when tracking is
 * on.
 */
package nl.valvira.verkeerdgetankt;

import android.content.Intent;

/**
 * Opens the feedback screen.
 */
class FeedbackButtonListener extends NavigationListener {

	FeedbackButtonListener(MainActivity activity) {
		super(activity, activity.tracking, "mBtnFeedback", "R.id.home_feedback", "Feedback",
				new Intent(activity, FeedbackPreActivity.class));
	}

}

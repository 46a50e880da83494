package nl.valvira.verkeerdgetankt;

import android.os.Handler;

/**
 * Posts one FeedbackRefreshTask to handler every second, without end.
 */
class FeedbackRefreshThread extends Thread {

	final FeedbackActivity feedbackActivity;
	private final Handler handler;

	FeedbackRefreshThread(FeedbackActivity activity, Handler handler) {
		feedbackActivity = activity;
		this.handler = handler;
	}

	@Override
	public void run() {
		while (true) {
			// post a new Task to run on the main UI thread by using
			// UI Handler.
			handler.post(new FeedbackRefreshTask(this));
			try {
				// An interrupt is printed and the loop goes on, so interrupt() does not stop this
				// thread.
				Thread.sleep(1000);
			} catch (Exception anyException) {
				anyException.printStackTrace();
			}
		}
	}
}

/*
 * Calls updateSendButton on the FeedbackActivity held by its FeedbackRefreshThread, which posts
 * one each second through a Handler.
 */
package nl.valvira.verkeerdgetankt;

class FeedbackRefreshTask implements Runnable {

	final FeedbackRefreshThread refreshThread;

	FeedbackRefreshTask(FeedbackRefreshThread refreshThread) {
		this.refreshThread = refreshThread;
	}

	@Override
	public void run() {
		refreshThread.feedbackActivity.updateSendButton();
	}
}

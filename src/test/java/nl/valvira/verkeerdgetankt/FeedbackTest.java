/*
 * Tests reach the feedback form through the notice screen, fill it, press send and wait until
 * either a screen starts or an alert dialog shows. The StandIns feedback server adds each accepted
 * feedback to its log as a line. Tests therefore make each comment unique with System.nanoTime()
 * and search the log for it. Other tests cover when send is enabled, the offline dialog, and a
 * server that is stopped and then restarted on its old port.
 */
package nl.valvira.verkeerdgetankt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiManager;
import android.widget.EditText;

import java.net.URL;
import java.nio.file.Files;
import java.util.List;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import nl.valvira.eventanken.R;
import standin.StandIns;

/**
 * Feedback, from the notice to the thanks screen.
 */
public class FeedbackTest extends AppHost {

	/**
	 * Taps through the notice to the form and fills it. The form is returned so a test can press
	 * send or refill it.
	 */
	private static FeedbackActivity form(String email, String comment) throws Exception {
		Activity notice = open(new Intent(RuntimeEnvironment.getApplication(), FeedbackPreActivity.class));
		FeedbackActivity form = (FeedbackActivity) click(notice, R.id.feedback_pre_btn);
		fill(form, email, comment);
		return form;
	}

	private static void fill(FeedbackActivity form, String email, String comment) {
		((EditText) form.findViewById(R.id.feedback_txt_naam)).setText("Jan");
		((EditText) form.findViewById(R.id.feedback_txt_email)).setText(email);
		((EditText) form.findViewById(R.id.feedback_txt_reageren)).setText(comment);
		// Recomputes the send button from the new texts, because tests read isEnabled right after
		// fill.
		form.updateSendButton();
	}

	/**
	 * Returns the started intent, or null when the wait ended on a showing dialog, as the
	 * server-down test expects.
	 */
	private static Intent sendAndWait(FeedbackActivity form) throws Exception {
		form.findViewById(R.id.feedback_btn_versturen).performClick();
		waitUntil(() -> shadowOf(form).peekNextStartedActivity() != null
				|| ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing());
		return shadowOf(form).getNextStartedActivity();
	}

	@Test
	public void aValidFeedbackReachesTheServerAndOpensTheThanks() throws Exception {
		// nanoTime makes the comment unique, so the log check can only match this run's line.
		String comment = "De kaart liet geen garages zien " + System.nanoTime();
		FeedbackActivity form = form("jan@example.nl", comment);
		assertTrue(form.findViewById(R.id.feedback_btn_versturen).isEnabled());

		Intent thanks = sendAndWait(form);
		assertEquals(BedanktActivity.class.getName(), thanks.getComponent().getClassName());
		assertTrue(form.isFinishing());
		List<String> received = Files.readAllLines(StandIns.feedback.log().toPath());
		// Only the last log line is checked, so this feedback must be the newest one accepted.
		assertTrue(received.get(received.size() - 1).contains(comment));
	}

	@Test
	public void aSecondTapWhileSendingSendsTheFeedbackOnce() throws Exception {
		String comment = "Twee keer op versturen getikt " + System.nanoTime();
		FeedbackActivity form = form("", comment);
		form.findViewById(R.id.feedback_btn_versturen).performClick();
		form.findViewById(R.id.feedback_btn_versturen).performClick();
		// Both time replies arrive before the first is handled.
		Thread.sleep(500);
		// Waiting for the thanks screen alone would pass even if a second post arrived. The count
		// below catches a duplicate.
		waitUntil(() -> shadowOf(form).peekNextStartedActivity() != null);
		assertEquals(1, Files.readAllLines(StandIns.feedback.log().toPath()).stream().filter(line -> line.contains(comment)).count());
	}

	@Test
	public void sendIsEnabledOnlyForAnEmptyOrValidEmailAndTwentyCharacters() throws Exception {
		// "twintig tekens lang!" has 20 characters and "negentien tekens..." has 19, so 20 is the
		// lowest length that enables send. "jan@" blocks send even with 20 characters.
		FeedbackActivity form = form("", "twintig tekens lang!");
		assertTrue(form.findViewById(R.id.feedback_btn_versturen).isEnabled());
		fill(form, "", "negentien tekens...");
		assertFalse(form.findViewById(R.id.feedback_btn_versturen).isEnabled());
		fill(form, "jan@", "twintig tekens lang!");
		assertFalse(form.findViewById(R.id.feedback_btn_versturen).isEnabled());
	}

	@Test
	public void offlineTheFormSaysSoAndStaysBlocked() throws Exception {
		((WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE)).setWifiEnabled(false);
		// Wi-Fi is turned off before the form opens, so the form shows the offline dialog on
		// opening and send stays disabled.
		FeedbackActivity form = form("", "Een reactie van ruim twintig tekens");
		assertEquals(form.getString(R.string.feedback_dialog_content), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		assertFalse(form.findViewById(R.id.feedback_btn_versturen).isEnabled());
	}

	@Test
	public void withTheServerDownTheErrorShowsAndSendingAgainStartsOver() throws Exception {
		FeedbackActivity form = form("", "Een reactie van ruim twintig tekens");
		// The port is read before stopping, so the server can come back at the URL the app already
		// uses.
		int port = new URL(StandIns.feedback.url()).getPort();
		StandIns.feedback.stop();
		try {
			// null means the wait ended on the error dialog and no screen started.
			assertEquals(null, sendAndWait(form));
			assertEquals(form.getString(R.string.feedback_network_error_title),
					shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
		} finally {
			// Restarting in finally keeps the server up for later tests even when an assertion
			// fails.
			StandIns.feedback.start(port);
		}
		// Dismissing stops the next sendAndWait from ending at once on this old dialog, which is
		// still showing.
		ShadowAlertDialog.getLatestAlertDialog().dismiss();
		// After the restart a second send reaches the thanks screen, so a failed send does not
		// block a retry.
		assertEquals(BedanktActivity.class.getName(), sendAndWait(form).getComponent().getClassName());
	}
}

/*
 * Robolectric tests drive the app through AppHost's helpers and check which screen each step
 * opens, from the intro to the terms, from home to each screen, and from the wrong-fuel screen to
 * the map or the dialler. The terms and statistics tests also read the Voorwaarden and Tracking
 * preference files, which the app writes when the user accepts the terms or flips the statistics
 * switch.
 */
package nl.valvira.verkeerdgetankt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.CheckedTextView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import nl.valvira.eventanken.R;

/**
 * Start, terms, statistics switch, home, call for help, wrong fuel and report.
 */
public class AppShellTest extends AppHost {

	/**
	 * Reads a stored flag and falls back to true when the key is absent. So false proves the app
	 * wrote false, while true may only mean the key was never written.
	 */
	private static boolean stored(String file, String key) {
		return RuntimeEnvironment.getApplication().getSharedPreferences(file, Context.MODE_PRIVATE).getBoolean(key, true);
	}

	@Test
	public void firstStartShowsTheTermsThenAkkoordOpensHomeForGood() throws Exception {
		Activity intro = launch();
		assertTrue(intro instanceof IntroActivity);
		assertTrue(describe(intro).contains("Wij helpen u verder"));
		// After 2900 ms the intro must still be waiting with nothing started. The next step gives
		// it 100 ms more, so the switch to the terms falls between 2900 and 3000 ms.
		shadowOf(intro.getMainLooper()).idleFor(java.time.Duration.ofMillis(2900));
		assertEquals(null, shadowOf(intro).peekNextStartedActivity());

		Activity terms = next(intro, 100);
		assertTrue(terms instanceof VoorwaardenActivity);
		assertTrue(terms.getIntent().getBooleanExtra("FirstRun", false));
		assertTrue(shadowOf((WebView) terms.findViewById(R.id.voorwaarden_web)).getLastLoadDataWithBaseURL().data.contains("Voorwaarden"));
		// On first run the statistics button is hidden. The home test below checks the reverse:
		// continue is hidden and track can be tapped.
		assertFalse(terms.findViewById(R.id.voorwaarden_btn_track).isShown());

		assertTrue(click(terms, R.id.voorwaarden_btn_continue) instanceof MainActivity);
		// Because stored defaults to true, false here shows that accepting wrote FirstRun=false to
		// Voorwaarden.
		assertFalse(stored("Voorwaarden", "FirstRun"));
		// A fresh launch now ends on home instead of the terms.
		assertTrue(next(launch(), 3000) instanceof MainActivity);
	}

	@Test
	public void termsFromHomeOpenTheStatisticsSwitchWhichKeepsItsState() throws Exception {
		Activity terms = click(open(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)), R.id.home_voorwaarden);
		assertFalse(terms.findViewById(R.id.voorwaarden_btn_continue).isShown());
		Activity tracking = click(terms, R.id.voorwaarden_btn_track);

		CheckedTextView check = tracking.findViewById(R.id.tracking_chk);
		assertTrue(check.isChecked());
		check.performClick();
		assertFalse(check.isChecked());
		// The click alone stores nothing, so Track still reads as unwritten or true. Only onPause
		// writes the unchecked state.
		assertTrue(stored("Tracking", "Track"));
		((TrackingActivity) tracking).onPause();
		assertFalse(stored("Tracking", "Track"));

		MainActivity home = (MainActivity) open(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
		// A new home screen reads the stored false into its tracking field.
		assertFalse(home.tracking);
		assertFalse(((CheckedTextView) open(new Intent(home, TrackingActivity.class)).findViewById(R.id.tracking_chk)).isChecked());
	}

	@Test
	public void homeButtonsOpenTheirScreens() throws Exception {
		Activity home = open(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
		int[] buttons = { R.id.home_bellen, R.id.home_tanken, R.id.home_kaart, R.id.home_brandstof, R.id.home_feedback, R.id.home_voorwaarden };
		Class<?>[] screens = { CallActivity.class, WrongActivity.class, LocationActivity.class, FuelActivity.class,
				FeedbackPreActivity.class, VoorwaardenActivity.class };
		// buttons and screens are parallel arrays, so each click must start the class at the same
		// index. getNextStartedActivity consumes the intent, so each pass sees only its own.
		for (int i = 0; i < buttons.length; i++) {
			home.findViewById(buttons[i]).performClick();
			assertEquals(screens[i].getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
		}
	}

	@Test
	public void callScreenDialsTheCallNumber() throws Exception {
		Activity call = open(new Intent(RuntimeEnvironment.getApplication(), CallActivity.class));
		call.findViewById(R.id.call_button).performClick();
		Intent dial = shadowOf(call).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		// The expected data keeps a space after "tel:", as the app builds it.
		assertEquals("tel: " + call.getString(R.string.call_number), dial.getDataString());
	}

	@Test
	public void wrongFuelLeadsToTheReportWhichOpensTheMapOrDialsTheReportNumber() throws Exception {
		Activity melding = click(open(new Intent(RuntimeEnvironment.getApplication(), WrongActivity.class)), R.id.verkeerd_btn_melding);
		assertTrue(melding instanceof MeldingActivity);

		// melding_button opens the map, and melding_bepalen dials melding_number.
		melding.findViewById(R.id.melding_button).performClick();
		assertEquals(LocationActivity.class.getName(), shadowOf(melding).getNextStartedActivity().getComponent().getClassName());
		melding.findViewById(R.id.melding_bepalen).performClick();
		Intent dial = shadowOf(melding).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel: " + melding.getString(R.string.melding_number), dial.getDataString());
	}
}

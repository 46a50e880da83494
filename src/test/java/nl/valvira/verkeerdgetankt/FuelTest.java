/*
 * Tests choose a country and a fuel type through the screen's list dialogs and check the local
 * fuel name, or the unknown text where the pair has none. One test sets a GPS fix and a geocoder
 * country code and checks which country the screen selects.
 */
package nl.valvira.verkeerdgetankt;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import nl.valvira.eventanken.R;

/**
 * The names of fuels abroad.
 */
public class FuelTest extends AppHost {

	private static String text(Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	/**
	 * Taps the container to open its picker dialog, then clicks the row at position in that
	 * dialog's list.
	 */
	private static void pick(Activity screen, int container, int position) {
		screen.findViewById(container).performClick();
		// The screen gives the list the id of the dialog that it serves.
		ViewGroup content = ShadowDialog.getLatestDialog().findViewById(android.R.id.content);
		// The list is taken as the first child of the first child of the content frame. A
		// different dialog layout would make this cast fail.
		ListView list = (ListView) ((ViewGroup) content.getChildAt(0)).getChildAt(0);
		// With a null view, position is passed as both the position and the id.
		list.performItemClick(null, position, position);
	}

	@Test
	public void aPickedCountryAndFuelShowTheLocalNameOrTheUnknownText() throws Exception {
		Activity screen = open(new Intent(RuntimeEnvironment.getApplication(), FuelActivity.class));
		// Defaults before any pick are Nederland and Euro 95 (E10).
		assertEquals("Nederland", text(screen, R.id.brandstof_txt_land));
		assertEquals("Euro 95 (E10)", text(screen, R.id.brandstof_vertaling));

		// Row 3 is Frankrijk, and Diesel is also row 3; together they give Gazole.
		pick(screen, R.id.brandstof_land_container, 3);
		assertEquals("Frankrijk", text(screen, R.id.brandstof_txt_land));
		pick(screen, R.id.brandstof_type_container, 3);
		assertEquals("Diesel", text(screen, R.id.brandstof_txt_type));
		assertEquals("Gazole", text(screen, R.id.brandstof_vertaling));

		// Country row 1 with type row 2 has no local name, so the unknown string shows.
		pick(screen, R.id.brandstof_land_container, 1);
		pick(screen, R.id.brandstof_type_container, 2);
		assertEquals(screen.getString(R.string.brandstof_unknown), text(screen, R.id.brandstof_vertaling));
	}

	@Test
	public void theGpsLocationPicksTheCountryThatTheGeocoderGives() throws Exception {
		// Berlin coordinates with country code DE, which the screen shows as Duitsland.
		LocationTest.placeDevice(52.52, 13.40, "DE");
		Activity screen = open(new Intent(RuntimeEnvironment.getApplication(), FuelActivity.class));
		screen.findViewById(R.id.brandstof_locatie).performClick();
		// Idling runs the work the location tap posted before the checks read the views.
		ShadowLooper.idleMainLooper();
		assertEquals("Duitsland", text(screen, R.id.brandstof_txt_land));
		assertEquals("Super (E10)", text(screen, R.id.brandstof_vertaling));
	}
}

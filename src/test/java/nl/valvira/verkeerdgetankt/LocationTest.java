/*
 * Tests run the map screen and the detail screen against a GoogleMap whose markers, camera and
 * listeners are public fields, so the tests read them directly. placeDevice sets both the GPS last
 * known location and the HostGeocoder answer, so the screen's position and address come from the
 * test. Places load in the background, so tests wait until the screen's places field is set or
 * replaced, then count markers by icon resource. Other tests cover the filters, paging on camera
 * moves, a missing location, offline mode, and the detail screen's dial and route intents.
 */
package nl.valvira.verkeerdgetankt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.location.Location;
import android.location.LocationManager;
import android.net.wifi.WifiManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import nl.valvira.eventanken.R;

/**
 * The map of stations and garages near the device, and a place's details.
 */
public class LocationTest extends AppHost {

	/**
	 * The time is set to now, so this fix wins any newest-time choice among providers.
	 * HostGeocoder.addresses is static and keeps this address for every Geocoder until another
	 * call replaces it.
	 */
	static void placeDevice(double latitude, double longitude, String country) {
		Context app = RuntimeEnvironment.getApplication();
		Location location = new Location(LocationManager.GPS_PROVIDER);
		location.setLatitude(latitude);
		location.setLongitude(longitude);
		location.setTime(System.currentTimeMillis());
		shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setLastKnownLocation(LocationManager.GPS_PROVIDER, location);
		Address address = new Address(Locale.getDefault());
		address.setAddressLine(0, "Damrak 1");
		address.setAddressLine(1, "Amsterdam");
		address.setCountryCode(country);
		HostGeocoder.addresses = Collections.singletonList(address);
	}

	/**
	 * Lists each marker's icon resource in marker order. In these tests index 0 is the device
	 * marker.
	 */
	private static List<Integer> icons(GoogleMap map) {
		List<Integer> icons = new ArrayList<Integer>();
		for (Marker marker : map.markers) {
			icons.add(marker.getIcon().resourceId);
		}
		return icons;
	}

	/**
	 * Opens the map at a fixed Amsterdam point and waits for the first places before any test
	 * reads the markers.
	 */
	private static LocationActivity mapWithPlaces() throws Exception {
		placeDevice(52.3600, 4.8950, "NL");
		LocationActivity screen = (LocationActivity) open(new Intent(RuntimeEnvironment.getApplication(), LocationActivity.class));
		waitUntil(() -> screen.places != null);
		return screen;
	}

	@Test
	public void theMapShowsTheDeviceAndTheNearestStationsAndGarages() throws Exception {
		LocationActivity screen = mapWithPlaces();
		GoogleMap map = screen.map;
		// The camera centres on the device's latitude, 52.36.
		assertEquals(52.36, map.camera.target.latitude, 1e-9);
		// The 6 markers are the device, 2 stations and 3 garages, as counted below.
		assertEquals(6, map.markers.size());
		assertEquals(R.drawable.location, (int) icons(map).get(0));
		assertEquals("U bent hier: Amsterdam, Damrak 1", ((TextView) map.infoWindowAdapter.getInfoContents(map.markers.get(0))).getText().toString());
		assertEquals(2, Collections.frequency(icons(map), R.drawable.location_pomp_icon));
		assertEquals(3, Collections.frequency(icons(map), R.drawable.location_garage_icon));
		// Marker 1 is the first place marker. Its info text is the title and the snippet on two
		// lines.
		Marker nearest = map.markers.get(1);
		assertEquals(nearest.getTitle() + "\n" + nearest.getSnippet(), ((TextView) map.infoWindowAdapter.getInfoContents(nearest)).getText().toString());

		map.infoWindowClickListener.onInfoWindowClick(nearest);
		Intent detail = shadowOf(screen).getNextStartedActivity();
		assertEquals(LocationDetailActivity.class.getName(), detail.getComponent().getClassName());
		// The intent carries the reference the screen stored for this marker and the device's
		// longitude.
		assertEquals(screen.markerPlaces.get(nearest), detail.getStringExtra("reference"));
		assertEquals(4.895, detail.getDoubleExtra("currentlng", 0), 1e-9);
	}

	@Test
	public void eachFilterHidesAndShowsItsKind() throws Exception {
		LocationActivity screen = mapWithPlaces();
		// The station filter removes both station markers and switches its image to off.
		screen.findViewById(R.id.location_filter_tankstation).performClick();
		assertEquals(0, Collections.frequency(icons(screen.map), R.drawable.location_pomp_icon));
		assertEquals(R.drawable.switch_off, shadowOf(((ImageView) screen.findViewById(R.id.location_tankstation_switch)).getDrawable()).getCreatedFromResId());
		screen.findViewById(R.id.location_filter_garage).performClick();
		// With both filters off, only the device marker remains.
		assertEquals(1, screen.map.markers.size());
		screen.findViewById(R.id.location_filter_tankstation).performClick();
		// Stations come back after the device marker, and garages stay hidden.
		assertEquals(Arrays.asList(R.drawable.location, R.drawable.location_pomp_icon, R.drawable.location_pomp_icon), icons(screen.map));
	}

	@Test
	public void movingTheMapAsksForTheNextPageThenForPlacesAroundTheNewCentre() throws Exception {
		LocationActivity screen = mapWithPlaces();
		Object first = screen.places;
		// moveCamera calls the screen's camera listener directly. This first move leads to 3
		// markers and a null nextPageToken.
		screen.map.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(52.09, 5.11), 14));
		// places is compared by identity, so the wait ends when a new result object is assigned.
		waitUntil(() -> screen.places != first);
		assertEquals(3, screen.map.markers.size());
		assertEquals(null, screen.nextPageToken);

		Object second = screen.places;
		// With no page token left, the same move loads places around the new centre in Utrecht.
		screen.map.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(52.09, 5.11), 14));
		waitUntil(() -> screen.places != second);
		assertEquals("Tankstation Utrecht Centrum", screen.places.results.get(0).name);
	}

	@Test
	public void withoutALocationTheErrorDialogShows() throws Exception {
		// This test sets no location, so the screen has no fix and shows its location error.
		Activity screen = open(new Intent(RuntimeEnvironment.getApplication(), LocationActivity.class));
		waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
		assertEquals(screen.getString(R.string.locatie_dialog_error_loc_content),
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
	}

	@Test
	public void offlineTheScreenAsksForANetworkAndLoadsNothing() throws Exception {
		placeDevice(52.3600, 4.8950, "NL");
		((WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE)).setWifiEnabled(false);
		// Wi-Fi is off before the screen opens, so the network dialog shows at once.
		LocationActivity screen = (LocationActivity) open(new Intent(RuntimeEnvironment.getApplication(), LocationActivity.class));
		assertEquals(screen.getString(R.string.locatie_dialog_error_content),
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		// Idling runs any posted work, and still no markers are added.
		ShadowLooper.idleMainLooper();
		assertEquals(0, screen.map.markers.size());
	}

	@Test
	public void theDetailScreenShowsThePlaceAndDialsItOrRoutesToIt() throws Exception {
		// Reference ams-3 resolves to Garage De Pijp, and the extras give the device position for
		// the route.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), LocationDetailActivity.class)
				.putExtra("reference", "ams-3").putExtra("currentlat", 52.36).putExtra("currentlng", 4.895);
		Activity detail = open(intent);
		TextView title = detail.findViewById(R.id.locationdetail_title);
		// Details arrive in the background, and a non-empty title marks their arrival.
		waitUntil(() -> title.getText().length() > 0);
		assertEquals("Garage De Pijp", title.getText().toString());
		assertEquals("Ceintuurbaan 50, Amsterdam", ((TextView) detail.findViewById(R.id.locationdetail_address)).getText().toString());

		detail.findViewById(R.id.locationdetail_contact).performClick();
		Intent dial = shadowOf(detail).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		// Unlike the call screen, this dial data has no space after "tel:".
		assertEquals("tel:+31 20 000 0103", dial.getDataString());

		detail.findViewById(R.id.locationdetail_route).performClick();
		Intent route = shadowOf(detail).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, route.getAction());
		// saddr is the device position from the extras, and daddr is the place's coordinates.
		assertEquals("http://maps.google.com/maps?saddr=52.36,4.895&daddr=52.354,4.894", route.getDataString());
	}

	@Test
	public void aPlaceWithoutAPhoneShowsItsAddressAndNoContactButton() throws Exception {
		// ams-4 has no phone number, and no position extras are passed.
		Activity detail = open(new Intent(RuntimeEnvironment.getApplication(), LocationDetailActivity.class).putExtra("reference", "ams-4"));
		// The spinner turning GONE marks the end of loading.
		waitUntil(() -> detail.findViewById(R.id.locationdetail_spinner).getVisibility() == View.GONE);
		assertEquals("Linnaeusstraat 80, Amsterdam", ((TextView) detail.findViewById(R.id.locationdetail_address)).getText().toString());
		assertEquals(View.GONE, detail.findViewById(R.id.locationdetail_contact).getVisibility());
	}

	@Test
	public void beforeAndAfterFailedDetailsTheButtonsStartNothingAndTheSpinnerStops() throws Exception {
		// Reference "none" gives no details.
		Activity detail = open(new Intent(RuntimeEnvironment.getApplication(), LocationDetailActivity.class).putExtra("reference", "none"));
		// A route tap made before loading ends must start nothing.
		detail.findViewById(R.id.locationdetail_route).performClick();
		waitUntil(() -> detail.findViewById(R.id.locationdetail_spinner).getVisibility() == View.GONE);
		assertEquals(View.GONE, detail.findViewById(R.id.locationdetail_route).getVisibility());
		assertEquals(View.GONE, detail.findViewById(R.id.locationdetail_contact).getVisibility());
		detail.findViewById(R.id.locationdetail_contact).performClick();
		detail.findViewById(R.id.locationdetail_route).performClick();
		// Neither the early taps nor the later ones started an activity.
		assertEquals(null, shadowOf(detail).getNextStartedActivity());
	}
}

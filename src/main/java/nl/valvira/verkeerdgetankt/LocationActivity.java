package nl.valvira.verkeerdgetankt;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.FragmentActivity;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.obmeno.analytics.AnalyticsTracker;
import com.d.a.a.b.Lists;
import com.d.a.b.a.Response;
import com.d.a.b.b.RequestListener;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesClient.ConnectionCallbacks;
import com.google.android.gms.common.GooglePlayServicesClient.OnConnectionFailedListener;
import com.google.android.gms.location.LocationClient;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import nl.valvira.eventanken.R;
import nl.valvira.verkeerdgetankt.server.ServerRequester;
import nl.valvira.verkeerdgetankt.pojo.googleplaces.GooglePlace;
import nl.valvira.verkeerdgetankt.pojo.googleplaces.GooglePlaces;
import nl.valvira.verkeerdgetankt.pojo.googleplaces.GooglePlacesType;

/**
 * Map screen that shows gas stations and garages near the device. The filter switches decide which
 * places get markers.
 */
public class LocationActivity extends FragmentActivity implements DialogInterface.OnClickListener, RequestListener, ConnectionCallbacks, OnConnectionFailedListener {
	/**
	 * System location service.
	 */
	private LocationManager locationManager;
	/**
	 * Shown when the map is loading.
	 */
	private ProgressBar mapSpinner;
	
	/**
	 * Places response received from the server.
	 */
	GooglePlaces places;
	/**
	 * Communicates with the locations server.
	 */
	private ServerRequester placesService;
	/**
	 * Contains the map instance of this screen.
	 */
	GoogleMap map;
	/**
	 * GPS client.
	 */
	private LocationClient locationClient;
	/**
	 * Location that is supposingly very close to the device this activity is running on.
	 */
	Location currentLocation;

	Location lastLocation;
	/**
	 * Shown when no Location can be found.
	 */
	private AlertDialog errorDialog;
	
	boolean tracking;
	/**
	 * Filter image that switches the search query.
	 */
	ImageView tankstationSwitch;
	/**
	 * Filter image that switches the search query.
	 */
	ImageView garageSwitch;

	String selectedReference;

	/**
	 * Whether the search is for gas stations.
	 */
	boolean showGasStations = true;
	
	/**
	 * Whether the search is for garages.
	 */
	boolean showCarRepair = true;

	/*
	 * Search centerpoint latitude.
	 */
	double latitude;

	/*
	 * Search centerpoint longitude.
	 */
	double longitude;
	
	/**
	 * Address text of the device, set when the current location is found.
	 */
	String addressText;

	/**
	 * Next page cursor of places request.
	 */
	String nextPageToken = null;
	/**
	 * Place reference for every marker on the map.
	 */
	HashMap<Marker, String> markerPlaces = new HashMap<Marker, String>();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.location);
		
		SharedPreferences sharedPreferences = getSharedPreferences("Tracking", MODE_PRIVATE);
		tracking = sharedPreferences.getBoolean("Track", true);
		if (tracking){
			try {
				AnalyticsTracker.trackDocumentLoad("LocationActivity");
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		//Shows an error dialog when no GPS could be found.
		errorDialog = new AlertDialog.Builder(this)
				.setTitle(getString(R.string.locatie_dialog_error_title))
				.setMessage(getString(R.string.locatie_dialog_error_loc_content))
				.setPositiveButton(getString(R.string.locatie_dialog_error_cancel), new LocationDialogListener(this)).create();
		
		final WifiManager wifiManager = (WifiManager)getSystemService(Context.WIFI_SERVICE);
		final TelephonyManager telephonyManager = (TelephonyManager)getSystemService(Context.TELEPHONY_SERVICE);
		boolean connected = false;
		// The connection state is decided once. Without it, the location client is never connected
		// and no places are requested.
		if (wifiManager.isWifiEnabled() || telephonyManager.getDataState() == TelephonyManager.DATA_CONNECTED) {
			connected = true;
			
		} else {
				final PackageManager packageManager = getPackageManager();
				final Intent intent = new Intent(Settings.ACTION_NETWORK_OPERATOR_SETTINGS);
			    // resolveActivity returns null when no activity handles the settings intent. Only
			    // the cancel button is offered then.
			    boolean isIntentSafe = intent.resolveActivity(packageManager) != null;
				if (isIntentSafe) {
					final AlertDialog.Builder builder = new AlertDialog.Builder(this);
					builder.setTitle(getString(R.string.locatie_dialog_error_title));
					builder.setMessage(getString(R.string.locatie_dialog_error_content));
					// Both buttons are handled by onClick(DialogInterface, int).
					builder.setPositiveButton(getString(R.string.locatie_dialog_error_ok), this);
					builder.setNegativeButton(getString(R.string.locatie_dialog_error_cancel), this);
					builder.create().show();	
				} else {
					final AlertDialog.Builder builder = new AlertDialog.Builder(this);
					builder.setTitle(getString(R.string.locatie_dialog_error_title));
					builder.setMessage(getString(R.string.locatie_dialog_error_content));
					builder.setNegativeButton(getString(R.string.locatie_dialog_error_cancel), this);
					builder.create().show();
				}
		}
	
		mapSpinner = (ProgressBar)findViewById(R.id.location_mapspinner);
		
		//Location service of the device.
		locationManager = (LocationManager)getSystemService(Context.LOCATION_SERVICE);
		
		tankstationSwitch = (ImageView)findViewById(R.id.location_tankstation_switch);
		garageSwitch = (ImageView)findViewById(R.id.location_garage_switch);
		
		placesService = ServerRequester.getInstance();
		
		findViewById(R.id.location_filter_tankstation).setOnClickListener(new LocationTankstationFilterListener(this));
		findViewById(R.id.location_filter_garage).setOnClickListener(new LocationGarageFilterListener(this));
		findViewById(R.id.location_contactbutton).setOnClickListener(new LocationContactListener(this));
		
		//Setup map, hide spinner and connect with GPS to find the current location.
		SupportMapFragment supportMapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.location_map);
		map = supportMapFragment.getMap();
		// With no map, or no network, the spinner is hidden and nothing else loads on this screen.
		if(map == null || !connected) {
			mapSpinner.setVisibility(View.GONE);
		} else {
			connectLocationClient();
		}
	}
	
	/**
	 * Places the request have returned. Process places and update the map.
	 * @param requestId The request ID, always 0.
	 * @param response The response from the server.
	 */
	@Override
	public void onSuccess(int requestId, Object response) {
		final Response result = (Response)response;
		places = (GooglePlaces)result.data;
		// Taken from every response, so the next request continues from whatever page this one
		// returned.
		nextPageToken = places.next_page_token;
		//Clear the previous results and show the new ones.
		showPlaces();
		// The click and info-window handlers are set again after every response.
		map.setOnInfoWindowClickListener(new LocationMarkerClickListener(this));
		map.setInfoWindowAdapter(new MapInfoWindowAdapter(this));
	}

	@Override
	public void onError(int requestId, Response error) {
	}
	
	/**
	 * Shows the current list of $places on the map.
	 */
	public void showPlaces() {
		//Map viewpoint and marker source is centered on the users last location.
		final LatLng latLng = new LatLng(latitude, longitude);
		if(places != null) {
			//Clear previous results.
			map.clear();
			markerPlaces.clear();
		}
		map.addMarker(new MarkerOptions().position(latLng).icon(BitmapDescriptorFactory.fromResource(R.drawable.location)));

		//Add a marker for every gas station or garage that passes the filters.
		for(GooglePlace place : places.results) {
			LatLng placeLatLng = new LatLng(place.geometry.location.lat, place.geometry.location.lng);
			// Each place gets at most one marker. The first type that matches an enabled filter
			// wins, because of the break. With types ["car_repair", "gas_station"] and both
			// filters on, the place shows the garage icon.
			for(int i = 0; i < place.types.size(); i++) {
				Marker marker;
				//First, check whether it's a gas station.
				if(place.types.get(i).equals("gas_station") && showGasStations) {
					marker = map.addMarker(new MarkerOptions().position(placeLatLng).title(place.name).snippet(place.vicinity).icon(BitmapDescriptorFactory.fromResource(R.drawable.location_pomp_icon)));
					//Save the reference for this place. We'll use it when the place is selected by the user.
					markerPlaces.put(marker, place.reference);
					break;
				} else if(place.types.get(i).equals("car_repair") && showCarRepair) {
					//Then, check whether it's a garage.
					marker = map.addMarker(new MarkerOptions().position(placeLatLng).title(place.name).snippet(place.vicinity).icon(BitmapDescriptorFactory.fromResource(R.drawable.location_garage_icon)));
					//Save the reference for this place. We'll use it when the place is selected by the user.
					markerPlaces.put(marker, place.reference);
					break;
				}
			}
		}
	}

	/**
	 * Handles the settings and OK dialog button presses.
	 */
	@Override
	public void onClick(DialogInterface dialog, int which) {
		// A positive button exists only when the settings screen resolved in onCreate.
		if (which == DialogInterface.BUTTON_POSITIVE) {
			if (tracking){
				try {
					AnalyticsTracker.trackButtonClick("mDialogInstellingen", "R.id.location_dialog_instellingen", "Instellingen", "LocationActivity", "LocationActivity");
					
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			//Show mobile settings screen
			final Intent intent = new Intent(Settings.ACTION_NETWORK_OPERATOR_SETTINGS);
			startActivity(intent);
		} else if (which == DialogInterface.BUTTON_NEGATIVE) {
			if (tracking){
				try {
					AnalyticsTracker.trackButtonClick("mDialogOk", "R.id.location_dialog_ok", "OK", "LocationActivity", "LocationActivity");
					
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}
	
	/**
	 * Request a location using the Google Services GPS client.
	 */
	public void connectLocationClient() {
		// This activity is passed as the context and as both the connection and failure callbacks.
		locationClient = new LocationClient(this, this, this);
		locationClient.connect();
	}
	
	@Override
	protected void onDestroy() {
		// The client connected in onCreate is released with the screen.
		if (locationClient != null) {
			locationClient.disconnect();
		}
		super.onDestroy();
	}
	
	@Override
	public void onConnectionFailed(ConnectionResult connectionResult) {
		mapSpinner.setVisibility(View.GONE);
		errorDialog.show();
	}

	@Override
	public void onConnected(Bundle connectionHint) {
		// The spinner is hidden on every connection, with or without a location.
		mapSpinner.setVisibility(View.GONE);
		
		currentLocation = locationClient.getLastLocation();
		if(currentLocation == null) {
			errorDialog.show();
		} else {
			//Collect latitude and search center from location.
			latitude = currentLocation.getLatitude();
			longitude = currentLocation.getLongitude();
			final LatLng latLng = new LatLng(latitude, longitude);
			
			//Look up the address of the current location.
			Address address = null;
			try {
				Geocoder geoCoder = new Geocoder(getApplicationContext(), Locale.getDefault());
				List<Address> list = geoCoder.getFromLocation(latitude, longitude, 1);
				// An empty result throws on get(0). The exception is caught and the address stays
				// null.
				address = list.get(0);
			} catch(Exception e) {
				e.printStackTrace();
			}
			if(address != null) {
				addressText = String.format(getString(R.string.locatie_me_poi), address.getAddressLine(1), address.getAddressLine(0));
			} else {
				addressText = getString(R.string.locatie_me_none);
			}
			
			//Move to current location on the map.
			map.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, 14));
			
			//Requests additional points of interest if the user moved the map.
			map.setOnCameraChangeListener(createMapCallback());
			
			// Exactly 0,0 is treated as no real fix, and the client is connected again. By this
			// point the map has already been moved and the address looked up for 0,0.
			if(latitude == 0 && longitude == 0) {
				//For some reason we got a 0 latitude and longitude, try again.
				locationClient.connect();
			} else {
				//Request places using the provide location.
				final List<GooglePlacesType> types = Lists.newArrayList();
				//Also search for garages.
				types.add(GooglePlacesType.car_repair);
				//We always want gas stations.
				types.add(GooglePlacesType.gas_station);
				// Request id 0 is the only id used. nextPageToken is null on the first request,
				// which asks for the first page.
				placesService.fetchNearbyPlaces(0, this, currentLocation, types, nextPageToken);
			}
		}
	}

	@Override
	public void onDisconnected() {
	}
	
	/**
	 * Every call creates a new listener bound to this activity.
	 */
	public GoogleMap.OnCameraChangeListener createMapCallback() {
		//Callback instance used when the current location is found.
		return new CameraChangeListener(this);
	}
	
	/**
	 * Uses the same type list as the first request. Passing a page token continues from an earlier
	 * response.
	 */
	public void requestPlaces(Location currentLocation, String nextPageToken) {
		//Request places by location and pagetoken.
		final List<GooglePlacesType> types = Lists.newArrayList();
		//Also search for garages.
		types.add(GooglePlacesType.car_repair);
		//We always want gas stations.
		types.add(GooglePlacesType.gas_station);
		placesService.fetchNearbyPlaces(0, this, currentLocation, types, nextPageToken);
	}
}

package nl.valvira.verkeerdgetankt;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.SharedPreferences;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.obmeno.analytics.AnalyticsTracker;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesClient.ConnectionCallbacks;
import com.google.android.gms.common.GooglePlayServicesClient.OnConnectionFailedListener;
import com.google.android.gms.location.LocationClient;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import nl.valvira.eventanken.R;
import nl.valvira.verkeerdgetankt.io.TranslationLoader;
import nl.valvira.verkeerdgetankt.pojo.Country;
import nl.valvira.verkeerdgetankt.pojo.Translations;

/**
 * Main screen for informing drivers about what fuel should be used in certain countries.
 * For every fuel type some information is given per country.
 *
 */
public class FuelActivity extends Activity implements ConnectionCallbacks, OnConnectionFailedListener {
	/**
	 * Mode constant for switch fuel dialog.
	 */
	static final int MODE_FUEL_TYPE = 1;
	/**
	 * Mode constant for switch country dialog.
	 */
	static final int MODE_COUNTRY = 0;
	
	boolean tracking;
	
	/**
	 * Lists all supported languages by the fuel screen.
	 */
	private Translations translations;
	/**
	 * Holds the index in the translation object of the currently selected country.
	 */
	int countryIndex;
	/**
	 * Holds the index in $fuelNames of the selected fuel type.
	 */
	int fuelIndex;
	/**
	 * Country text label.
	 */
	private TextView countryView;
	/**
	 * Fuel type text label.
	 */
	private TextView fuelTypeView;
	/**
	 * Title of the translated text.
	 */
	private TextView translatedView;
	/**
	 * Spinner that is shown when fetching the location of the user.
	 */
	private ProgressBar spinner;
	/**
	 * Contains the fuel labels taken from resources.
	 */
	private String[] fuelNames;
	/**
	 * Google location services to find the user.
	 */
	private LocationClient locationClient;
	/**
	 * Users last location, cached.
	 */
	private Location lastLocation;
	/**
	 * Dialog instance to show if location could not be fetched.
	 */
	private AlertDialog errorDialog;
	/**
	 * True the last time an item was picked from the country popup menu.
	 */
	boolean countryPicked;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fuel);
		
		errorDialog = new AlertDialog.Builder(this)
				.setTitle(getString(R.string.locatie_dialog_error_title))
				.setMessage(getString(R.string.locatie_dialog_error_loc_content))
				.setPositiveButton(getString(R.string.locatie_dialog_error_cancel), null).create();
		
		SharedPreferences sharedPreferences = getSharedPreferences("Tracking", MODE_PRIVATE);
		tracking = sharedPreferences.getBoolean("Track", true);
		if (tracking){
			try {
				AnalyticsTracker.trackDocumentLoad("FuelActivity");
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
		//Load data
		translations = TranslationLoader.loadTranslations(this);
		// The order of this array must match the switch in updateLabels. Index 0 is euro, 1
		// superplus, 2 e85, 3 diesel, 4 lpg and 5 cng. Any higher index shows the unknown text.
		fuelNames = this.getResources().getStringArray(R.array.brandstof_fuels);
		
		//Fetch labels and spinner
		fuelTypeView = (TextView)findViewById(R.id.brandstof_txt_type);
		countryView = (TextView)findViewById(R.id.brandstof_txt_land);
		translatedView = (TextView)findViewById(R.id.brandstof_vertaling);
		spinner = (ProgressBar)findViewById(R.id.brandstof_spinner);
		
		//Default to the first country and fuel type
		countryIndex = 0;
		// Index 0 assumes translations.countries is not empty, because updateLabels reads it
		// straight away.
		fuelIndex = 0;
		
		Dialog dialog = new Dialog(this);
		dialog.setContentView(R.layout.dialog_list);
		dialog.setTitle("Kies uw land.");
		
		//This list contains the countries loaded from translations.
		ArrayList<HashMap<String, Object>> countries = new ArrayList<HashMap<String,Object>>();
		int numCountries = translations.countries.size();
		for(int i = 0; i < numCountries; i++) {
			HashMap<String, Object> country = new HashMap<String, Object>();
			Country nativeCountry = translations.countries.get(i);
			// The drawable is looked up by the lower-cased country code, so "NL" finds "nl".
			// getIdentifier returns 0 when no such drawable exists, the same value the fuel rows
			// use for no image.
			final int id = getResources().getIdentifier(nativeCountry.code.toLowerCase(), "drawable", this.getPackageName());
			country.put("IMAGE", id);
			country.put("TEXT", nativeCountry.country);
			countries.add(country);
		}
		
		//Fuel list
		ArrayList<HashMap<String, Object>> fuels = new ArrayList<HashMap<String,Object>>();
		int numFuels = this.fuelNames.length;
		for(int i = 0; i < numFuels; i++) {
			HashMap<String, Object> fuel = new HashMap<String, Object>();
			//No image for fuel types.
			fuel.put("IMAGE", 0);
			fuel.put("TEXT", this.fuelNames[i]);
			fuels.add(fuel);
		}
		
		//The same list view is used for both the country and the fuel dialog.
		final ListView listView = (ListView)dialog.findViewById(R.id.items_list);
		// One list view and one listener serve both dialogs. countryPicked records which dialog
		// the last pick came from.
		listView.setOnItemClickListener(new FuelItemClickListener(this, listView, dialog));
		this.findViewById(R.id.brandstof_type_container).setOnClickListener(new FuelTypeClickListener(this, dialog, listView, fuels));
		this.findViewById(R.id.brandstof_land_container).setOnClickListener(new FuelCountryClickListener(this, dialog, listView, countries));
		this.findViewById(R.id.brandstof_locatie).setOnClickListener(new FuelLocationClickListener(this));
		
		updateLabels();
	}
	
	/**
	 * If the countrycode returned from location is in the table, update the UI label.
	 * @param latitude The users latitude
	 * @param longitude The users longitude.
	 */
	private void findCountryByLocation(double latitude, double longitude) {
		// INVISIBLE keeps the spinner's layout space, unlike GONE.
		spinner.setVisibility(View.INVISIBLE);
		
		final Geocoder geoCoder = new Geocoder(getApplicationContext(), Locale.getDefault());
		String countryCode = null;
		try {
			// getFromLocation can throw or return an empty list. get(0) on an empty list also
			// throws. Both leave countryCode null and show the GPS error.
			final List<Address> address = geoCoder.getFromLocation(latitude, longitude, 1);
			countryCode = address.get(0).getCountryCode();
		} catch(Exception e){
			//No country code available, handled below.
		}
		if(countryCode != null) {
			int numCountries = translations.countries.size();
			int i;
			for(i = 0; i < numCountries; i++) {
				Country country = translations.countries.get(i);
				// The match is exact and case-sensitive against the code in the translations. With
				// no match, countryIndex stays unchanged and nothing is shown.
				if(country.code.equals(countryCode)) {
					countryIndex = i;
					updateLabels();
					break;
				}
			}
		} else {
			final AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle(getString(R.string.app_name));
			builder.setMessage(R.string.brandstof_gps_error);
			builder.show();
		}
	}
	
	/**
	 * Update the UI when the use has selected a new fuel type and/or country.
	 */
	final void updateLabels() {
		// Load the translations of the selected country.
		final Country country = this.translations.countries.get(countryIndex);

		// countryPicked picks exactly one of the two events below per call while tracking is on.
		if (tracking && countryPicked){
			try {
				AnalyticsTracker.trackSelect("mDialogLand", "R.id.items_list", "Kies uw brandstof.", "FuelActivity", "FuelActivity", countryIndex, country.country);
				
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
		countryView.setText(country.country);
		
		fuelTypeView.setText(this.fuelNames[fuelIndex]);
		
		if (tracking && !countryPicked){
			try {
				AnalyticsTracker.trackSelect("mDialogBrandstof", "R.id.items_list", "Kies uw land", "FuelActivity", "FuelActivity",  fuelIndex, fuelNames[fuelIndex]);
				
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
		String text;
		// The cases follow the order of R.array.brandstof_fuels.
		switch(this.fuelIndex) {
			case 0:
				text = country.translations.euro;
				break;
			case 1:
				text = country.translations.superplus;
				break;
			case 2:
				text = country.translations.e85;
				break;
			case 3:
				text = country.translations.diesel;
				break;
			case 4:
				text = country.translations.lpg;
				break;
			case 5:
				text = country.translations.cng;
				break;
			default:
				text = "-";
				break;
		}
		// "-" marks a missing translation. A field that literally holds "-" also shows the unknown
		// text.
		if(!text.equals("-")) {
			translatedView.setText(text);
		} else {
			translatedView.setText(getString(R.string.brandstof_unknown));
		}
		
	}
	
	/**
	 * Uses either a cached location or fetches the location of this device from GPS. Then, the country is looked up.
	 */
	final void requestLocation() {
		// Once a location is cached, it is reused for every later lookup in this activity and
		// never refreshed.
		if(lastLocation != null) {
			findCountryByLocation(lastLocation.getLatitude(), lastLocation.getLongitude());
		} else {
			spinner.setVisibility(View.VISIBLE);
			// A new client is created and connected on each uncached request, and disconnected
			// once it has answered.
			locationClient = new LocationClient(this, this, this);
			locationClient.connect();
		}
	}
	
	@Override
	public void onConnectionFailed(ConnectionResult connectionResult) {
		// Connection failed. Stop the spinner and show the location error.
		spinner.setVisibility(View.GONE);
		errorDialog.show();
	}

	@Override
	public void onConnected(Bundle connectionHint) {
		// The client can connect and still have no location, so null is handled as an error.
		lastLocation = locationClient.getLastLocation();
		locationClient.disconnect();
		if(lastLocation == null) {
			spinner.setVisibility(View.GONE);
			errorDialog.show();
		} else {
			findCountryByLocation(lastLocation.getLatitude(), lastLocation.getLongitude());
		}
	}

	@Override
	public void onDisconnected() {
	}
	
}

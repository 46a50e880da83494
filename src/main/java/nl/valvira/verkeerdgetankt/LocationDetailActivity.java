/*
 * onCreate takes the place reference and the user's coordinates from the intent, wires the views
 * and requests the place details from ServerRequester with request id 0. onSuccess fills the title
 * and address, keeps the phone number and builds a maps route URL, hiding a button whose value is
 * missing; onError hides both buttons. onClick acts only once those values exist.
 */
package nl.valvira.verkeerdgetankt;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.obmeno.analytics.AnalyticsTracker;
import com.d.a.b.a.Response;
import com.d.a.b.b.RequestListener;

import nl.valvira.eventanken.R;
import nl.valvira.verkeerdgetankt.pojo.googleplaces.GooglePlaceDetail;
import nl.valvira.verkeerdgetankt.pojo.googleplaces.GooglePlaceDetailResult;
import nl.valvira.verkeerdgetankt.server.ServerRequester;
import nl.valvira.verkeerdgetankt.views.CustomTextView;

/**
 * Shows one place's name, address, phone number and route. This activity is passed as the listener
 * to fetchPlaceDetails, and onSuccess and onError belong to that contract.
 */
public class LocationDetailActivity extends Activity implements
		OnClickListener, RequestListener {

	private CustomTextView titleView;
	private TextView routeButton;
	private TextView contactButton;
	private CustomTextView addressView;
	/**
	 * Set only by onSuccess when the place has an international number; stays null otherwise.
	 */
	private String phoneNumber;
	/**
	 * Built in onSuccess from the user's and the place's coordinates. It is null before then, or
	 * when the place has no location.
	 */
	private String routeUrl;
	private ProgressBar spinner;
	private ServerRequester placesApi;
	private boolean tracking;
	private String reference;
	/**
	 * Kept as strings for the route URL; a missing extra becomes "0.0".
	 */
	private String currentLat;
	private String currentLng;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.location_detail);
		spinner = (ProgressBar) findViewById(R.id.locationdetail_spinner);
		SharedPreferences settings = getSharedPreferences("Tracking",
				Activity.MODE_PRIVATE);
		// Defaults to on; TrackingActivity stores the user's choice under the same preference key.
		tracking = settings.getBoolean("Track", true);
		if (tracking) {
			try {
				AnalyticsTracker.trackDocumentLoad("LocationDetailActivity");
			} catch (Exception e1) {
				e1.printStackTrace();
			}
		}
		placesApi = ServerRequester.getInstance();
		// A missing reference extra gives null, which is passed on to the request unchanged.
		reference = getIntent().getStringExtra("reference");
		currentLat = String.valueOf(getIntent().getDoubleExtra("currentlat",
				0.0));
		currentLng = String.valueOf(getIntent().getDoubleExtra("currentlng",
				0.0));
		contactButton = (TextView) findViewById(R.id.locationdetail_contact);
		contactButton.setOnClickListener(this);
		titleView = (CustomTextView) findViewById(R.id.locationdetail_title);
		routeButton = (TextView) findViewById(R.id.locationdetail_route);
		addressView = (CustomTextView) findViewById(R.id.locationdetail_address);
		// The views above must be assigned before this request, because onSuccess writes to
		// them.
		placesApi.fetchPlaceDetails(0, this, reference);
		routeButton.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Before the details arrive, or after they failed, the buttons have nothing to start.
		if (v == contactButton && phoneNumber != null) {
			if (tracking) {
				try {
					AnalyticsTracker.trackButtonClick("mBtnContact",
							"R.id.locationdetail_contact", "Bel: xxx",
							"LocationDetailActivity",
							"LocationDetailActivity");
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			Intent dialer = new Intent(Intent.ACTION_DIAL,
					Uri.parse("tel:" + phoneNumber));
			// ACTION_DIAL only opens the dialer prefilled; the user still places the call.
			startActivity(dialer);
		} else if (v == routeButton && routeUrl != null) {
			if (tracking) {
				try {
					AnalyticsTracker.trackButtonClick("mBtnRoute",
							"R.id.locationdetail_route", "Routebeschrijving",
							"LocationDetailActivity",
							"LocationDetailActivity");
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			Intent maps = new Intent(Intent.ACTION_VIEW,
					Uri.parse(routeUrl));
			// Naming the maps activity sends the intent straight to that app instead of letting
			// the user pick a handler.
			maps.setClassName("com.google.android.apps.maps",
					"com.google.android.maps.MapsActivity");
			startActivity(maps);
		}

	}

	@Override
	public void onSuccess(int requestId, Object result) {
		// result must be a Response whose data field holds a GooglePlaceDetailResult, or this
		// cast throws.
		GooglePlaceDetail detail = ((GooglePlaceDetailResult) ((Response) result).data).result;
		addressView.setText(detail.vicinity);
		// Without a number the contact button is removed, so it cannot show the layout's
		// placeholder text.
		if (detail.international_phone_number != null) {
			phoneNumber = detail.international_phone_number;
			contactButton.setText("Bel: "
					+ detail.international_phone_number);
		} else {
			contactButton.setVisibility(View.GONE);
		}
		if (detail.geometry.location != null) {

			// Example: with the user at 52.1, 5.1 and the place at 52.3, 4.9, saddr becomes
			// 52.1,5.1 and daddr becomes 52.3,4.9.
			routeUrl = "http://maps.google.com/maps?saddr=" + currentLat + ","
					+ currentLng + "&daddr=" + detail.geometry.location.lat
					+ "," + detail.geometry.location.lng;
		} else {
			routeButton.setVisibility(View.GONE);
		}
		titleView.setText(detail.name);
		// The spinner is hidden here, after a result has been handled, or after an error below.
		spinner.setVisibility(View.GONE);
	}

	@Override
	public void onError(int requestId, Response error) {
		// After an error phoneNumber and routeUrl stay null, so both buttons would do nothing;
		// they are hidden instead.
		contactButton.setVisibility(View.GONE);
		routeButton.setVisibility(View.GONE);
		spinner.setVisibility(View.GONE);
	}

}

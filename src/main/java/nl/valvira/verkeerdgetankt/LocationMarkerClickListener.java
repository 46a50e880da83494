/*
 * Opens LocationDetailActivity when a marker's info window is tapped. It passes the place
 * reference stored for that marker in markerPlaces, plus the current latitude and longitude.
 * Markers with no stored reference are ignored.
 */
package nl.valvira.verkeerdgetankt;

import android.content.Intent;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;

class LocationMarkerClickListener implements GoogleMap.OnInfoWindowClickListener {

	final LocationActivity locationActivity;

	LocationMarkerClickListener(LocationActivity activity) {
		locationActivity = activity;
	}

	@Override
	public void onInfoWindowClick(Marker marker) {
		if (locationActivity.markerPlaces.get(marker) != null) {
			// selectedReference is kept on the activity as well as being sent in the intent.
			locationActivity.selectedReference = locationActivity.markerPlaces
					.get(marker);
			Intent i = new Intent(locationActivity,
					LocationDetailActivity.class);
			i.putExtra("reference", locationActivity.selectedReference);
			i.putExtra("currentlat", locationActivity.latitude);
			i.putExtra("currentlng", locationActivity.longitude);
			locationActivity.startActivity(i);
		}
	}

}

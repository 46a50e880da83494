package nl.valvira.verkeerdgetankt;

import android.content.Intent;

/**
 * Opens the detail screen for a marker. A marker with no entry in markerPlaces is ignored.
 */
class LocationMarkerClickListener implements com.google.android.gms.maps.i {

	final LocationActivity locationActivity;

	LocationMarkerClickListener(LocationActivity activity) {
		locationActivity = activity;
	}

	@Override
	public void a(com.google.android.gms.maps.model.i marker) {
		if (locationActivity.markerPlaces.get(marker) != null) {
			locationActivity.selectedReference = locationActivity.markerPlaces
					.get(marker);
			Intent i = new Intent(locationActivity,
					LocationDetailActivity.class);
			// LocationDetailActivity reads these with getDoubleExtra, so they must be put as
			// doubles or it reads 0.0.
			i.putExtra("reference", locationActivity.selectedReference);
			i.putExtra("currentlat", locationActivity.latitude);
			i.putExtra("currentlng", locationActivity.longitude);
			locationActivity.startActivity(i);
		}
	}

}

package nl.valvira.verkeerdgetankt;

import android.location.Location;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.CameraPosition;

/**
 * Asks for more places when the user has moved the map: around the map's new centre, from the page
 * that the last answer ended on.
 */
class CameraChangeListener implements GoogleMap.OnCameraChangeListener {

	final LocationActivity locationActivity;

	CameraChangeListener(LocationActivity activity) {
		locationActivity = activity;
	}

	@Override
	public void onCameraChange(CameraPosition position) {
		Location centre = new Location("map");
		centre.setLatitude(position.target.latitude);
		centre.setLongitude(position.target.longitude);
		locationActivity.lastLocation = centre;
		locationActivity.requestPlaces(centre, locationActivity.nextPageToken);
	}

}

package nl.valvira.verkeerdgetankt;

import android.view.View;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;

/**
 * The info window of a marker: a place's name and vicinity, or the device's address on its own
 * marker, the one marker without a place reference.
 */
class MapInfoWindowAdapter implements GoogleMap.InfoWindowAdapter {

	final LocationActivity locationActivity;

	MapInfoWindowAdapter(LocationActivity activity) {
		locationActivity = activity;
	}

	@Override
	public View getInfoContents(Marker marker) {
		TextView info = new TextView(locationActivity);
		if (locationActivity.markerPlaces.get(marker) == null) {
			info.setText(locationActivity.addressText);
		} else {
			info.setText(marker.getTitle() + "\n" + marker.getSnippet());
		}
		return info;
	}

}

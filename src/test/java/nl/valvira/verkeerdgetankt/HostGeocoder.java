package nl.valvira.verkeerdgetankt;

import android.location.Address;
import android.location.Geocoder;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * The host's geocoder: every Geocoder answers the addresses set here (Robolectric's own shadow
 * keeps them per instance, out of the test's reach).
 */
@Implements(Geocoder.class)
public class HostGeocoder {
	static List<Address> addresses = new ArrayList<Address>();

	@Implementation
	protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
		return addresses;
	}
}

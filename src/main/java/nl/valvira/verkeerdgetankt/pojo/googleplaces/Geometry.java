package nl.valvira.verkeerdgetankt.pojo.googleplaces;

/**
 * Where a place lies.
 */
public class Geometry {
	public Location location;

	public static class Location {
		public double lat;
		public double lng;
	}
}

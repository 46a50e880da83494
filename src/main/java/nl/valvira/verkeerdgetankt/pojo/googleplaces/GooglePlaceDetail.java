package nl.valvira.verkeerdgetankt.pojo.googleplaces;

/**
 * The details of one place.
 */
public class GooglePlaceDetail {
	public String name;
	public String vicinity;
	public String international_phone_number;
	public Geometry geometry;
}

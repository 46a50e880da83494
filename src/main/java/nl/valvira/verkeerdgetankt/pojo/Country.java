package nl.valvira.verkeerdgetankt.pojo;

/**
 * One country and its names for the fuels; "-" where the country has no such fuel.
 */
public class Country {
	/**
	 * ISO country code, as the geocoder gives it.
	 */
	public String code;
	public String country;
	public FuelNames translations;

	public static class FuelNames {
		public String euro;
		public String superplus;
		public String e85;
		public String diesel;
		public String lpg;
		public String cng;
	}
}

package nl.valvira.verkeerdgetankt.pojo.googleplaces;

import java.util.List;

/**
 * One page of a nearby search.
 */
public class GooglePlaces {
	public List<GooglePlace> results;
	/**
	 * Null on the last page.
	 */
	public String next_page_token;
}

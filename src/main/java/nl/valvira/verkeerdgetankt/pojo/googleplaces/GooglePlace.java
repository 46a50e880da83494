package nl.valvira.verkeerdgetankt.pojo.googleplaces;

import java.util.List;

/**
 * A place of a nearby search.
 */
public class GooglePlace {
	public String name;
	public String vicinity;
	/**
	 * Asks for the place's details.
	 */
	public String reference;
	public List<String> types;
	public Geometry geometry;
}

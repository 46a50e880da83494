package nl.valvira.verkeerdgetankt.pojo.googleplaces;

/**
 * Place types of the Places web service that the map searches for.
 */
public enum GooglePlacesType {
	car_repair, gas_station
}

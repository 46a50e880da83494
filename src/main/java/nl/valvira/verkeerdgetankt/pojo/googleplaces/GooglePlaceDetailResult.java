package nl.valvira.verkeerdgetankt.pojo.googleplaces;

/**
 * The answer to a details request.
 */
public class GooglePlaceDetailResult {
	public GooglePlaceDetail result;
}

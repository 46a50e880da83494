package standin;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.sun.net.httpserver.HttpExchange;

import java.io.FileReader;
import java.io.IOException;
import java.io.Reader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the Places web service, over the places of stubs/places.json. GET nearbysearch/json
 * answers the places within radius metres of location, of any of the types ("a|b"), nearest
 * first, PAGE_SIZE at a time; next_page_token carries the search on. GET details/json answers the
 * place of a reference.
 */
public class PlacesServer extends StandInServer {
	/**
	 * Pages hold five places here, where the Places web service gives up to twenty results a page.
	 */
	static final int PAGE_SIZE = 5;

	static class Place {
		String reference, name, vicinity, phone;
		List<String> types;
		double lat, lng;
	}

	private final List<Place> places;

	PlacesServer(String dataFile) throws IOException {
		super("places.log");
		try (Reader in = new FileReader(dataFile)) {
			places = new Gson().fromJson(in, new TypeToken<List<Place>>() {}.getType());
		}
	}

	@Override
	public void handle(HttpExchange exchange) throws IOException {
		Map<String, String> query = query(exchange);
		String path = exchange.getRequestURI().getPath();
		append(exchange.getRequestURI().toString());
		if (path.endsWith("/nearbysearch/json")) {
			String token = query.get("pagetoken");
			String search = token != null ? token : query.get("location") + ";" + query.get("radius") + ";" + query.get("types") + ";0";
			replyJson(exchange, 200, new Gson().toJson(nearby(search)));
		} else if (path.endsWith("/details/json")) {
			for (Place place : places) {
				if (place.reference.equals(query.get("reference"))) {
					Map<String, Object> detail = json(place);
					detail.put("international_phone_number", place.phone);
					replyJson(exchange, 200, new Gson().toJson(Map.of("result", detail, "status", "OK")));
					return;
				}
			}
			replyJson(exchange, 404, "{\"status\":\"NOT_FOUND\"}");
		} else {
			replyJson(exchange, 404, "{}");
		}
	}

	/**
	 * One page of a search "lat,lng;radius;type|type;offset".
	 */
	Map<String, Object> nearby(String search) {
		String[] parts = search.split(";");
		String[] centre = parts[0].split(",");
		double lat = Double.parseDouble(centre[0]), lng = Double.parseDouble(centre[1]), radius = Double.parseDouble(parts[1]);
		List<String> types = Arrays.asList(parts[2].split("\\|"));
		int offset = Integer.parseInt(parts[3]);
		List<Place> found = new ArrayList<>();
		for (Place place : places) {
			if (distance(lat, lng, place) <= radius && !Collections.disjoint(types, place.types)) {
				found.add(place);
			}
		}
		found.sort(Comparator.comparingDouble(place -> distance(lat, lng, place)));
		List<Map<String, Object>> results = new ArrayList<>();
		for (Place place : found.subList(offset, Math.min(found.size(), offset + PAGE_SIZE))) {
			Map<String, Object> result = json(place);
			result.put("reference", place.reference);
			result.put("types", place.types);
			results.add(result);
		}
		Map<String, Object> page = new HashMap<>();
		page.put("results", results);
		// Status stays OK even when no place matches, where the real service answers ZERO_RESULTS.
		page.put("status", "OK");
		if (offset + PAGE_SIZE < found.size()) {
			// The token is the search itself with the next offset, usable at once, unlike the real
			// service's opaque token, which needs a short wait before it works.
			page.put("next_page_token", parts[0] + ";" + parts[1] + ";" + parts[2] + ";" + (offset + PAGE_SIZE));
		}
		return page;
	}

	private static Map<String, Object> json(Place place) {
		Map<String, Object> json = new HashMap<>();
		json.put("name", place.name);
		json.put("vicinity", place.vicinity);
		json.put("geometry", Map.of("location", Map.of("lat", place.lat, "lng", place.lng)));
		return json;
	}

	/**
	 * Metres between a point and a place, on a sphere of the earth's mean radius.
	 */
	static double distance(double lat, double lng, Place place) {
		double dLat = Math.toRadians(place.lat - lat), dLng = Math.toRadians(place.lng - lng);
		double h = Math.pow(Math.sin(dLat / 2), 2)
				+ Math.cos(Math.toRadians(lat)) * Math.cos(Math.toRadians(place.lat)) * Math.pow(Math.sin(dLng / 2), 2);
		return 2 * 6371000 * Math.asin(Math.sqrt(h));
	}
}

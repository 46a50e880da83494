package nl.valvira.verkeerdgetankt.server;

import android.location.Location;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.d.a.b.SignedConnection;
import com.d.a.b.TaskExecutor;
import com.d.a.b.a.Request;
import com.d.a.b.a.Response;
import com.d.a.b.b.RequestListener;

import java.io.InputStream;
import java.lang.reflect.Type;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;

import nl.valvira.verkeerdgetankt.pojo.Feedback;
import nl.valvira.verkeerdgetankt.pojo.ServerTimeResponse;
import nl.valvira.verkeerdgetankt.pojo.googleplaces.GooglePlaceDetailResult;
import nl.valvira.verkeerdgetankt.pojo.googleplaces.GooglePlaces;
import nl.valvira.verkeerdgetankt.pojo.googleplaces.GooglePlacesType;

/**
 * The app's one connection: the feedback server, and the Places web service. Each request runs off
 * the main thread and its listener is answered on the main thread. The addresses and keys are
 * system properties, so that a run can point them elsewhere.
 */
public class ServerRequester extends SignedConnection {

	private static ServerRequester instance;

	private final String placesUrl = System.getProperty("verkeerdgetankt.places.url", "https://maps.googleapis.com/maps/api/place/");
	private final String placesKey = System.getProperty("verkeerdgetankt.places.key", "");

	private ServerRequester(String feedbackUrl) {
		super(feedbackUrl, feedbackUrl, null, null, System.getProperty("verkeerdgetankt.api.key", "verkeerdgetankt"),
				System.getProperty("verkeerdgetankt.api.secret", "verkeerdgetankt-secret"), false);
	}

	public static synchronized ServerRequester getInstance() {
		if (instance == null) {
			instance = new ServerRequester(System.getProperty("verkeerdgetankt.feedback.url", "http://localhost:8081/"));
		}
		return instance;
	}

	/**
	 * Asks the feedback server for its time; the listener gets a ServerTimeResponse.
	 */
	public void requestServerInit(int requestId, RequestListener listener) {
		send(requestId, listener, new Request("GET", "time", ServerTimeResponse.class), false);
	}

	/**
	 * Posts a signed feedback, signed in the server's time; the listener gets a Feedback.
	 */
	public void sendFeedback(int requestId, RequestListener listener, String name, String email, String comment, int serverTime) {
		timeOffset = serverTime - System.currentTimeMillis() / 1000;
		Request request = new Request("POST", "feedback", Feedback.class);
		request.signed = true;
		request.params.add(new BasicNameValuePair("name", name));
		request.params.add(new BasicNameValuePair("email", email));
		request.params.add(new BasicNameValuePair("comment", comment));
		send(requestId, listener, request, false);
	}

	/**
	 * Searches the places of the given types around the location, from pageToken on when it is
	 * set; the listener gets the Response, whose data is GooglePlaces.
	 */
	public void fetchNearbyPlaces(int requestId, RequestListener listener, Location location, List<GooglePlacesType> types, String pageToken) {
		Request request = placesRequest("nearbysearch/json", GooglePlaces.class);
		request.params.add(new BasicNameValuePair("location", location.getLatitude() + "," + location.getLongitude()));
		request.params.add(new BasicNameValuePair("radius", "5000"));
		request.params.add(new BasicNameValuePair("types", TextUtils.join("|", types)));
		if (pageToken != null) {
			request.params.add(new BasicNameValuePair("pagetoken", pageToken));
		}
		send(requestId, listener, request, true);
	}

	/**
	 * Asks the details of one place; the listener gets the Response, whose data is
	 * GooglePlaceDetailResult.
	 */
	public void fetchPlaceDetails(int requestId, RequestListener listener, String reference) {
		Request request = placesRequest("details/json", GooglePlaceDetailResult.class);
		request.params.add(new BasicNameValuePair("reference", reference));
		send(requestId, listener, request, true);
	}

	private Request placesRequest(String path, Type responseType) {
		Request request = new Request("GET", path, responseType);
		request.baseUrlOverride = placesUrl;
		request.params.add(new BasicNameValuePair("key", placesKey));
		return request;
	}

	private void send(int requestId, RequestListener listener, Request request, boolean wholeResponse) {
		TaskExecutor.execute(new RequestTask(requestId, listener, wholeResponse), request);
	}

	@Override
	protected String getAuthHash() {
		return null;
	}

	@Override
	protected void prepareRequest(String path, Request request) {
	}

	@Override
	protected InputStream wrapInputStream(InputStream inputStream) {
		return inputStream;
	}

	/**
	 * Executes one request in the background and answers the listener.
	 */
	private static class RequestTask extends AsyncTask<Request, Void, Response> {
		private final int requestId;
		private final RequestListener listener;
		private final boolean wholeResponse;

		RequestTask(int requestId, RequestListener listener, boolean wholeResponse) {
			this.requestId = requestId;
			this.listener = listener;
			this.wholeResponse = wholeResponse;
		}

		@Override
		protected Response doInBackground(Request... requests) {
			return getInstance().execute(requests[0]);
		}

		@Override
		protected void onPostExecute(Response response) {
			if (response.code == 200) {
				listener.onSuccess(requestId, wholeResponse ? response : response.data);
			} else {
				listener.onError(requestId, response);
			}
		}
	}
}

package standin;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.client.utils.URLEncodedUtils;

/**
 * Stand-in for the app's feedback server. GET time answers the server's time; POST feedback takes
 * a form signed as the app's SignedConnection signs it (params sorted by name, the path, the
 * secret, SHA-1), refuses a bad signature with 403, and adds each accepted feedback to
 * target/stubs/feedback.log as a JSON line.
 */
public class FeedbackServer extends StandInServer {
	private final String secret = System.getProperty("verkeerdgetankt.api.secret", "verkeerdgetankt-secret");

	FeedbackServer() {
		super("feedback.log");
	}

	@Override
	public void handle(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath().substring(1);
		if (path.equals("time") && exchange.getRequestMethod().equals("GET")) {
			replyJson(exchange, 200, "{\"code\":200,\"responseObject\":{\"serverTime\":" + System.currentTimeMillis() / 1000 + "}}");
		} else if (path.equals("feedback") && exchange.getRequestMethod().equals("POST")) {
			List<NameValuePair> form = URLEncodedUtils.parse(new String(body(exchange), StandardCharsets.UTF_8), StandardCharsets.UTF_8);
			Map<String, String> params = params(form);
			if (params.get("sig") == null || !params.get("sig").equalsIgnoreCase(sign(form, path))) {
				replyJson(exchange, 403, "{\"responseCode\":403}");
				return;
			}
			append(new Gson().toJson(params));
			replyJson(exchange, 200, "{\"responseCode\":200}");
		} else {
			replyJson(exchange, 404, "{}");
		}
	}

	/**
	 * The signature of a form's params but sig.
	 */
	String sign(List<NameValuePair> form, String path) {
		List<NameValuePair> signed = new ArrayList<>();
		for (NameValuePair pair : form) {
			if (!pair.getName().equals("sig")) {
				signed.add(pair);
			}
		}
		signed.sort(Comparator.comparing(NameValuePair::getName));
		StringBuilder values = new StringBuilder();
		for (NameValuePair pair : signed) {
			values.append(values.length() == 0 ? "" : "&").append(pair.getName()).append("=").append(pair.getValue());
		}
		values.append("&").append(path).append(secret);
		try {
			StringBuilder hex = new StringBuilder();
			for (byte b : MessageDigest.getInstance("SHA-1").digest(values.toString().getBytes(StandardCharsets.UTF_8))) {
				hex.append(String.format("%02X", b));
			}
			return hex.toString();
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}
}

package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.client.utils.URLEncodedUtils;

/**
 * Base of the stand-in servers in this folder: an HTTP server on this machine, and a log file
 * under target/stubs where a run can read what the server took.
 */
public abstract class StandInServer implements HttpHandler {
	private HttpServer server;
	private final File log;

	StandInServer(String logName) {
		log = new File(System.getProperty("standin.dir", "target/stubs"), logName);
		log.getParentFile().mkdirs();
	}

	/**
	 * Starts on the given port, or on a free one for 0.
	 */
	public void start(int port) throws IOException {
		server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
		server.createContext("/", this);
		server.start();
	}

	public void stop() {
		server.stop(0);
	}

	/**
	 * The address that the app is pointed at.
	 */
	public String url() {
		return "http://localhost:" + server.getAddress().getPort() + "/";
	}

	public File log() {
		return log;
	}

	synchronized void append(String line) throws IOException {
		try (OutputStream out = new FileOutputStream(log, true)) {
			out.write((line + "\n").getBytes(StandardCharsets.UTF_8));
		}
	}

	static Map<String, String> params(List<NameValuePair> pairs) {
		Map<String, String> params = new HashMap<>();
		for (NameValuePair pair : pairs) {
			params.put(pair.getName(), pair.getValue());
		}
		return params;
	}

	static Map<String, String> query(HttpExchange exchange) {
		return params(URLEncodedUtils.parse(exchange.getRequestURI(), StandardCharsets.UTF_8));
	}

	static byte[] body(HttpExchange exchange) throws IOException {
		return exchange.getRequestBody().readAllBytes();
	}

	static void reply(HttpExchange exchange, int code, String contentType, byte[] body) throws IOException {
		exchange.getResponseHeaders().set("Content-Type", contentType);
		exchange.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}

	static void replyJson(HttpExchange exchange, int code, String json) throws IOException {
		reply(exchange, code, "application/json; charset=UTF-8", json.getBytes(StandardCharsets.UTF_8));
	}
}

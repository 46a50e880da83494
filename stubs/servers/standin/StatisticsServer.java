package standin;

import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Stand-in for the usage statistics server. GET .../JUSZIPVD/appConfigRequest.xml answers
 * "<config>userKey;serverId;customer_product_version;appKey;uvt</config>": a new user key for each
 * request, the site id (sj) as app key, and the visitor token (az) that the app sent, or a new
 * one. POST .../postEvent/ takes a batch framed as DataOutputStream.writeUTF, keeps it as it came,
 * and answers "OK" in the same framing. target/stubs/statistics.log holds one line per request:
 * "config " and the query, or "batch " and the batch.
 */
public class StatisticsServer extends StandInServer {
	static final long SERVER_ID = 1;
	private final AtomicLong userKeys = new AtomicLong(1000);

	StatisticsServer() {
		super("statistics.log");
	}

	@Override
	public void handle(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		if (path.endsWith("/JUSZIPVD/appConfigRequest.xml")) {
			append("config " + exchange.getRequestURI().getRawQuery());
			Map<String, String> query = query(exchange);
			String uvt = query.get("az") == null || query.get("az").isEmpty() ? UUID.randomUUID().toString() : query.get("az");
			String config = "<config>" + userKeys.incrementAndGet() + ";" + SERVER_ID + ";1_1_1;" + query.get("sj") + ";" + uvt + "</config>";
			reply(exchange, 200, "text/xml", config.getBytes(StandardCharsets.UTF_8));
		} else if (path.endsWith("/postEvent/")) {
			append("batch " + new DataInputStream(new ByteArrayInputStream(body(exchange))).readUTF());
			ByteArrayOutputStream answer = new ByteArrayOutputStream();
			new DataOutputStream(answer).writeUTF("OK");
			reply(exchange, 200, "application/octet-stream", answer.toByteArray());
		} else {
			reply(exchange, 404, "text/plain", new byte[0]);
		}
	}
}

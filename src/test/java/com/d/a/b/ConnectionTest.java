/*
 * Exercises ServerRequester.execute against a local HttpServer on a free port. The server's
 * handler records the method, URI and body of the last request in received, and its Content-Type
 * in contentType. It answers with whatever status and answer the test has set. Each test builds a
 * Request through request(), which points baseUrlOverride at that server. The tests check the wire
 * format, JSON parsing, multipart uploads with progress, signing, and how failures map to error
 * codes.
 */
package com.d.a.b;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.d.a.a.b.HashUtil;
import com.d.a.b.a.Request;
import com.d.a.b.a.Response;
import com.d.a.b.a.UploadFile;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import nl.valvira.verkeerdgetankt.AppHost;
import nl.valvira.verkeerdgetankt.pojo.Feedback;
import nl.valvira.verkeerdgetankt.server.ServerRequester;

/**
 * BaseConnection.execute through the app's ServerRequester, against a server that keeps
 * the last request and answers what the test sets.
 */
public class ConnectionTest extends AppHost {
	private HttpServer server;
	private String url;
	/**
	 * JUnit makes a new instance per test, so these defaults return for each test: a 200 answer
	 * that parses to a Feedback with responseCode 7.
	 */
	private int status = 200;
	private String answer = "{\"responseCode\":7}";
	private String received;
	private String contentType;

	@Before
	public void startServer() throws Exception {
		// Port 0 lets the system choose a free port, which is read back into url after start.
		server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
		server.createContext("/", exchange -> {
			try (InputStream in = exchange.getRequestBody()) {
				// The whole body is read before answering so assertions can compare exact text,
				// with the request line and body joined by a newline.
				received = exchange.getRequestMethod() + " " + exchange.getRequestURI() + "\n" + new String(in.readAllBytes(), StandardCharsets.UTF_8);
			}
			contentType = exchange.getRequestHeaders().getFirst("Content-Type");
			byte[] body = answer.getBytes(StandardCharsets.UTF_8);
			exchange.sendResponseHeaders(status, body.length);
			exchange.getResponseBody().write(body);
			exchange.close();
		});
		server.start();
		url = "http://localhost:" + server.getAddress().getPort() + "/";
	}

	@After
	public void stopServer() {
		server.stop(0);
	}

	private Request request(String method, String base) {
		Request request = new Request(method, "path", Feedback.class);
		request.baseUrlOverride = base;
		// The non-ASCII value with a space tests encoding. The order b then a shows that plain
		// requests keep insertion order while signing sorts.
		request.params.add(new BasicNameValuePair("b", "ä 1"));
		request.params.add(new BasicNameValuePair("a", "2"));
		return request;
	}

	@Test
	public void getSendsTheParamsAndParsesTheJsonToTheResponseType() {
		Response response = ServerRequester.getInstance().execute(request("GET", url));
		// ä is sent as its UTF-8 bytes %C3%A4 and the space as +.
		assertEquals("GET /path?b=%C3%A4+1&a=2\n", received);
		assertEquals(200, response.code);
		assertEquals(7, ((Feedback) response.data).responseCode);
	}

	@Test
	public void postSendsTheFormOrElseTheBody() {
		ServerRequester.getInstance().execute(request("POST", url));
		// For POST the params go in the form body, not in the query.
		assertEquals("POST /path\nb=%C3%A4+1&a=2", received);
		assertTrue(contentType.startsWith("application/x-www-form-urlencoded"));

		Request request = request("POST", url);
		// A set body is sent in place of the params.
		request.body = "{\"raw\":true}";
		ServerRequester.getInstance().execute(request);
		assertEquals("POST /path\n{\"raw\":true}", received);
	}

	@Test
	public void multipartPostsTheParamsAndTheFilesAndReportsProgress() throws Exception {
		File file = File.createTempFile("upload", ".txt");
		// 3000 zero bytes. The progress expected below is 34, 68 and 100, then -1 from onComplete.
		Files.write(file.toPath(), new byte[3000]);
		List<Integer> progress = new ArrayList<Integer>();
		Request request = request("POST", url);
		request.files = new ArrayList<UploadFile>();
		request.files.add(new UploadFile("photo", file));
		request.progressListener = new ProgressListener() {
			public void onProgress(int percent) {
				progress.add(percent);
			}

			public void onComplete() {
				progress.add(-1);
			}
		};
		assertEquals(200, ServerRequester.getInstance().execute(request).code);
		assertTrue(contentType.startsWith("multipart/form-data; boundary="));
		// Each param becomes its own text part, next to the file part.
		assertTrue(received.contains("Content-Disposition: form-data; name=\"b\"\r\nContent-Type: text/plain; charset=UTF-8\r\n\r\nä 1\r\n"));
		assertTrue(received.contains("name=\"photo\"; filename=\"" + file.getName() + "\"\r\nContent-Type: text/plain\r\nContent-Transfer-Encoding: binary\r\n\r\n" + new String(new byte[3000]) + "\r\n"));
		assertEquals(List.of(34, 68, 100, -1), progress);
	}

	@Test
	public void multipartWithoutParamsIsSentAndAMissingFileIsAnError() throws Exception {
		File file = File.createTempFile("upload", ".txt");
		Request request = request("POST", url);
		// Null params must not stop a multipart post.
		request.params = null;
		request.files = new ArrayList<UploadFile>();
		request.files.add(new UploadFile("photo", file));
		assertEquals(200, ServerRequester.getInstance().execute(request).code);
		assertTrue(received.contains("name=\"photo\"; filename=\"" + file.getName() + "\""));

		// After the file is deleted, the same request fails with 1408 io_exception.
		file.delete();
		assertError(1408, "io_exception", request);
	}

	@Test
	public void aSignedRequestCarriesTheKeyTheServerTimeAndTheSignatureOfItsSortedParams() {
		ServerRequester connection = ServerRequester.getInstance();
		// A 1000-second offset must appear in sig_time, which is checked within 2 seconds of now
		// plus 1000.
		connection.timeOffset = 1000;
		Request request = request("POST", url);
		request.signed = true;
		// preprocess adds the signing params without sending anything.
		connection.preprocess(request);
		List<NameValuePair> params = request.params;
		// The params come back sorted by name, with sig appended last.
		assertEquals(List.of("a", "api_key", "b", "sig_time", "sig"), params.stream().map(NameValuePair::getName).collect(Collectors.toList()));
		long signTime = Long.parseLong(params.get(3).getValue());
		assertEquals(System.currentTimeMillis() / 1000 + 1000, signTime, 2);
		// The signed string is the sorted params joined with & and left unencoded, then the path,
		// then the secret. Its SHA-1 in hex is 40 characters.
		String signed = "a=2&api_key=verkeerdgetankt&b=ä 1&sig_time=" + signTime + "&path" + "verkeerdgetankt-secret";
		assertEquals(HashUtil.sha1(signed), params.get(4).getValue());
		assertEquals(40, params.get(4).getValue().length());
	}

	@Test
	public void failuresBecomeTheFrameworksErrorCodes() throws Exception {
		int closedPort;
		// Opening and closing a socket leaves a port that nothing listens on, which maps to 1504
		// connection_timeout.
		try (ServerSocket socket = new ServerSocket(0)) {
			closedPort = socket.getLocalPort();
		}
		assertError(1504, "connection_timeout", request("GET", "http://localhost:" + closedPort + "/"));
		// The .invalid domain never resolves, so the call fails with an io_exception.
		assertError(1408, "io_exception", request("GET", "http://nosuchhost.invalid/"));
		// An unknown scheme gives 1500 connection_error.
		assertError(1500, "connection_error", request("GET", "nosuchscheme://localhost/"));
		// Truncated JSON gives 1500 json_syntax_error. A 404 keeps the http code and reports
		// http_error.
		answer = "{\"responseCode\":";
		assertError(1500, "json_syntax_error", request("GET", url));
		status = 404;
		assertError(404, "http_error", request("GET", url));
	}

	/**
	 * Code and message are compared as one string, so a failure shows both.
	 */
	private static void assertError(int code, String message, Request request) {
		Response response = ServerRequester.getInstance().execute(request);
		assertEquals(code + " " + message, response.code + " " + response.message);
	}
}

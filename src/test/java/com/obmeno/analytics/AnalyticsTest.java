/*
 * Drives the analytics tracker through the launched app and, by reflection, through its private
 * members. The statistics server logs each request as a line that starts with its kind, and
 * received() filters those lines. The tests cover the startup config fetch and batched screen
 * events, the Track setting turned off, queued click fields, and an error reply stopping the
 * queue. They also cover parameter encoding, chunk swapping, config parsing and batch building.
 */
package com.obmeno.analytics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.sun.net.httpserver.HttpServer;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import nl.valvira.eventanken.R;
import nl.valvira.verkeerdgetankt.AppHost;
import nl.valvira.verkeerdgetankt.CallActivity;
import standin.StandIns;

/**
 * Usage statistics, from the start to the statistics server, and the tracker's rules.
 */
public class AnalyticsTest extends AppHost {

	@Before
	public void startTheApp() throws Exception {
		launch();
	}

	/**
	 * Leaves a configured tracker with a running queue, whatever the test did to it.
	 */
	@After
	public void configureTheTracker() throws Exception {
		// As applyConfigTakesAGoodReplyAndNoBadOne shows, the first field becomes userKey, the
		// fourth becomes eventPrefix with ! appended, and the fifth becomes the uvt.
		applyConfig("<config>42;1;1_1_1;YOUR_ACCOUNT_ID;uvt-1</config>");
	}

	/**
	 * Reads the whole log on each call, so a count taken before an action can be compared with one
	 * taken after.
	 */
	private static List<String> received(String kind) throws Exception {
		return Files.readAllLines(StandIns.statistics.log().toPath()).stream().filter(line -> line.startsWith(kind + " "))
				.collect(Collectors.toList());
	}

	/**
	 * Reads a private field; a null owner reads a static field.
	 */
	private static Object field(Class<?> type, Object owner, String name) throws Exception {
		Field field = type.getDeclaredField(name);
		field.setAccessible(true);
		return field.get(owner);
	}

	private static void applyConfig(String reply) throws Exception {
		Method applyConfig = AnalyticsTracker.class.getDeclaredMethod("applyConfig", String.class, boolean.class);
		applyConfig.setAccessible(true);
		applyConfig.invoke(null, reply, true);
	}

	/**
	 * Returns the events list inside the tracker's static eventQueue.
	 */
	private static List<?> queued() throws Exception {
		return (List<?>) field(EventQueue.class, field(AnalyticsTracker.class, null, "eventQueue"), "events");
	}

	@Test
	public void theStartFetchesTheConfigThenScreensPostTheirLoadsAndClicksInBatches() throws Exception {
		// The first config request must carry the account id and the intro screen's address,
		// percent-encoded.
		waitUntil(() -> {
			try {
				return received("config").stream().anyMatch(line -> line.contains("sj=YOUR_ACCOUNT_ID&") && line.contains("au=app%3A%2F%2FIntroActivity.app"));
			} catch (Exception e) {
				throw new IllegalStateException(e);
			}
		});
		// Batches are counted before the call screen opens, so only new ones count.
		int batches = received("batch").size();
		Activity call = open(new Intent(RuntimeEnvironment.getApplication(), CallActivity.class));
		call.findViewById(R.id.call_button).performClick();
		waitUntil(() -> {
			try {
				// The wait ends after two more batches have arrived and the queue has emptied.
				return received("batch").size() >= batches + 2 && queued().isEmpty();
			} catch (Exception e) {
				throw new IllegalStateException(e);
			}
		});
		// The first new batch starts with z= and three numbers joined by underscores, then y= with
		// the payload.
		assertTrue(received("batch").get(batches).matches("batch z=\\d+_\\d+_\\d+&y=.+"));
	}

	@Test
	public void withTrackOffANewStartFetchesNoConfigAndScreensQueueNothing() throws Exception {
		// Stops the queue, clears the singleton and stores Track as false, so the next launch
		// reads the setting fresh.
		AnalyticsTracker.stopEventQueue();
		Field instance = AnalyticsTracker.class.getDeclaredField("instance");
		instance.setAccessible(true);
		instance.set(null, null);
		RuntimeEnvironment.getApplication().getSharedPreferences("Tracking", Context.MODE_PRIVATE).edit().putBoolean("Track", false).commit();
		int configs = received("config").size();
		int queuedBefore = queued().size();

		launch();
		Activity call = open(new Intent(RuntimeEnvironment.getApplication(), CallActivity.class));
		call.findViewById(R.id.call_button).performClick();
		// A fixed wait is used because nothing is expected to arrive.
		Thread.sleep(500);
		// With tracking off, the tracker is not created again.
		assertNull(instance.get(null));
		assertEquals(configs, received("config").size());
		assertEquals(queuedBefore, queued().size());
	}

	@Test
	public void aClickWithoutAnIdOrLocationIsQueuedWithTheFieldsThatItHas() throws Exception {
		waitUntil(() -> AnalyticsTracker.running);
		// Holding queueLock keeps the running queue from taking the event before it is inspected.
		synchronized (AnalyticsTracker.queueLock) {
			AnalyticsTracker.trackButtonClick("mBtnZonderId", null, null, "CallActivity", "CallActivity");
			// The null id leaves an empty segment in aI, while aN holds the screen and button
			// name.
			assertTrue(queued().toString().contains("&an=mBtnZonderId&tu=CallActivity&uv=CallActivity&aN=/CallActivity/mBtnZonderId/&aI=/CallActivity//&aT=button"));
		}
	}

	@Test
	public void aConfigServerThatAnswersAnErrorStopsTheQueue() throws Exception {
		HttpServer server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
		server.createContext("/", exchange -> {
			// Any request gets a 503 answer.
			exchange.sendResponseHeaders(503, 4);
			exchange.getResponseBody().write("down".getBytes());
			exchange.close();
		});
		server.start();
		Field baseUrl = AnalyticsTracker.class.getDeclaredField("baseUrl");
		baseUrl.setAccessible(true);
		Object statistics = baseUrl.get(null);
		// baseUrl points at the failing server, and finally restores it so later tests reach the
		// statistics server.
		baseUrl.set(null, "http://localhost:" + server.getAddress().getPort());
		try {
			waitUntil(() -> AnalyticsTracker.running);
			// fetchConfig runs on the test thread, so running can be checked right after it.
			AnalyticsTracker.fetchConfig();
			assertFalse(AnalyticsTracker.running);
		} finally {
			baseUrl.set(null, statistics);
			server.stop(0);
		}
	}

	@Test
	public void encodeParamEncodesTheCharactersThatTheFramingUses() {
		// Space, +, q, !, ', ~ and & are each percent-encoded, and é becomes its UTF-8 bytes C3
		// A9.
		assertEquals("a%20b%2B%71%21%27%7E%26%C3%A9", AnalyticsTracker.encodeParam("a b+q!'~&é"));
	}

	@Test
	public void swapChunksMovesTheGapBeforeEachBlockAndKeepsTheTail() {
		// ab and cd trade places and efg stays. In the second case 8 plus 5 is 13, more than the
		// 12 characters, so nothing moves.
		assertEquals("cdabefg", AnalyticsTracker.swapChunks("abcdefg", 2, 2));
		assertEquals("abcdefghijkl", AnalyticsTracker.swapChunks("abcdefghijkl", 8, 5));
	}

	@Test
	public void applyConfigTakesAGoodReplyAndNoBadOne() throws Exception {
		// configPending is set first so the test can see a good reply clear it.
		AnalyticsTracker.configPending = true;
		applyConfig("<config>42;7;3_4_5;key;uvt-1</config>");
		assertEquals(42, AnalyticsTracker.userKey);
		assertEquals("key!", AnalyticsTracker.eventPrefix);
		assertEquals("uvt-1", AnalyticsTracker.getUvt());
		assertFalse(AnalyticsTracker.configPending);

		AnalyticsTracker.configPending = true;
		// A reply with four fields and one whose first field is not a number are both rejected,
		// leaving the earlier values and the pending flag.
		applyConfig("<config>43;7;3_4_5;key</config>");
		applyConfig("<config>x;7;3_4_5;other;uvt-2</config>");
		assertEquals(42, AnalyticsTracker.userKey);
		assertEquals("key!", AnalyticsTracker.eventPrefix);
		assertTrue(AnalyticsTracker.configPending);

		// A user key of -1 stops the tracker.
		applyConfig("<config>-1;7;3_4_5;key;uvt-1</config>");
		assertFalse(AnalyticsTracker.running);
	}

	@Test
	public void aBatchPrefixesEachEventAndEndsAfterALoadWithTheVisitorToken() throws Exception {
		AnalyticsTracker.configPending = true;
		AnalyticsTracker.eventPrefix = "k!";
		AnalyticsTracker.userKey = 12;
		AnalyticsTracker.sequence = 3;
		EventQueue queue = new EventQueue();
		Method buildBatch = EventQueue.class.getDeclaredMethod("buildBatch");
		buildBatch.setAccessible(true);
		queue.enqueue("aE=C&x=1");
		queue.enqueue("aE=L&y=2");
		queue.enqueue("aE=C&z=3");
		// This 1901-character event does not appear in any batch built below.
		queue.enqueue(new String(new char[1901]).replace('\0', 'x'));

		String uvt = AnalyticsTracker.encodeParam(AnalyticsTracker.getUvt());
		// Each event gets prefix, !, userKey, !, sequence, ! and a trailing &a=1, with sequence
		// counting up from 3. The batch ends after the aE=L load with az and the encoded uvt.
		assertEquals("k!!12!3!aE=C&x=1&a=1k!!12!4!aE=L&y=2&az=" + uvt + "&a=1", buildBatch.invoke(queue));
		// The third event, with sequence 5, makes the next batch on its own.
		assertEquals("k!!12!5!aE=C&z=3&a=1", buildBatch.invoke(queue));
		// With nothing left to send, each call returns an empty string.
		assertEquals("", buildBatch.invoke(queue));
		assertEquals("", buildBatch.invoke(queue));
	}
}

package standin;

import java.io.IOException;

/**
 * Starts the stand-in servers once, on free ports of this machine, and points the app's settings
 * (system properties) at them.
 */
public final class StandIns {
	public static FeedbackServer feedback;
	public static PlacesServer places;
	public static StatisticsServer statistics;

	public static synchronized void startAll() throws IOException {
		if (feedback != null) {
			return;
		}
		feedback = new FeedbackServer();
		feedback.start(0);
		places = new PlacesServer("stubs/places.json");
		places.start(0);
		statistics = new StatisticsServer();
		statistics.start(0);
		System.setProperty("verkeerdgetankt.feedback.url", feedback.url());
		System.setProperty("verkeerdgetankt.places.url", places.url());
		System.setProperty("verkeerdgetankt.statistics.url", statistics.url().replaceAll("/$", ""));
	}
}

package nl.valvira.verkeerdgetankt;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import standin.StandIns;

/**
 * Robolectric as the app's host: the stand-in servers, and the app started as Android starts it.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppHost {

	@BeforeClass
	public static void startStandIns() throws Exception {
		StandIns.startAll();
	}

	/**
	 * The launcher activity that the manifest names, resolved through the package manager.
	 */
	public static Activity launch() throws ClassNotFoundException {
		return open(RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName()));
	}

	public static Activity open(Intent intent) throws ClassNotFoundException {
		Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	/**
	 * Lets the time pass, then opens the screen that the activity started.
	 */
	public static Activity next(Activity from, long millis) throws ClassNotFoundException {
		ShadowLooper.idleMainLooper(millis, TimeUnit.MILLISECONDS);
		return open(shadowOf(from).getNextStartedActivity());
	}

	/**
	 * Clicks the view, then opens the screen that the click started.
	 */
	public static Activity click(Activity activity, int id) throws ClassNotFoundException {
		activity.findViewById(id).performClick();
		return next(activity, 0);
	}

	/**
	 * Runs the main thread until the condition holds, for ten seconds at most.
	 */
	public static void waitUntil(BooleanSupplier condition) throws InterruptedException {
		for (long end = System.currentTimeMillis() + 10000; !condition.getAsBoolean(); Thread.sleep(20)) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			ShadowLooper.idleMainLooper();
		}
	}

	/**
	 * The activity's name and the texts that it shows.
	 */
	public static String describe(Activity activity) {
		StringBuilder texts = new StringBuilder(activity.getClass().getSimpleName());
		addTexts(activity.getWindow().getDecorView(), texts);
		return texts.toString();
	}

	private static void addTexts(View view, StringBuilder texts) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			texts.append("\n  ").append(((TextView) view).getText());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				addTexts(((ViewGroup) view).getChildAt(i), texts);
			}
		}
	}
}

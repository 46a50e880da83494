package nl.valvira.verkeerdgetankt;

import android.app.Activity;
import android.content.Context;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/**
 * Starts the stand-in servers, then the app as Android does, and prints the screen that the intro
 * leads to: mvn test -Dtest=Start, with -Daccepted=true for a device on which the terms were
 * accepted before.
 */
public class Start extends AppHost {

	@Test
	public void start() throws Exception {
		if (Boolean.getBoolean("accepted")) {
			RuntimeEnvironment.getApplication().getSharedPreferences("Voorwaarden", Context.MODE_PRIVATE).edit()
					.putBoolean("FirstRun", false).commit();
		}
		Activity intro = launch();
		System.out.println(describe(intro));
		System.out.println(describe(next(intro, 3000)));
	}
}

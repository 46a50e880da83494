/*
 * Parses the bundled translations.json asset as UTF-8 with Gson into a Translations object. The
 * reader is closed in finally, whether parsing succeeds or fails.
 */
package nl.valvira.verkeerdgetankt.io;

import android.content.Context;

import com.google.gson.Gson;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;

import nl.valvira.verkeerdgetankt.pojo.Translations;

/**
 * Reads the fuel names per country from assets/translations.json.
 */
public class TranslationLoader {

	public static Translations loadTranslations(Context context) {
		try {
			Reader in = new InputStreamReader(context.getAssets().open("translations.json"), "UTF-8");
			try {
				return new Gson().fromJson(in, Translations.class);
			} finally {
				in.close();
			}
		} catch (IOException e) {
			// An unreadable asset becomes an unchecked IllegalStateException, so callers never
			// handle IOException.
			throw new IllegalStateException("translations.json can't be read", e);
		}
	}
}

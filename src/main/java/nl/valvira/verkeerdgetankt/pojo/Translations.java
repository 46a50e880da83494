package nl.valvira.verkeerdgetankt.pojo;

import java.util.List;

/**
 * The fuel names per country, as TranslationLoader reads them.
 */
public class Translations {
	public List<Country> countries;
}

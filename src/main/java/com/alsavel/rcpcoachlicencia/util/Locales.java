/*
 * Switches both the resources of a context and the JVM default locale to the given language code,
 * so later getString and String.format calls use that language.
 */
package com.alsavel.rcpcoachlicencia.util;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;

import java.util.Locale;

public class Locales {

	/**
	 * Aplica el idioma a los recursos del contexto.
	 * 
	 * @param contexto
	 *            the contexto
	 * @param locale
	 *            el codigo del idioma (es, en)
	 */
	public static void changeLocales(Context contexto, String locale) {
		// Locale.setDefault is process-wide, so number formatting on every screen follows it, not
		// only this context's resources.
		Locale idioma = new Locale(locale);
		Locale.setDefault(idioma);
		Resources res = contexto.getResources();
		Configuration config = res.getConfiguration();
		config.setLocale(idioma);
		res.updateConfiguration(config, res.getDisplayMetrics());
	}
}

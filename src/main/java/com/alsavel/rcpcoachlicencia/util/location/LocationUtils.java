/*
 * Decides whether a new location fix should replace the current one, judging first by age and then
 * by accuracy and provider.
 */
package com.alsavel.rcpcoachlicencia.util.location;

import android.location.Location;

public class LocationUtils {

	/** Antiguedad a partir de la cual una posicion se considera nueva o vieja. */
	private static final int DOS_MINUTOS = 1000 * 60 * 2;

	/**
	 * Indica si la nueva posicion debe sustituir a la actual.
	 * 
	 * @param nueva
	 *            la nueva posicion
	 * @param actual
	 *            la posicion actual, null si aun no hay ninguna
	 * @return true si la nueva es mejor
	 */
	public static boolean isBetterLocation(Location nueva, Location actual) {
		if (actual == null) {
			return true;
		}

		// Antiguedad
		long diferenciaTiempo = nueva.getTime() - actual.getTime();
		// DOS_MINUTOS is 120000 ms: a fix more than that newer wins at once, and one more than
		// that older loses, whatever their accuracy.
		boolean muchoMasNueva = diferenciaTiempo > DOS_MINUTOS;
		boolean muchoMasVieja = diferenciaTiempo < -DOS_MINUTOS;
		boolean masNueva = diferenciaTiempo > 0;

		if (muchoMasNueva) {
			return true;
		} else if (muchoMasVieja) {
			return false;
		}

		// Precision
		int diferenciaPrecision = (int) (nueva.getAccuracy() - actual.getAccuracy());
		boolean menosPrecisa = diferenciaPrecision > 0;
		boolean masPrecisa = diferenciaPrecision < 0;
		boolean muchoMenosPrecisa = diferenciaPrecision > 200;

		// Proveedor
		boolean mismoProveedor = nueva.getProvider() == null ? actual
				.getProvider() == null : nueva.getProvider().equals(
				actual.getProvider());

		if (masPrecisa) {
			return true;
		} else if (masNueva && !menosPrecisa) {
			return true;
		} else if (masNueva && !muchoMenosPrecisa && mismoProveedor) {
			return true;
		}
		return false;
	}
}

/*
 * Keeps per-profile target settings (frequency range, metronome frequency, amplitude range and
 * time) as strings in SharedPreferences, through static fields shared by all callers. setContext
 * or setSharedPreferences must run before any getter or setter, because they fill pref and editor.
 * Getters fall back to fixed defaults for keys never written, setters commit at once, and
 * infoToString formats the current values into a text block.
 */
package com.alsavel.rcpcoachlicencia.configuracion;

import android.content.Context;
import android.content.SharedPreferences;

import com.alsavel.rcpcoachlicencia.R;

public class ConfiguracionObjetivo {

	/**
	 * Set this through setSharedPreferences so that editor is rebuilt for the same file; assigning
	 * it directly leaves the setters writing to the file editor was made from.
	 */
	public static SharedPreferences pref;
	private static SharedPreferences.Editor editor;
	private static Context context;

	public static final int LACTANTE = 0;
	public static final int NINHO = 1;
	public static final int EMBARAZADA = 2;
	public static final int ADULTO = 3;


	public static String frec = "preferencia_de_frecuencia";
	public static String frecMin = "preferencia_de_frecuencia_min";
	public static String frecMax = "preferencia_de_frecuencia_max";

	public static String ampMin = "preferencia_de_amplitud_min";
	public static String ampMax = "preferencia_de_amplitud_max";

	public static String tiempo = "preferencia_de_tiempo";


	public static void setSharedPreferences(SharedPreferences pref) {
		ConfiguracionObjetivo.pref = pref;
		editor = pref.edit();
	}

	public static void setContext(Context ctx, int tipoObj){
		context = ctx;

		// Each profile keeps its own preferences file, named after the profile
		String perfil = "";
		switch (tipoObj) {
			case LACTANTE:
				perfil = ctx.getString(R.string.lactante);
				break;
			case NINHO:
				perfil = ctx.getString(R.string.ninho);
				break;
			case EMBARAZADA:
				perfil = ctx.getString(R.string.embarazada);
				break;
			case ADULTO:
				perfil = ctx.getString(R.string.adulto);
				break;
		}

		// From here on every getter and setter works on this profile's file, until setContext or
		// setSharedPreferences is called again.
		pref = context.getSharedPreferences(perfil, Context.MODE_PRIVATE);
		editor = pref.edit();
	}


	public static Context getContext(){
		return context;
	}
	
	public static String getFrec() {
		return pref.getString(frec, "110");
	}

	/**
	 * commit writes synchronously, so the value is stored when the call returns; the one shared
	 * editor is reused by every setter.
	 */
	public static void setFrec(String f) {
		editor.putString(frec, f);
		editor.commit();
	}

	public static String getFrecMin() {
		return pref.getString(frecMin, "100");
	}

	public static void setFrecMin(String f) {
		editor.putString(frecMin, f);
		editor.commit();
	}

	public static String getFrecMax() {
		return pref.getString(frecMax, "120");
	}

	public static void setFrecMax(String f) {
		editor.putString(frecMax, f);
		editor.commit();
	}

	public static String getAmpMin() {
		return pref.getString(ampMin, "5");
	}

	public static void setAmpMin(String f) {
		editor.putString(ampMin, f);
		editor.commit();
	}

	public static String getAmpMax() {
		return pref.getString(ampMax, "6");
	}

	public static void setAmpMax(String f) {
		editor.putString(ampMax, f);
		editor.commit();
	}

	public static String getTiempo() {
		return pref.getString(tiempo, "60");
	}

	public static void setTiempo(String f) {
		editor.putString(tiempo, f);
		editor.commit();
	}

	public static SharedPreferences getSharedPreferences() {
		return pref;
	}

	/**
	 * Needs setContext to have run, since context supplies the profile name; the profile shown
	 * follows Configuracion.getTipoObj(), while the values come from whichever file pref points
	 * at, so the two can differ if they were set for different profiles.
	 */
	public static String infoToString() {

		String perfil = "";
		switch (Configuracion.getTipoObj()) {
			case LACTANTE:
				perfil = context.getString(R.string.lactante);
				break;
			case NINHO:
				perfil = context.getString(R.string.ninho);
				break;
			case EMBARAZADA:
				perfil = context.getString(R.string.embarazada);
				break;
			case ADULTO:
				perfil = context.getString(R.string.adulto);
				break;
		}

		String toRet = "";

		toRet += "\n Perfil de prueba: " + perfil;

		toRet += "\n Parametros de configuracion:";

		toRet += "\n Frecuencias (Max - Min): (" + getFrecMax() + " - "
				+ getFrecMin() + ")";

		toRet += "\n Metronomo: " + getFrec();

		toRet += "\n Tiempo:" + getTiempo() + "sg";

		toRet += "\n Amplitud (Max - Min): (" + getAmpMax() + " - "
				+ getAmpMin() + ")";

		return toRet;

	}

}

/*
 * Wraps the default SharedPreferences in static getters and setters, so any class can read and
 * persist the app settings without an instance. setContext or setSharedPreferences must run before
 * any accessor, because pref and editor start null. Only setContext also stores the Context that
 * infoToString needs and points ConfiguracionObjetivo at the stored profile type. Each setter
 * writes through one shared editor and commits at once, and each getter supplies a default for a
 * missing key.
 */
package com.alsavel.rcpcoachlicencia.configuracion;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.alsavel.rcpcoachlicencia.R;

public class Configuracion {
	/**
	 * The constant groups reuse the same small integers; for example, 2 is EMBARAZADA, ERROR and
	 * COMPETICION. A value therefore only has meaning next to the getter it came from:
	 * infoToString reads the profile codes 0 to 3 from getTipoObj and FEEDBACK, NO_FEEDBACK and
	 * COMPETICION from getTipoCon.
	 */
	public static final int EMBARAZADA=2;
	public static final int LACTANTE=0;
	public static final int NINHO=1;
	public static final int ADULTO=3;
	public static final int OK=0;
	public static final int ERROR=2;
	public static final int NO_FEEDBACK=1;
	public static final int FEEDBACK=0;
	public static final int COMPETICION=2;
	public static final int RCP_30_2=1;
	public static final int RCP_SOLO_MANOS=0;
	public static final int CADUCADA=3;
	public static final int LLENA=5;
	public static final int REVOCADA=4;
	public static final int NO=1;
	
	/**
	 * Preference keys. Renaming one makes reads fall back to the default, because the value saved
	 * under the old key is no longer found. Some keys are public so other classes can refer to
	 * them.
	 */
	private static String tiempoVent="preferencia_de_tiempo_ventilacion";
	private static String rcp="preferencia_de_rcp";
	private static String email="preferencia_de_email";
	private static String licencia="preferencia_de_licencia";
	private static String codPais="preferencia_de_codigo_pais";
	private static String numLicencia="preferencia_de_num_licencia";
	private static String primeravez="preferencia_de_primera_vez";
	private static String aceptarTerminos="preferencia_de_checkbox_aceptar_terminos";
	public static String frec="preferencia_de_frecuencia";
	public static String frecMin="preferencia_de_frecuencia_min";
	public static String frecMax="preferencia_de_frecuencia_max";
	public static String ampMin="preferencia_de_amplitud_min";
	public static String ampMax="preferencia_de_amplitud_max";
	public static String frontera="preferencia_de_frontera";
	public static String tiempo="preferencia_de_tiempo";
	public static String ip="preferencia_de_ip";
	public static String nombre="preferencia_de_nombre";
	public static String ventilaciones="preferencia_de_ventilaciones";
	private static String emergencia="preferencia_de_emergencia";
	private static String servidor="preferencia_de_servidor";
	private static String tipoConectividad="preferencia_de_conectividad";
	private static String tipoObjetivo="preferencia_de_objetivo";
	private static String locale="preferencia_de_locale";
	
	
	
	/**
	 * One editor serves the whole class and is replaced whenever the preferences are replaced, so
	 * it always edits the current pref.
	 */
	public static SharedPreferences pref;
	private static SharedPreferences.Editor editor;
	private static Context context;
	
	
	public static void setSharedPreferences(SharedPreferences p){
		pref=p;
		editor=pref.edit();
	}
	
	public static void setContext(Context c){
		context=c;
		pref = PreferenceManager.getDefaultSharedPreferences(context);
		editor=pref.edit();
		// Reads the stored profile type right after loading the preferences; if nothing is saved
		// yet, that type is ADULTO.
		ConfiguracionObjetivo.setContext(context, getTipoObj());
	}
	
	public static Context getContext(){
		return context;
	}
	public static Boolean getPrimeraVez(){
		// Defaults to true, so the app counts as running for the first time until
		// setPrimeraVez(false) is stored.
		Boolean s=pref.getBoolean(primeravez, true);
		return s;
	}
	
	public static void setPrimeraVez(Boolean a){
		editor.putBoolean(primeravez, a);
		// commit writes synchronously on the calling thread, and its boolean result is not checked
		// here.
		editor.commit();
	}
	
	public static String getEmail(){
		String e=pref.getString(email, "");
		return e;
	}
	
	public static void setEmail(String e){
		editor.putString(email, e);
		editor.commit();
	}
	/**
	 * getCountryCode Devuelve el codigo de pais guardado Ej: ES, FR....
	 */
	public static String getCountryCode(){
		// Unlike most of the other string getters, a missing country code yields EN rather than an
		// empty string.
		return pref.getString(codPais, "EN");
	}
	/**
	 * setCountryCode guarda el codigo de pais Ej: ES, FR....
	 */
	public static void setCountryCode(String cod){
		editor.putString(codPais, cod);
		editor.commit();
	}
	
	public static int getTiempoVentilacion(){
		// Seconds. The default 8 is the delay CentroNotificaciones sleeps before announcing the
		// end of ventilation.
		int t=pref.getInt(tiempoVent, 8);
		return t;
	}
	
	public static void setTiempoVentilacion(int t){
		editor.putInt(tiempoVent, t);
		editor.commit();
	}

	public static int getRCP(){
		int r=pref.getInt(rcp, 0);
		return r;
	}
	
	public static void setRCP(int r){
		editor.putInt(rcp, r);
		editor.commit();
	}

	public static Boolean getLicencia(){
		Boolean l=pref.getBoolean(licencia, false);
		return l;
	}
	
	public static void setLicencia(Boolean l){
		editor.putBoolean(licencia, l);
		editor.commit();
	}
	
	public static String getNumLicencia(){
		String n=pref.getString(numLicencia, "Licencia");
		return n;
	}
	
	public static void setNumLicencia(String l){
		editor.putString(numLicencia, l);
		editor.commit();
	}
	
	
	public static Boolean getAceptarTerminos(){
		Boolean l=pref.getBoolean(aceptarTerminos, false);
		return l;
	}
	
	public static void setAceptarTerminos(Boolean l){
		editor.putBoolean(aceptarTerminos, l);
		editor.commit();
	}
	
	public static String getFrec(){
		// The rate defaults of 110 within 100 to 120 and the amplitude defaults of 5 to 6 equal
		// the ADULTO emergency values in Patron, consistent with ADULTO being the default profile
		// type.
		String f=pref.getString(frec,"110");
		return f;
	}
	
	public static void setFrec(String f){
		editor.putString(frec, f);
		editor.commit();
	}
	
	public static String getFrecMin(){
		String f=pref.getString(frecMin,"100");
		return f;
	}
	
	public static void setFrecMin(String f){
		editor.putString(frecMin, f);
		editor.commit();
	}
	public static String getFrecMax(){
		String f=pref.getString(frecMax,"120");
		return f;
	}
	
	public static void setFrecMax(String f){
		editor.putString(frecMax, f);
		editor.commit();
	}
	public static String getAmpMin(){
		String f=pref.getString(ampMin,"5");
		return f;
	}
	
	public static void setAmpMin(String f){
		editor.putString(ampMin, f);
		editor.commit();
	}
	public static String getAmpMax(){
		String f=pref.getString(ampMax,"6");
		return f;
	}
	
	public static void setAmpMax(String f){
		editor.putString(ampMax, f);
		editor.commit();
	}
	public static String getFrontera(){
		String f=pref.getString(frontera,"6");
		return f;
	}
	
	public static void setFrontera(String f){
		editor.putString(frontera, f);
		editor.commit();
	}
	
	public static String getTiempo(){
		String f=pref.getString(tiempo,"60");
		return f;
	}
	
	public static void setTiempo(String f){
		editor.putString(tiempo, f);
		editor.commit();
	}

	public static String getIp(){
		String f=pref.getString(ip,"192.168.0.100");
		return f;
	}
	
	public static void setIp(String f){
		editor.putString(ip, f);
		editor.commit();
	}
	
	public static String getNombre(){
		String f=pref.getString(nombre,"");
		return f;
	}
	
	public static void setNombre(String f){
		editor.putString(nombre, f);
		editor.commit();
	}
	
	public static int getTipoCon(){
		int f=pref.getInt(tipoConectividad,FEEDBACK);
		return f;
	}
	
	public static void setTipoCon(int f){
		editor.putInt(tipoConectividad, f);
		editor.commit();
	}
	public static int getTipoObj(){
		// Returns ADULTO when nothing is stored. Patron.cargarPerfil writes this key together with
		// the limits.
		int f=pref.getInt(tipoObjetivo,ADULTO);
		return f;
	}
	
	public static void setTipoObj(int f){
		editor.putInt(tipoObjetivo, f);
		editor.commit();
	}
	public static Boolean getEmergencia(){
		Boolean f=pref.getBoolean(emergencia,false);
		return f;
	}
	
	public static void setEmergencia(Boolean f){
		editor.putBoolean(emergencia, f);
		editor.commit();
	}
	public static Boolean getServidor(){
		Boolean f=pref.getBoolean(servidor,false);
		return f;
	}
	
	public static void setServidor(Boolean f){
		editor.putBoolean(servidor, f);
		editor.commit();
	}
	public static Boolean getVentilaciones(){
		Boolean f=pref.getBoolean(ventilaciones,false);
		return f;
	}
	
	public static void setVentilaciones(Boolean f){
		editor.putBoolean(ventilaciones, f);
		editor.commit();
	}
	
	
	public static String getLocale(){
		String f=pref.getString(locale,"");
		return f;
	}
	
	public static void setLocale(String f){
		editor.putString(locale, f);
		editor.commit();
	}
	
	
	
	
	
	/**
	 * Returns the instance set by setSharedPreferences or setContext, or null before either has
	 * run.
	 */
	public static SharedPreferences getSharedPreferences() {
		return pref;
	}
	/**
	 * Devuelve un string con la informacion de Tipo de objetivo
	 * TipoConectividad
	 * Frecuencias (Max - Min)
	 * Metronomo
	 * Tiempo
	 * Amplitud (Max -  Min)
	 */
	public static String infoToString(){
		String perfil="";
		// A stored code outside the four profiles, or a connectivity code outside the three,
		// matches no case and leaves its label empty. This method needs the context set by
		// setContext, since setSharedPreferences does not set it.
		switch(getTipoObj()){
		case LACTANTE:perfil=context.getString(R.string.lactante);break;
		case NINHO:	perfil=context.getString(R.string.ninho);break;
		case EMBARAZADA:perfil=context.getString(R.string.embarazada);break;
		case ADULTO: perfil=context.getString(R.string.adulto);break;
		}
		String con="";
		switch(getTipoCon()){
		case FEEDBACK: con=context.getString(R.string.feedback);break;
		case NO_FEEDBACK: con=context.getString(R.string.no_feedback);break;
		case COMPETICION: con=context.getString(R.string.competicion);break;
		
		}
	
		String toRet="";
		toRet+=" "+"Nombre de la Prueba: "+getNombre();
		toRet+="\n Perfil de prueba: "+perfil;
		toRet+="\n Tipo conectividad: "+con;
		toRet+="\n Parametros de configuracion:";
		// Max is printed before Min, so with the defaults this line reads (120 - 100) and the
		// amplitude line reads (6 - 5).
		toRet+="\n Frecuencias (Max - Min): ("+getFrecMax()+" - "+getFrecMin()+")";
		toRet+="\n Metronomo: "+getFrec();
		toRet+="\n Tiempo:"+getTiempo()+"sg";
		toRet+="\n Amplitud (Max - Min): ("+getAmpMax()+" - "+getAmpMin()+")";
		return toRet;
		
	}
	
	
}

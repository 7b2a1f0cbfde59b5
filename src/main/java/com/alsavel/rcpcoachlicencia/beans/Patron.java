/*
 * Selects and stores the CPR target profile (infant, child, pregnant or adult) in the app
 * preferences. cargarPerfil copies into Configuracion either fixed emergency limits or the values
 * ConfiguracionObjetivo currently holds. It then records the profile type and the emergency flag.
 * cargarPerfilPrimeraVez seeds ConfiguracionObjetivo once per profile with the same numbers that
 * the emergency branch uses. Both methods are static and act only through the static Configuracion
 * and ConfiguracionObjetivo classes, so cargarPerfil needs Configuracion to have its preferences
 * loaded first.
 */
package com.alsavel.rcpcoachlicencia.beans;

import android.content.Context;
import android.util.Log;

import com.alsavel.rcpcoachlicencia.configuracion.Configuracion;
import com.alsavel.rcpcoachlicencia.configuracion.ConfiguracionObjetivo;

/***
 * Patron clase para el almacenamiento de los tipos de patrones detectados
 * 
 *
 */
public class Patron {
	/**
	 * Result codes for detected patterns: 0 and 1 mark wrong and right, and 10 to 16 mark the
	 * coaching prompts. No two constants share a value, so a code identifies exactly one pattern.
	 */
	public static final int CORRECTO=1;
	public static final int INCORRECTO=0;
	public static final int ANIMO=16;
	public static final int MASRAPIDO=10;
	public static final int MASLENTO=11;
	public static final int MASFUERTE=12;
	public static final int MASSUAVE=13;
	public static final int MUEVETE=14;
	public static final int MUYBIEN=15;
	
	
	
	/**
	 * tipo must be one of the four Configuracion profile codes. With any other value no case
	 * matches, so the limits and the stored profile stay as they were and only the emergency flag
	 * is written. Every setter commits on its own, so a matching call makes seven separate writes.
	 */
	public static void cargarPerfil(int tipo, boolean e){
		switch(tipo){
		case Configuracion.LACTANTE:
			// Emergency values use frequency 110 within 100-120 for every profile. Only the
			// amplitude differs: 2-3 here, 4-5 for NINHO, 5-6 for EMBARAZADA and ADULTO.
			if(e){
				Configuracion.setFrec("110");
				Configuracion.setFrecMin("100");
				Configuracion.setFrecMax("120");
				Configuracion.setAmpMax("3");
				Configuracion.setAmpMin("2");
			}else{
				// The non-emergency branch never passes tipo to ConfiguracionObjetivo; it copies
				// whatever profile that class currently holds. The caller must therefore select
				// the matching profile beforehand.
				Configuracion.setFrec(ConfiguracionObjetivo.getFrec());
				Configuracion.setFrecMin(ConfiguracionObjetivo.getFrecMin());
				Configuracion.setFrecMax(ConfiguracionObjetivo.getFrecMax());
				Configuracion.setAmpMax(ConfiguracionObjetivo.getAmpMax());
				Configuracion.setAmpMin(ConfiguracionObjetivo.getAmpMin());
			}
			Configuracion.setTipoObj(Configuracion.LACTANTE);
			break;
		case Configuracion.NINHO:
			if(e){
				Configuracion.setFrec("110");
				Configuracion.setFrecMin("100");
				Configuracion.setFrecMax("120");
				Configuracion.setAmpMax("5");
				Configuracion.setAmpMin("4");
			}else{
				Configuracion.setFrec(ConfiguracionObjetivo.getFrec());
				Configuracion.setFrecMin(ConfiguracionObjetivo.getFrecMin());
				Configuracion.setFrecMax(ConfiguracionObjetivo.getFrecMax());
				Configuracion.setAmpMax(ConfiguracionObjetivo.getAmpMax());
				Configuracion.setAmpMin(ConfiguracionObjetivo.getAmpMin());
			}
			Configuracion.setTipoObj(Configuracion.NINHO);
			break;
		case Configuracion.EMBARAZADA:
			if(e){
				Configuracion.setFrec("110");
				Configuracion.setFrecMin("100");
				Configuracion.setFrecMax("120");
				Configuracion.setAmpMax("6");
				Configuracion.setAmpMin("5");
			}else{
				Configuracion.setFrec(ConfiguracionObjetivo.getFrec());
				Configuracion.setFrecMin(ConfiguracionObjetivo.getFrecMin());
				Configuracion.setFrecMax(ConfiguracionObjetivo.getFrecMax());
				Configuracion.setAmpMax(ConfiguracionObjetivo.getAmpMax());
				Configuracion.setAmpMin(ConfiguracionObjetivo.getAmpMin());
			}
			Configuracion.setTipoObj(Configuracion.EMBARAZADA);
			break;
		case Configuracion.ADULTO:
			if(e){
				Configuracion.setFrec("110");
				Configuracion.setFrecMin("100");
				Configuracion.setFrecMax("120");
				Configuracion.setAmpMax("6");
				Configuracion.setAmpMin("5");
			}else{
				Configuracion.setFrec(ConfiguracionObjetivo.getFrec());
				Configuracion.setFrecMin(ConfiguracionObjetivo.getFrecMin());
				Configuracion.setFrecMax(ConfiguracionObjetivo.getFrecMax());
				Configuracion.setAmpMax(ConfiguracionObjetivo.getAmpMax());
				Configuracion.setAmpMin(ConfiguracionObjetivo.getAmpMin());
			}
			Configuracion.setTipoObj(Configuracion.ADULTO);
			break;		
		}
		Configuracion.setEmergencia(e);
	}
	/**
	 * El metodo para la carga inicial de los valores de cada perfil
	 */
	public static void cargarPerfilPrimeraVez(Context context){
		
		// Each block calls setContext before its five setters and then logs the result, so the
		// writes follow that selection. The numbers equal the emergency limits of the same profile
		// in cargarPerfil.
		ConfiguracionObjetivo.setContext(context, Configuracion.NINHO);
		ConfiguracionObjetivo.setFrec("110");
		ConfiguracionObjetivo.setFrecMin("100");
		ConfiguracionObjetivo.setFrecMax("120");
		ConfiguracionObjetivo.setAmpMax("5");
		ConfiguracionObjetivo.setAmpMin("4");
		Log.i("CargaPrimeraVez", ConfiguracionObjetivo.infoToString());
		
		ConfiguracionObjetivo.setContext(context, Configuracion.ADULTO);
		ConfiguracionObjetivo.setFrec("110");
		ConfiguracionObjetivo.setFrecMin("100");
		ConfiguracionObjetivo.setFrecMax("120");
		ConfiguracionObjetivo.setAmpMax("6");
		ConfiguracionObjetivo.setAmpMin("5");
		Log.i("CargaPrimeraVez", ConfiguracionObjetivo.infoToString());
		
		ConfiguracionObjetivo.setContext(context, Configuracion.EMBARAZADA);
		ConfiguracionObjetivo.setFrec("110");
		ConfiguracionObjetivo.setFrecMin("100");
		ConfiguracionObjetivo.setFrecMax("120");
		ConfiguracionObjetivo.setAmpMax("6");
		ConfiguracionObjetivo.setAmpMin("5");
		Log.i("CargaPrimeraVez", ConfiguracionObjetivo.infoToString());
		
		// LACTANTE is selected last, so ConfiguracionObjetivo stays on that profile after return,
		// whatever profile type Configuracion has stored.
		ConfiguracionObjetivo.setContext(context, Configuracion.LACTANTE);
		ConfiguracionObjetivo.setFrec("110");
		ConfiguracionObjetivo.setFrecMin("100");
		ConfiguracionObjetivo.setFrecMax("120");
		ConfiguracionObjetivo.setAmpMax("3");
		ConfiguracionObjetivo.setAmpMin("2");
		Log.i("CargaPrimeraVez", ConfiguracionObjetivo.infoToString());
		
		
		
	}
	
	
	
	

	
	
}

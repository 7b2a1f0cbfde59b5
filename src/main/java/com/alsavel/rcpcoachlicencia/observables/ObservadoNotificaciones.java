package com.alsavel.rcpcoachlicencia.observables;

import android.util.Log;

import java.util.Observable;

public class ObservadoNotificaciones extends Observable {

	private static final String TAG = "OBSERVADO";
	
	
	public ObservadoNotificaciones(){}
	
	public void notificarInicioVentilaciones(){
		Log.i(TAG, "Notificando Inicio Ventilaciones");
		// Observable skips notifyObservers unless setChanged comes first. Each method passes its
		// action string as the observers' argument.
		setChanged();
		notifyObservers("notificaciones.action.inicio_ventilacion");
	}

	public void notificarFinVentilaciones() {
		Log.i(TAG, "Notificando Fin Ventilaciones");
		setChanged();
		notifyObservers("notificaciones.action.fin_ventilacion");
	}
	public void notificarCambioLocNET() {
		Log.i(TAG, "Notificando cambio Loc Net");
		setChanged();
		notifyObservers("notificaciones.action.cambio_loc_net");
		
	}
	public void notificarCambioLocGPS() {
		Log.i(TAG, "Notificando cambio Loc GPS");
		setChanged();
		notifyObservers("notificaciones.action.cambio_loc_gps");
		
	}
}

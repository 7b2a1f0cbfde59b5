/*
 * Wraps java.util.Observable to broadcast one of four CentroNotificaciones constants to the
 * registered observers, logging each broadcast under the tag OBSERVADO. Each method first marks
 * the object changed and then passes its constant as the notify argument.
 */
package com.alsavel.rcpcoachlicencia.observables;

import android.util.Log;

import com.alsavel.rcpcoachlicencia.broadcast.CentroNotificaciones;

import java.util.Observable;

public class ObservadoNotificaciones extends Observable {

	private static final String TAG = "OBSERVADO";
	
	
	public ObservadoNotificaciones(){}
	
	public void notificarInicioVentilaciones(){
		Log.i(TAG, "Notificando Inicio Ventilaciones");
		// Observable only notifies observers when setChanged was called beforehand, so this call
		// must stay before notifyObservers.
		setChanged();
		notifyObservers(CentroNotificaciones.INICIO_VENTILACION);
	}

	public void notificarFinVentilaciones() {
		Log.i(TAG, "Notificando Fin Ventilaciones");
		setChanged();
		notifyObservers(CentroNotificaciones.FIN_VENTILACION);
	}
	public void notificarCambioLocNET() {
		Log.i(TAG, "Notificando cambio Loc Net");
		setChanged();
		notifyObservers(CentroNotificaciones.CAMBIO_LOC_NET);
		
	}
	public void notificarCambioLocGPS() {
		Log.i(TAG, "Notificando cambio Loc GPS");
		setChanged();
		notifyObservers(CentroNotificaciones.CAMBIO_LOC_GPS);
		
	}
}

/*
 * Receives app-wide broadcast actions and turns each into a call on one static observable, which
 * forwards it to the registered observers. Receiving the start-of-ventilation action also
 * schedules the end-of-ventilation broadcast after the configured delay.
 */
package com.alsavel.rcpcoachlicencia.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.alsavel.rcpcoachlicencia.configuracion.Configuracion;
import com.alsavel.rcpcoachlicencia.observables.ObservadoNotificaciones;

import java.util.Observer;

/***
 * Centro de notificaciones donde se lanzan los mensajes de intenciones interclases
 *
 */
public class CentroNotificaciones extends BroadcastReceiver {
	
	public static final String INICIO_VENTILACION="notificaciones.action.inicio_ventilacion";
	public static final String FIN_VENTILACION="notificaciones.action.fin_ventilacion";
	public static final String CAMBIO_LOC_NET="notificaciones.action.cambio_loc_net";
	public static final String CAMBIO_LOC_GPS="notificaciones.action.cambio_loc_gps";
	public final String TAG="CENNOT";
	/**
	 * Shared by every receiver instance and created lazily by addObserver. Until then every
	 * received action is ignored, and removeObserver must not run first.
	 */
	private static ObservadoNotificaciones observable;
	
	public static void addObserver(Observer obs){
		if(observable==null) 
			observable=new ObservadoNotificaciones();
		observable.addObserver(obs);
	}
	public static void removeObserver(Observer obs){
		observable.deleteObserver(obs);
	}
	
	@Override
	public void onReceive(final Context context, Intent intent) {
		String accion=intent.getAction();
		Log.i(TAG,accion);
		if(accion.contentEquals(INICIO_VENTILACION)&&observable!=null){
			observable.notificarInicioVentilaciones();
			//UN NUEVO HILO QUE LANCE LA TERMINACION DE LA VENTILACION
			Thread t= new Thread(new Runnable(){

				@Override
				public void run() {
					try {
						int tiempo=Configuracion.getTiempoVentilacion();
						Thread.sleep(tiempo*1000);
						//AQUI LANZAMOS EL BROADCAST DE FIN DE VENTILACION
						Intent intent = new Intent(FIN_VENTILACION);
						context.sendBroadcast(intent);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					
				}});
			t.start();
		}
		
		if(accion.contentEquals(FIN_VENTILACION)&&observable!=null){
			observable.notificarFinVentilaciones();
		}
		
		if(accion.contentEquals(CAMBIO_LOC_NET)&&observable!=null){
			observable.notificarCambioLocNET();
		}
		
		if(accion.contentEquals(CAMBIO_LOC_GPS)&&observable!=null){
			observable.notificarCambioLocGPS();
		}
		
		
	}

	

}

package com.alsavel.rcpcoachlicencia.hilos;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.alsavel.rcpcoachlicencia.beans.Patron;
import com.alsavel.rcpcoachlicencia.configuracion.Configuracion;

/**
 * Measures compression rate from the time between calls and reports when compressions stop.
 */
public class DetectorFrecuencia implements Runnable{

	private int frecuencia;
	private long tiempoInicio;
	private long tiempoFin;
	private volatile double compresionesTotales = 0;
	private Handler handler;
	private volatile boolean parar = false;
	private volatile boolean pausa;
	private volatile boolean feedback = true;
	
	public void pausar(){
		pausa = true;
	}
	public void reanudar(){
		pausa = false;
	}
	
	public void setHandler(Handler handler){
		this.handler = handler;
	}
	public DetectorFrecuencia(){
		tiempoInicio = 0;
	}
	public int nuevaCompresion(){
		compresionesTotales++;
		tiempoFin = System.currentTimeMillis();
		// The first compression has no earlier time to compare with, so it gives 0. Example: 500
		// ms between calls gives (1/0.5)*60 = 120 per minute. A 0 ms gap casts Infinity to
		// Integer.MAX_VALUE.
		if(tiempoInicio!=0)
			frecuencia = (int) ((1/(((tiempoFin-tiempoInicio)/1000.0)))*60);
		else
			frecuencia = 0;
		
		// The rate is only reported without feedback (NO_FEEDBACK) and not in emergency mode.
		if(handler!=null && frecuencia >0 && Configuracion.getTipoCon() == Configuracion.NO_FEEDBACK &&!Configuracion.getEmergencia()){
			handler.sendMessage(handler.obtainMessage(1,frecuencia));
		}
		tiempoInicio = tiempoFin;
		return frecuencia;
	}
	public double getFrecuencia(){
		return frecuencia;
	}
	public double getNumeroCompresiones(){
		return compresionesTotales;
	}
	public void stop(){
		parar = true;
	}
	@Override
	public void run() {
		// Stops on stop() or when feedback is switched off. While paused it checks again every
		// second.
		while(!parar && feedback){
			if(!pausa){
				double numeroCompresionesanterior = compresionesTotales;
				try {
					Thread.sleep(2000);
					if(!parar){
						// MUEVETE lets a shared handler tell the no-compression alert apart. A null
						// handler throws, which the catch absorbs.
						if(numeroCompresionesanterior == compresionesTotales){//no ha habido compresiones en los ultimos 2 segundos
							int tipoHandler = Patron.MUEVETE;
							//Le pasamos al mensaje el tipo de handler para diferenciarlo del resto en el caso de querer tratar mas de una notificación con el mismo handler.
							Message msg = new Message();
							Bundle bndl = new Bundle();
							bndl.putInt("tipoHandler", tipoHandler);							
							msg.setData(bndl);
							try{
								handler.sendMessage(msg);
							}catch(Exception e){
							}
						}
					}
				} catch (InterruptedException e) {}
			}else{
				
		try {
			Thread.sleep(1000);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
			}
		}
	}
	public void setFeedback(boolean isFeedbackCorazon) {
		this.feedback = isFeedbackCorazon;
		}
}

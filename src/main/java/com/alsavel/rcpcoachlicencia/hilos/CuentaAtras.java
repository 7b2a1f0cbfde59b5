/*
 * Counts down from the given milliseconds in one-second ticks, keeping the remaining time in time.
 * Each tick posts an empty message to handler. Finishing posts to both handler and handlerFin
 * unless cancelar was called first. Both handlers must be set before the timer starts.
 */
package com.alsavel.rcpcoachlicencia.hilos;

import android.os.CountDownTimer;
import android.os.Handler;

public class CuentaAtras extends CountDownTimer{
	
	private boolean cancel = false;
	private Handler handler;
	private long time;
	private Handler handlerFin;

	public CuentaAtras(long millisInFuture) {
		super(millisInFuture, 1000);
		time = millisInFuture;
	}
	public void setHandler(Handler handler){
		this.handler = handler;
	}
	public void setHandlerFin(Handler handlerfin){
		this.handlerFin = handlerfin;
	}
	public long getTime(){
		return time;
	}
	
	@Override
	public void onFinish() {
		if(!cancel){
			handler.sendMessage(handler.obtainMessage());
			handlerFin.sendMessage(handlerFin.obtainMessage());
		}
	}

	@Override
	public void onTick(long millisUntilFinished) {
		time = millisUntilFinished;
		handler.sendMessage(handler.obtainMessage());
	}
	
	/**
	 * Only suppresses the finish messages, while ticks keep posting to handler.
	 */
	public void cancelar(){
		cancel =true;
	}

}

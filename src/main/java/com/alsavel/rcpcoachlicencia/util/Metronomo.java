/*
 * A background beat timer runs at the configured rate per minute and, on each beat, plays a tone
 * or clip and vibrates on the UI thread. doInBackground sleeps one period and calls
 * publishProgress. onProgressUpdate makes the sound and vibration and advances contador when
 * counting is on. In 30:2 mode, every 30 counted beats it broadcasts INICIO_VENTILACION and pauses
 * for the configured ventilation time. The loop ends when bucle is cleared by onCancelled or when
 * the sleep is interrupted.
 */
package com.alsavel.rcpcoachlicencia.util;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.ToneGenerator;
import android.os.AsyncTask;
import android.os.Vibrator;

import com.alsavel.rcpcoachlicencia.R;
import com.alsavel.rcpcoachlicencia.broadcast.CentroNotificaciones;
import com.alsavel.rcpcoachlicencia.configuracion.Configuracion;

public class Metronomo extends AsyncTask<Void, Void, Void>{

	/** Implementacion de un metronomo. Los parametros son:
	 * El bucle para decidir la parada del metronomo
	 * Generador de tono
	 */
boolean bucle = true;	
private int frec = 110;
private double periodo = 400;
private boolean toneGenerator = true;
/**
 * These are built at construction from Configuracion's context, so that context must already be
 * set.
 */
private MediaPlayer media = MediaPlayer.create(Configuracion.getContext(), R.raw.animo);
private Vibrator vibrador = (Vibrator) Configuracion.getContext().getSystemService(Context.VIBRATOR_SERVICE);
private ToneGenerator generadorDeTonos =  new ToneGenerator(AudioManager.STREAM_DTMF, 100);
private int tono = 20;
private int contador = 0;
private boolean useCounter = false;
private boolean isTono = true;
private boolean isVibrator = true;

	@Override
	protected Void doInBackground(Void... params) {
		boolean rcp_30_2 = Configuracion.getRCP() == Configuracion.RCP_30_2;
		frec = Integer.parseInt(Configuracion.getFrec());
		// Milliseconds per beat: frec 110 gives 60000/110 ≈ 545.45, which the sleep cast truncates
		// to 545.
		periodo = (1 / (double)frec) * 60 * 1000; 
		while (bucle){
			try {
				// contador only grows after useCounter(true), so otherwise no pause happens. The
				// nonzero check skips the start.
				if (rcp_30_2 && contador != 0 && contador % 30 == 0){
					contador = 0;
					int tiempo = Configuracion.getTiempoVentilacion() * 1000;
					Configuracion.getContext().sendBroadcast(new Intent(CentroNotificaciones.INICIO_VENTILACION));
					Thread.sleep(tiempo);
				}else{
					Thread.sleep((int)periodo);
				}
				publishProgress();
			} catch (InterruptedException e) {
				bucle = false;
			}
		}
		return null;
	}

	
	protected void onProgressUpdate(Void... values) {
		if (isTono){
			if (toneGenerator){
				generadorDeTonos.startTone(tono, 100);
			}else {
				if (media.isPlaying()) media.pause();
				// Each beat restarts the clip from 130 ms.
				media.seekTo(130);
				media.start();
			}
		}
		if (isVibrator) vibrador.vibrate(50);
		if (useCounter) contador++;
		super.onProgressUpdate(values);
	}

	@Override
	protected void onCancelled() {
		bucle = false;
		// Cancelling is the only way the loop ends, so the tone generator and the clip are
		// released here.
		generadorDeTonos.release();
		if (media != null) media.release();
		super.onCancelled();
	}

	public void setMedia(MediaPlayer media) {
		this.media = media;
	}

	public void setTono(int tono) {
		this.tono = tono;
	}

	public void useCounter(boolean b) {
		this.useCounter = b;
	}

	public void useTone(boolean b) {
		this.isTono  = b;
	}

	public void useVibrator(boolean b) {
		this.isVibrator  = b;
	}
}

/*
 * Runs a timed CPR practice session, or an emergency session, from the phone's accelerometer.
 * While start is set and no ventilation is under way, onSensorChanged feeds each sample to a live
 * compression detector and also to a sample store. A message on handlerArranque, which is handed
 * to Notificador.cronoArranque, calls arrancarHilos. That sets start, applies the full feedback
 * settings and launches the countdown, chronometer, metronome and the detector's frequency thread.
 * Detector messages reach handlerCompresion, which plays coaching sounds or flashes a warning and
 * collects frequency readings. When the countdown ends or the user finishes, FinYResumen replays
 * every stored sample through a fresh detector, stores the totals in ResumenData and opens
 * Resumen.
 */
package com.alsavel.rcpcoachlicencia;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.Chronometer;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alsavel.rcpcoachlicencia.beans.AlmacenCoordenadas;
import com.alsavel.rcpcoachlicencia.beans.Patron;
import com.alsavel.rcpcoachlicencia.beans.Punto4DF;
import com.alsavel.rcpcoachlicencia.broadcast.CentroNotificaciones;
import com.alsavel.rcpcoachlicencia.configuracion.Configuracion;
import com.alsavel.rcpcoachlicencia.configuracion.ResumenData;
import com.alsavel.rcpcoachlicencia.hilos.CuentaAtras;
import com.alsavel.rcpcoachlicencia.util.DetectorCompresiones;
import com.alsavel.rcpcoachlicencia.util.Locales;
import com.alsavel.rcpcoachlicencia.util.Metronomo;
import com.alsavel.rcpcoachlicencia.util.Notificador;
import com.alsavel.rcpcoachlicencia.util.SoundManager;

import java.text.DecimalFormat;
import java.util.LinkedList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

public class Simulacion extends Activity implements SensorEventListener,
		Observer {
	/**
	 * When true, onSensorChanged writes each sample's three axes into textViewAceleraciones;
	 * onCreate sets it to false.
	 */
	private boolean debug;
	private AlertDialog pd;
	/**
	 * Latest sample, copied with clone on each event so later writes to the event's array do not
	 * reach it.
	 */
	private float[] aceleracionLineal = new float[3];
	/**
	 * Both sensors are looked up in onCreate. The linear one is used when present; otherwise the
	 * raw accelerometer is used and gravity is subtracted from z.
	 */
	private Sensor acelerometro_lineal;
	private Sensor acelerometro;
	/**
	 * Countdown whose ticks go to handlerCronometro and whose end goes to handlerFinYResumen;
	 * pararTodo sets it to null.
	 */
	private CuentaAtras cuentaAtras;
	private ImageView corazon;
	private LinearLayout backgroundAzul;
	/**
	 * True between the INICIO_VENTILACION and FIN_VENTILACION notifications; while set, samples
	 * are dropped and coaching cues are silent.
	 */
	private boolean ventilando;
	AnimationDrawable frameAnimationCompresion;
	private TextView textViewCrono;
	private TextView textViewContador;
	private ImageView imageCon;
	private ImageView imageObj;
	/**
	 * Wall-clock time at construction; each sample's timestamp is the milliseconds elapsed since
	 * it.
	 */
	final long tiempoInicio = System.currentTimeMillis();
	private DetectorCompresiones detector = new DetectorCompresiones(true);
	/**
	 * Rebuilt in FinYResumen from every stored sample, so after a session it holds the
	 * full-session analysis rather than the live one.
	 */
	public static DetectorCompresiones detector2;
	/**
	 * Every sample given to the live detector is also stored here so FinYResumen can replay the
	 * whole session; onResume clears it.
	 */
	private AlmacenCoordenadas almacen = new AlmacenCoordenadas();
	private Metronomo metro;
	private Handler handlerCronometro;
	private Handler handlerFinYResumen;
	/**
	 * Stays false until arrancarHilos runs; it gates sample processing and the countdown restart
	 * in onResume.
	 */
	private boolean start = false;
	private TextView textViewNombre;
	private Handler handlerCompresion;
	private String info = "";
	/**
	 * Last compression count seen, so the heart animation runs only when the count changes.
	 */
	private int numCompresionesAnterior = 0;
	private int tipoCon;
	private int tipoObj;
	private boolean emergencia;
	private Chronometer cronometro;
	private Handler handlerArranque;
	/**
	 * Frequency readings gathered by handlerCompresion and graded against FrecMin and FrecMax in
	 * FinYResumen; onResume creates a new list each time.
	 */
	private List<Integer> listaFrecuencias;
	/**
	 * Pads the remaining seconds to three digits, e.g. 7 becomes "007" and 125 stays "125".
	 */
	DecimalFormat myFormat = new DecimalFormat("000");
	/**
	 * Incremented on each INICIO_VENTILACION; in 30:2 mode each ventilation removes 5 s from the
	 * time used for the mean rate.
	 */
	private int contadorVentilaciones = 0;

	private SensorManager mSensorManager;

	SoundManager soundManager;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Configuracion gets this context before any of its getters below are called.
		Configuracion.setContext(this);
		String locale = Configuracion.getLocale();

		Log.i("LOCALE-CONF", locale);

		// An empty locale keeps the device's locale.
		if (!locale.isEmpty()) {
			Locales.changeLocales(this.getBaseContext(), locale);
		}

		setContentView(R.layout.activity_simulacion);
		PreferenceManager.setDefaultValues(this, R.xml.configuracion, false);
		// Ventilation start and end notifications arrive in update until onDestroy removes this
		// observer.
		CentroNotificaciones.addObserver(this);

		debug = false;
		ventilando = false;

		emergencia = Configuracion.getEmergencia();
		tipoCon = Configuracion.getTipoCon();
		tipoObj = Configuracion.getTipoObj();

		metro = new Metronomo();

		loadTipoConConfiguration();
		loadViews();
		// handlerCronometro must exist before it is passed to cuentaAtras below. loadViews runs
		// after loadTipoConConfiguration and may set detector feedback again.
		loadHandlers();

		// Emergency runs for 1000 * 60 * 15 = 900000 ms. Otherwise the configured seconds are
		// multiplied by 1000, e.g. "120" gives 120000 ms; a non-numeric value throws
		// NumberFormatException.
		if (emergencia)
			cuentaAtras = new CuentaAtras(1000 * 60 * 15);
		else
			cuentaAtras = new CuentaAtras(Integer.parseInt(Configuracion
					.getTiempo()) * 1000);

		mSensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
		acelerometro_lineal = mSensorManager
				.getDefaultSensor(Sensor.TYPE_LINEAR_ACCELERATION);
		acelerometro = mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
		cuentaAtras.setHandler(handlerCronometro);

		// Only logged here; onResume registers the raw accelerometer instead.
		if (acelerometro_lineal == null)
			Log.i("ACELEROMETRO_LINEAL", "NULL");

		Notificador.contexto = this;

		// When handlerArranque receives its message, the session starts through arrancarHilos.
		Notificador.cronoArranque(handlerArranque);

		// Boton de finalizar, visible solo en emergencia
		Button bfin = (Button) findViewById(R.id.buttonFinSimulacion);

		// Outside emergency the end button keeps its layout visibility and gets no listener here.
		if (emergencia) {
			bfin.setVisibility(View.VISIBLE);
			bfin.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					crearDialogoFinYResumen().show();

				}
			});
		}
	}

	/**
	 * Sets feedback before the start. FEEDBACK turns on vibration only; NO_FEEDBACK and
	 * COMPETICION turn everything off. A tipoCon matching no case leaves the detector and
	 * metronome as they were.
	 */
	private void loadTipoConConfiguration() {
		switch (tipoCon) {

		case Configuracion.FEEDBACK:
			detector.setFeedback(true);
			metro.useVibrator(true);
			metro.useTone(false);
			metro.useCounter(false);
			break;
		case Configuracion.NO_FEEDBACK:
			detector.setFeedback(false);
			metro.useVibrator(false);
			metro.useTone(false);
			metro.useCounter(false);
			break;
		case Configuracion.COMPETICION:
			detector.setFeedback(false);
			metro.useVibrator(false);
			metro.useTone(false);
			metro.useCounter(false);
			break;
		}

		// Runs after the switch, so emergency mode overrides any tipoCon.
		if (emergencia) {
			detector.setFeedback(true);
			metro.useVibrator(true);
			metro.useTone(false);
			metro.useCounter(false);
		}
	}

	@Override
	protected void onPause() {
		// pararTodo ends with finish(), so pausing closes this activity instead of suspending the
		// session.
		soundManager.release();

		SensorManager sm = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
		sm.unregisterListener(this);
		pararTodo();

		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();

		// A new list on each resume discards frequencies gathered before.
		listaFrecuencias = new LinkedList<Integer>();

		this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		// A new SoundManager replaces the one released in onPause or onStop.
		soundManager = new SoundManager(this.getApplicationContext());

		
		// Uses the fastest delivery rate on whichever sensor exists, preferring linear
		// acceleration.
		if (acelerometro_lineal == null)
			mSensorManager.registerListener(this, acelerometro,
					SensorManager.SENSOR_DELAY_FASTEST);
		else
			mSensorManager.registerListener(this, acelerometro_lineal,
					SensorManager.SENSOR_DELAY_FASTEST);

		
		
		Configuracion.setContext(this);

		// Loads the pattern profile for the configured patient type and mode before the detector
		// is reset.
		Patron.cargarPerfil(Configuracion.getTipoObj(), emergencia);

		Log.i("Configuracion", Configuracion.infoToString());

		// The detector and sample store restart empty on every resume.
		detector.reset();
		almacen.clear();

		// Only after arrancarHilos has run is the countdown started again; any exception thrown
		// there is caught and ignored.
		if (start)
			try {
				cuentaAtras.start();
				if (emergencia)
					cronometro.start();
			} catch (Exception e) {

			}
	}

	@Override
	protected void onDestroy() {

		// Stops update from being called on this finished activity.
		CentroNotificaciones.removeObserver(this);
		soundManager.release();
		pararTodo();
		Runtime.getRuntime().gc();
		super.onDestroy();

	}

	@Override
	protected void onStop() {
		soundManager.release();
		pararTodo();
		Runtime.getRuntime().gc();
		super.onStop();

	}

	@Override
	public void onAccuracyChanged(Sensor s, int i) {
		Log.i("ACCURACY", "accelerometer accuracy: " + i);
	}

	@Override
	public void onSensorChanged(SensorEvent event) {
		// Samples are handled under the activity's lock.
		synchronized (this) {
			aceleracionLineal = event.values.clone();
			// Without a linear-acceleration sensor, raw accelerometer values arrive. The phone lies
			// flat on the chest, so standard gravity, 9.80665 m/s², is taken off the z axis only.
			if (acelerometro_lineal == null) {
				aceleracionLineal[2] = aceleracionLineal[2] - 9.80665f;
			}
			// A sample counts only after start and outside ventilation; otherwise it is dropped,
			// though debug still shows it.
			if (!ventilando) {
				if (start) {

					// The fourth coordinate is milliseconds since tiempoInicio, e.g. a sample 2500
					// ms after construction gets 2500.
					Punto4DF aux = new Punto4DF(aceleracionLineal[0],
							aceleracionLineal[1], aceleracionLineal[2],
							System.currentTimeMillis() - tiempoInicio);

					detector.addMuestra(aux);
					almacen.addPunto4DF(aux);

					// A new drawable is loaded for each new compression so the one-shot animation
					// plays from its first frame.
					if (numCompresionesAnterior != detector.getNumCompresiones()) {
						corazon.setImageDrawable(getResources().getDrawable(
								R.drawable.compresion));
						AnimationDrawable frame = (AnimationDrawable) corazon
								.getDrawable();
						// Animacion de una sola pasada
						frame.setOneShot(true);
						// Start the animation
						frame.start();
					}

					numCompresionesAnterior = detector.getNumCompresiones();
					textViewContador.setText("" + detector.getNumCompresiones());
				}
			}
			if (debug)
				((TextView) findViewById(R.id.textViewAceleraciones))
						.setText(" Ax: " + aceleracionLineal[0] + "\n Ay: "
								+ aceleracionLineal[1] + "\n Az: "
								+ aceleracionLineal[2]);
		}

	}

	@Override
	protected void onRestart() {
		// pararTodo stops the session and finishes the activity before the restart proceeds.
		pararTodo();
		try {
			finalize();
		} catch (Throwable e) {
			e.printStackTrace();
		}

		super.onRestart();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {

		// No menu is inflated here.
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		Intent intent;
		switch (item.getItemId()) {
		case R.id.menu_inicio:
			intent = new Intent(this, Inicio.class);
			// FLAG_ACTIVITY_CLEAR_TOP closes the activities above the target if it is already in
			// the task.
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
			return true;

		case R.id.menu_entrenamiento:
			intent = new Intent(this, Entrenamiento.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
			return true;

		case R.id.menu_intervencion:
			intent = new Intent(this, Intervencion.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
			return true;

		// Computes the summary first so Resumen finds ResumenData filled in.
		case R.id.menu_finalizar:
			FinYResumen();
			intent = new Intent();
			intent.putExtra("info", info);
			intent.setClass(Simulacion.this, Resumen.class);

			startActivity(intent);
			return true;

		default:
			return super.onOptionsItemSelected(item);
		}
	}

	// Arranca los hilos al recibir el aviso de arranque.
	private void arrancarHilos() {

		try {

			// Setting start first makes onSensorChanged begin feeding the detector.
			start = true;
			switch (tipoCon) {

			// Unlike the pre-start setup, this also enables tone and counter for FEEDBACK and for
			// emergency mode.
			case Configuracion.FEEDBACK:
				detector.setFeedback(true);
				metro.useVibrator(true);
				metro.useTone(true);
				metro.useCounter(true);
				break;
			case Configuracion.NO_FEEDBACK:
				detector.setFeedback(false);
				metro.useVibrator(false);
				metro.useTone(false);
				metro.useCounter(false);
				break;
			case Configuracion.COMPETICION:
				detector.setFeedback(false);
				metro.useVibrator(false);
				metro.useTone(false);
				metro.useCounter(false);
				break;
			}

			if (emergencia) {
				detector.setFeedback(true);
				metro.useVibrator(true);
				metro.useTone(true);
				metro.useCounter(true);
			}

			// The end handler is set before the countdown starts so that its expiry reaches
			// handlerFinYResumen. Any exception in this sequence is caught and ignored.
			detector.runHiloFrecuencia();

			cuentaAtras.setHandlerFin(handlerFinYResumen);
			cuentaAtras.start();
			cronometro.start();
			metro.execute();
		} catch (Exception e) {
		}
	}

	/**
	 * Accept action of the end dialog: build the summary, then open Resumen.
	 */
	private View.OnClickListener onClickFin = new View.OnClickListener() {
		public void onClick(View v) {

			FinYResumen();

			Intent intent = new Intent();
			intent.putExtra("info", info);
			intent.setClass(Simulacion.this, Resumen.class);

			startActivity(intent);

		}
	};
	/**
	 * Kept in a field so the cancel button's listener can dismiss the dialog it belongs to.
	 */
	private AlertDialog dialogo_fin_y_resumen;

	/**
	 * Builds a new dialog on each call and replaces the stored one.
	 */
	private Dialog crearDialogoFinYResumen() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		View view = getLayoutInflater().inflate(R.layout.dialog_fin_y_resumen,
				null);

		TextView textoHeader = (TextView) ((ViewGroup) view
				.findViewById(R.id.header)).findViewById(R.id.TextViewHeader);
		textoHeader.setText(getString(R.string.dialogo_finalizarIntervencion));

		Button baccept = (Button) view.findViewById(R.id.Dialog_aceptar);
		Button bcancel = (Button) view.findViewById(R.id.Dialog_cancelar);

		baccept.setOnClickListener(onClickFin);
		bcancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialogo_fin_y_resumen.dismiss();
			}
		});

		builder.setView(view);

		dialogo_fin_y_resumen = builder.create();

		return dialogo_fin_y_resumen;
	}

	/**
	 * Stops sound, the live detector and the metronome, then rebuilds all statistics from the
	 * stored samples into ResumenData and unregisters the sensor listener.
	 */
	private void FinYResumen() {
		soundManager.release();
		soundManager.setMute(true);

		detector.stop();
		metro.cancel(true);
		Runtime.getRuntime().gc();
		// ponemos datos generales (mas significativos) en el bean ResumenData
		ResumenData.loadPreferences(this);

		// Obtenemos tiempo en minutos
		double tiempo = detector.getTiempo() / 1000.0 / 60.0; // en minutos
		// In 30:2 mode each ventilation removes 5 s. Example: 120000 ms and 4 ventilations give
		// (120 - 20) / 60 = 1.667 min, so 200 compressions give 120 per minute; without 30:2 the
		// same run gives 100 per minute.
		if (Configuracion.getRCP() == Configuracion.RCP_30_2)
			tiempo = ((detector.getTiempo() / 1000.0) - (contadorVentilaciones * 5)) / 60.0;

		// Ejecutamos los metodos de la clase DetectorCompresiones con toda la
		// informacion de la simulacion.
		detector2 = new DetectorCompresiones(false);

		// Oculto (GONE) el cronometro no refresca su texto; setBase lo pone al tiempo transcurrido
		cronometro.setBase(cronometro.getBase());
		// The chronometer text is read as the elapsed time shown in the summary.
		ResumenData.setTiempo(cronometro.getText().toString());

		// Replays every stored sample in arrival order, so the counts cover the whole session.
		for (Punto4DF p : almacen.getAlmacen4DF())
			detector2.addMuestra(p);

		Log.i("Detector2", detector2.getInfoOscilaciones());

		// Guardamos todos estos datos en la clase ResumenData
		ResumenData.loadPreferences(this);

		ResumenData.setTiempo(cronometro.getText().toString());
		// A tiempo of 0 gives Infinity here, or NaN when there are no compressions either.
		ResumenData.setFrecMedia((float) (detector2.getNumCompresiones() / tiempo));
		ResumenData.setNumCompr(detector2.getNumCompresiones());
		ResumenData.setNumComprOsc(detector2.getSizeListaOscilaciones());
		ResumenData.setAciertosCompresion(detector2.getProfundidadAciertos());
		ResumenData.setErroresCompresionDefecto(detector2.getProfundidadErrorDefecto());
		ResumenData.setErroresCompresionExceso(detector2.getProfundidadErrorExceso());

		int FrecuenciaErrorExceso = 0;
		int FrecuenciaErrorDefecto = 0;
		int FrecuenciaAciertos = 0;

		// Upper and lower bounds are inclusive hits. Example with min 100 and max 120: 125 counts
		// as excess, 95 as defect, and 100 and 120 as hits. The bounds are parsed again for every
		// reading.
		for (Integer f : listaFrecuencias) {
			if (f > (Double.parseDouble(Configuracion.getFrecMax())))
				FrecuenciaErrorExceso++;
			else if (f < (Double.parseDouble(Configuracion.getFrecMin())))
				FrecuenciaErrorDefecto++;
			else
				FrecuenciaAciertos++;

			Log.i("Comparando", "Frecuencia de oscilaci\u00f3n:" + f + ", "
					+ Configuracion.getFrecMin() + "," + Configuracion.getFrecMax());
		}

		ResumenData.setNumFrecuencias(listaFrecuencias.size());
		ResumenData.setAciertosFrecuencia(FrecuenciaAciertos);
		ResumenData.setErroresFrecuenciaDefecto(FrecuenciaErrorDefecto);
		ResumenData.setErroresFrecuenciaExceso(FrecuenciaErrorExceso);

		/* Outputs de positivos y negativos de cada bloque de Z */
		ResumenData.setProfMediaZ((float) detector2.getProfundidadMediaZ());
		ResumenData.setRelajMediaZ((float) detector2.getRelajacionMediaZ());
		ResumenData.setCompMediaZ((float) detector2.getCompresionMediaZ());
		/* Outputs de positivos y negativos de cada bloque de M */
		ResumenData.setProfMediaM((float) detector2.getProfundidadMediaM());
		ResumenData.setRelajMediaM((float) detector2.getRelajacionMediaM());
		ResumenData.setCompMediaM((float) detector2.getCompresionMediaM());

		/* Outputs de todo (promedio de positivos y negativos) */
		ResumenData.setProfMedia((float) ((detector2.getMediaMaxIzqMinDer() + detector2
				.getMediaMaxDerMinDer()) / 2.0));
		ResumenData.setRelajMedia((float) detector2.getMediaMaxDerMinDer());
		ResumenData.setCompMedia((float) detector2.getMediaMaxIzqMinDer());

		SensorManager sm = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
		sm.unregisterListener(this);
	}

	/**
	 * Reads AIRPLANE_MODE_ON, writes the opposite value and broadcasts
	 * ACTION_AIRPLANE_MODE_CHANGED with the new state in the "state" extra.
	 */
	public void modoAvion() {

		boolean isEnabled = Settings.System.getInt(getContentResolver(),
				Settings.System.AIRPLANE_MODE_ON, 0) == 1;

		// Toggle airplane mode.
		Settings.System.putInt(getContentResolver(), Settings.System.AIRPLANE_MODE_ON,
				isEnabled ? 0 : 1);

		// Post an intent to reload.
		Intent intent = new Intent(Intent.ACTION_AIRPLANE_MODE_CHANGED);
		intent.putExtra("state", !isEnabled);
		sendBroadcast(intent);

	}

	/**
	 * Each step has its own try, so an exception or a null field still leaves the field cleared
	 * and the later steps run; afterwards cuentaAtras and metro are null.
	 */
	private void pararTodo() {
		try {
			cuentaAtras.cancel();
			cuentaAtras = null;
		} catch (Exception e) {
			cuentaAtras = null;
		}
		try {
			cuentaAtras.cancelar();
			cuentaAtras.cancel();
			cuentaAtras = null;
		} catch (Exception e) {
			cuentaAtras = null;
		}
		try {
			metro.cancel(true);
			metro = null;
		} catch (Exception e) {
			metro = null;
		}
		detector.stop();
		SensorManager sm = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
		sm.unregisterListener(this);
		Runtime.getRuntime().gc();
		// Closes the activity, which is why every caller ends the session for good.
		finish();
		try {
			finalize();

		} catch (Throwable e) {
			e.printStackTrace();
		}

	}

	private void loadHandlers() {
		// Run when the countdown ends, through setHandlerFin in arrancarHilos: builds the summary
		// and opens Resumen.
		handlerFinYResumen = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				FinYResumen();

				Intent intent = new Intent();
				intent.putExtra("info", info);
				intent.setClass(Simulacion.this, Resumen.class);

				startActivity(intent);
			}
		};

		// Receives countdown ticks; num counts encouragement messages sent, seg counts ticks and
		// mod is the current period.
		handlerCronometro = new Handler() {
			private int num = 0;
			private int seg = 0;
			private int mod = 30;

			@Override
			public void handleMessage(Message msg) {
				// Mensaje de animo periodico (cada 30 s, y cada 15 s tras el tercero)
				if (Configuracion.getTipoCon() != Configuracion.NO_FEEDBACK) {
					if (num == 3)
						mod = 15;
					// Counts ticks and first speaks every 30th tick. Once three messages have gone
					// out, the period drops to 15. Example: messages at ticks 30, 60 and 90, then
					// at 105, 120 and so on. NO_FEEDBACK gets none.
					if (++seg % mod == 0) {
						num++;

						// The encouragement goes through handlerCompresion as ANIMO, like detector
						// cues, so it stays silent during ventilation.
						Message msg2 = handlerCompresion.obtainMessage(0);
						Bundle bndl = new Bundle();
						bndl.putInt("tipoHandler", Patron.ANIMO);
						msg2.setData(bndl);
						handlerCompresion.sendMessage(msg2);
					}
				}

				// Remaining time is getTime() divided by 1000 and truncated, e.g. 45500 becomes 45
				// and shows "045"; in emergency the visible chronometer counts up instead.
				if (!emergencia) {
					textViewCrono.setText(myFormat.format((int) (cuentaAtras.getTime() / 1000.0)));
				}
			}
		};

		handlerArranque = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				arrancarHilos();
				// Ajuste de un segundo en la base del cronometro
				cronometro.setBase(SystemClock.elapsedRealtime() - 1000);
			}
		};

		// Comportamiento cuando recibe mensaje desde el detector de compresiones.
		handlerCompresion = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				// A message with what == 1 outside emergency carries an Integer in obj and only
				// records a frequency. Every other message is a cue read from the "tipoHandler"
				// extra.
				if ((msg.what != 1)
						|| Configuracion.getEmergencia()) {
					int caso = msg.getData().getInt("tipoHandler");
					// Cues are silent during ventilation, but the frequency reading below is still
					// recorded.
					if (!ventilando) {
						switch (caso) {
						case Patron.INCORRECTO:

							Log.i("Patron", "Incorrecto");
							animacion();
							break;
						case Patron.MASRAPIDO:

							Log.i("Patron", "Mas Rapido");

							soundManager.play(R.raw.mas_rapido);
							break;
						case Patron.MASLENTO:

							Log.i("Patron", "Mas Lento");

							soundManager.play(R.raw.mas_lento);
							break;
						case Patron.MASFUERTE:

							Log.i("Patron", "Mas Fuerte");
							animacion();
							soundManager.play(R.raw.mas_profundo);
							break;
						case Patron.MASSUAVE:

							Log.i("Patron", "Mas Suave");

							soundManager.play(R.raw.menos_profundo);
							animacion();
							break;
						case Patron.MUEVETE:
							Log.i("Patron", "Empieza la rcp");
							soundManager.play(R.raw.empieza);
							break;
						case Patron.MUYBIEN:
							Log.i("Patron", "Muy bien");
							soundManager.play(R.raw.muy_bien);
							break;
						case Patron.ANIMO:
							Log.i("Patron", "Animo");
							soundManager.play(R.raw.animo);
							break;

						default:
							break;
						}
					}

					// Only positive frequencies are stored, so a zero reading before any rhythm is
					// set is skipped.
					int frec = detector.getFrecuencia();
					if (frec > 0)
						listaFrecuencias.add(detector.getFrecuencia());

					Log.i("Frec", "" + detector.getFrecuencia());
				} else {
					// This branch stores the detector's current frequency without the positive
					// check; the Integer in obj is only logged.
					int fre = (Integer) msg.obj;
					listaFrecuencias.add(detector.getFrecuencia());
					Log.i("frec", "" + fre);
				}
			}
		};

		// Cues and frequency messages from the live detector arrive on handlerCompresion.
		detector.setHandler(handlerCompresion);
	}

	/**
	 * A new warning drawable is set on each call so the one-shot flash plays from its first frame.
	 */
	private void animacion() {
		backgroundAzul.setBackgroundDrawable(getResources().getDrawable(R.drawable.warning));
		frameAnimationCompresion = (AnimationDrawable) backgroundAzul.getBackground();
		frameAnimationCompresion.setOneShot(true);

		frameAnimationCompresion.start();
	}

	private void loadViews() {
		corazon = (ImageView) findViewById(R.id.imageView1);

		imageCon = (ImageView) findViewById(R.id.imageViewTipoCon);
		imageObj = (ImageView) findViewById(R.id.imageViewTipoObj);

		backgroundAzul = (LinearLayout) findViewById(R.id.LLBackgroundAzul);

		textViewContador = (TextView) findViewById(R.id.textViewContador);
		textViewCrono = (TextView) findViewById(R.id.textViewCrono);
		// Shows the configured seconds until the first countdown tick replaces the text.
		textViewCrono.setText(Configuracion.getTiempo());

		textViewNombre = (TextView) findViewById(R.id.textNombre);
		textViewNombre.setText(Configuracion.getNombre());

		cronometro = (Chronometer) findViewById(R.id.cronometro);

		// Emergency shows the counting-up chronometer. Otherwise the countdown text is shown and
		// the chronometer is hidden, though it still runs and FinYResumen reads its text.
		if (emergencia) {
			textViewCrono.setVisibility(View.GONE);
			imageCon.setImageResource(R.drawable.intervencion);
		} else {
			cronometro.setVisibility(View.GONE);

			// FEEDBACK and NO_FEEDBACK set the detector's feedback again here; COMPETICION only
			// gets its icon.
			switch (tipoCon) {
			case Configuracion.FEEDBACK:
				detector.setFeedback(true);
				imageCon.setImageResource(R.drawable.feedback_small_white);
				break;
			case Configuracion.NO_FEEDBACK:
				detector.setFeedback(false);
				imageCon.setImageResource(R.drawable.nofeedback_small_white);
				break;
			case Configuracion.COMPETICION:
				imageCon.setImageResource(R.drawable.competicion_small_white);
				break;
			}
		}

		switch (tipoObj) {
		case Configuracion.LACTANTE:
			imageObj.setImageResource(R.drawable.lactante_small_white);
			break;
		case Configuracion.NINHO:
			imageObj.setImageResource(R.drawable.ninhos_small_white);
			break;
		case Configuracion.EMBARAZADA:
			imageObj.setImageResource(R.drawable.embarazada_small_white);
			break;
		case Configuracion.ADULTO:
			imageObj.setImageResource(R.drawable.adultos_small_white);
			break;
		}

	}

	@Override
	public void update(Observable observable, Object data) {
		// Notifications are expected as String actions; any other type throws ClassCastException.
		String action = (String) data;

		// Ventilation start: count it, pause frequency tracking, play the prompt and show a
		// progress dialog that replaces any earlier one.
		if (action.contentEquals(CentroNotificaciones.INICIO_VENTILACION)) {
			contadorVentilaciones++;
			ventilando = true;

			if (detector != null)
				detector.pausarHiloFrecuencia();

			if (soundManager != null)
				soundManager.play(R.raw.ventila);

			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			View view = getLayoutInflater().inflate(R.layout.dialog_progress_ventilation, null);
			builder.setView(view);

			if (pd != null)
				pd.dismiss();

			pd = builder.create();
			pd.setCancelable(true);
			pd.show();
		}

		// Ventilation end: resume frequency tracking, release the sound player and close the
		// progress dialog.
		if (action.contentEquals(CentroNotificaciones.FIN_VENTILACION)) {
			ventilando = false;

			if (detector != null)
				detector.reanudarHiloFrecuencia();

			if (soundManager != null)
				soundManager.release();

			if (pd != null)
				pd.dismiss();

		}

	}
}

/*
 * Tests Simulacion in four modes: timed with feedback, without feedback, with 30:2 ventilation
 * pauses, and in emergency mode opened from Edad. Each test sets the Configuracion profile,
 * registers a linear-acceleration sensor with the SensorManager shadow, and records every
 * MediaPlayer data source created, so veces can count how often a raw clip was loaded. arrancar
 * opens the activity and waits out the countdown dialog. comprimir then feeds sinusoidal
 * z-acceleration samples while advancing both the main looper and wall time. The assertions read
 * counters, animations, tones, vibration and the ResumenData stored when the run ends.
 */
package com.alsavel.rcpcoachlicencia;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;
import android.os.Vibrator;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.alsavel.rcpcoachlicencia.configuracion.Configuracion;
import com.alsavel.rcpcoachlicencia.configuracion.ConfiguracionObjetivo;
import com.alsavel.rcpcoachlicencia.configuracion.ResumenData;
import com.alsavel.rcpcoachlicencia.services.ServiceBroadcasts;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowToneGenerator;
import org.robolectric.shadows.util.DataSource;

/** Entrenamiento (trabajo 8), pausas de ventilacion en 30:2 (9) y emergencia desde Edad (12). */
@RunWith(RobolectricTestRunner.class)
public class SimulacionTest {

	private Application app;
	private SensorManager sm;
	private Sensor sensor;
	private ActivityController<Simulacion> controlador;
	private Dialog cuenta;
	/**
	 * Accumulates for the whole test, so assertions compare counts before and after an action.
	 */
	private final List<DataSource> sonidos = Collections.synchronizedList(new ArrayList<DataSource>());

	@Before
	public void preparar() {
		app = RuntimeEnvironment.getApplication();
		// Perfil adulto con feedback y solo manos, como lo deja Entrenamiento
		Configuracion.setContext(app);
		Configuracion.setTipoCon(Configuracion.FEEDBACK);
		Configuracion.setTipoObj(Configuracion.ADULTO);
		Configuracion.setEmergencia(false);
		Configuracion.setRCP(Configuracion.RCP_SOLO_MANOS);
		Configuracion.setTiempo("40");
		sm = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
		// The activity finds this sensor through the manager when it starts detecting.
		sensor = ShadowSensor.newInstance(Sensor.TYPE_LINEAR_ACCELERATION);
		shadowOf(sm).addSensor(sensor);
		// Los clips se crean si hay MediaInfo; se anotan para saber cuales suenan
		ShadowMediaPlayer.setMediaInfoProvider(ds -> {
			sonidos.add(ds);
			// Each clip reports a duration of 500 ms and no preparation delay.
			return new ShadowMediaPlayer.MediaInfo(500, 0);
		});
	}

	@After
	public void cerrar() {
		// Al abrir Resumen Simulacion se pausa y se cierra; destruirla la quita del centro de notificaciones
		if (controlador != null) controlador.pause().stop().destroy();
	}

	private int veces(int raw) {
		// Counts loads of one raw resource by comparing with the android.resource URI built from
		// its id.
		return Collections.frequency(sonidos, DataSource.toDataSource("android.resource://" + app.getPackageName() + "/" + raw));
	}

	private String texto(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** Abre Simulacion y espera a que la cuenta 3-2-1 arranque la deteccion. */
	private Simulacion arrancar() throws Exception {
		controlador = Robolectric.buildActivity(Simulacion.class).setup();
		cuenta = ShadowDialog.getLatestDialog();
		assertTrue(cuenta.isShowing());
		String numeros = "";
		// Polls for up to 100 × 50 ms = 5 s, collecting each title shown. The regex then requires
		// at least one of 1, 2 or 3 to have appeared.
		for (int i = 0; i < 100 && cuenta.isShowing(); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			numeros += ((TextView) cuenta.findViewById(R.id.textTittle)).getText();
			Thread.sleep(50);
		}
		assertFalse(cuenta.isShowing());
		assertTrue(numeros, numeros.matches(".*[123].*"));
		return controlador.get();
	}

	/** n compresiones sinusoidales de pico a (m/s2), de al menos 432 ms cada una, en tiempo real. */
	private void comprimir(int n, double a) throws Exception {
		// 12 samples per compression, each advancing the looper clock and wall time by 36 ms, so
		// one cycle lasts 12 × 36 = 432 ms. z = a·sin(2πi/12) peaks at +a when i = 3 and at −a
		// when i = 9. The sample index is used as the timestamp.
		for (int i = 0; i < n * 12; i++) {
			float z = (float) (a * Math.sin(2 * Math.PI * i / 12));
			shadowOf(sm).sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(sensor)
					.setValues(new float[] { 0, 0, z }).setTimestamp(i).build());
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(36));
			Thread.sleep(36);
		}
	}

	@Test
	public void entrenamientoCuentaCompresionesYAbreElResumen() throws Exception {
		Simulacion sim = arrancar();

		// Compresiones algo cortas: contador, corazon animado, aviso "mas profundo"; metronomo con tono y vibracion
		comprimir(10, 7);
		assertEquals("10", texto(sim, R.id.textViewContador));
		assertTrue(((ImageView) sim.findViewById(R.id.imageView1)).getDrawable() instanceof AnimationDrawable);
		assertTrue(veces(R.raw.mas_profundo) > 0);
		assertTrue(sim.findViewById(R.id.LLBackgroundAzul).getBackground() instanceof AnimationDrawable);
		assertFalse(ShadowToneGenerator.getPlayedTones().isEmpty());
		// Each metronome beat vibrates for 50 ms.
		assertEquals(50, shadowOf((Vibrator) sim.getSystemService(Context.VIBRATOR_SERVICE)).getMilliseconds());
		// La cuenta atras baja desde 40 s
		int queda = Integer.parseInt(texto(sim, R.id.textViewCrono));
		// After the countdown and about 4.3 s of compressions, the 40 s counter must be strictly
		// between 20 and 39.
		assertTrue("" + queda, queda > 20 && queda < 39);
		assertNull(shadowOf(sim).getNextStartedActivity());

		// A los 30 s suena el animo (el metronomo crea otro al empezar); al acabar, el resumen
		int animo = veces(R.raw.animo);
		// Advancing the remaining seconds plus one passes the 30 s mark and the end of the run.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(queda + 1));
		assertEquals(animo + 1, veces(R.raw.animo));
		Intent resumen = shadowOf(sim).getNextStartedActivity();
		assertEquals(Resumen.class.getName(), resumen.getComponent().getClassName());
		// Reloads the preferences to read what Simulacion stored at the end.
		ResumenData.loadPreferences(app);
		assertEquals(10, ResumenData.getNumCompr());
		assertTrue(ResumenData.getNumComprOsc() > 0);
		// Every oscillating compression is classified as correct, too shallow or too deep, so the
		// three add up to the total.
		assertEquals(ResumenData.getNumComprOsc(), ResumenData.getAciertosCompresion()
				+ ResumenData.getErroresCompresionDefecto() + ResumenData.getErroresCompresionExceso());
		assertTrue(ResumenData.getNumFrecuencias() > 0);

		// Resumen is built from the intent Simulacion started.
		Resumen res = Robolectric.buildActivity(Resumen.class, resumen).setup().get();
		assertEquals("10", texto(res, R.id.TextViewNumCompRes));
		assertEquals("00:41", texto(res, R.id.textView_Resumen_Tiempo_Value));
	}

	@Test
	public void sinFeedbackCuentaPeroNoAvisaNiMarcaElRitmo() throws Exception {
		// Set before arrancar so the activity is created in this mode.
		Configuracion.setTipoCon(Configuracion.NO_FEEDBACK);
		Simulacion sim = arrancar();
		assertEquals(R.drawable.nofeedback_small_white,
				shadowOf(((ImageView) sim.findViewById(R.id.imageViewTipoCon)).getDrawable()).getCreatedFromResId());
		int animo = veces(R.raw.animo);

		comprimir(6, 7);
		assertEquals("6", texto(sim, R.id.textViewContador));
		assertEquals(0, veces(R.raw.mas_profundo));
		assertFalse(sim.findViewById(R.id.LLBackgroundAzul).getBackground() instanceof AnimationDrawable);
		assertTrue(ShadowToneGenerator.getPlayedTones().isEmpty());
		assertEquals(0, shadowOf((Vibrator) sim.getSystemService(Context.VIBRATOR_SERVICE)).getMilliseconds());

		// Sin animo a los 30 s; las frecuencias llegan igualmente al resumen
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(40));
		assertEquals(animo, veces(R.raw.animo));
		assertEquals(Resumen.class.getName(), shadowOf(sim).getNextStartedActivity().getComponent().getClassName());
		ResumenData.loadPreferences(app);
		assertEquals(6, ResumenData.getNumCompr());
		assertTrue(ResumenData.getNumFrecuencias() > 0);
	}

	@Test
	public void ventilacionCada30GolpesPausaLaDeteccion() throws Exception {
		// With ventilation lasting 2 s and 600 beats per minute, 30 beats take 30 × 100 ms = 3 s.
		Configuracion.setRCP(Configuracion.RCP_30_2);
		Configuracion.setTiempoVentilacion(2);
		// Metronomo a 600 por minuto: los 30 golpes llegan en 3 s
		ConfiguracionObjetivo.setContext(app, Configuracion.ADULTO);
		ConfiguracionObjetivo.setFrec("600");
		// Arrancado dos veces, el servicio atiende cada aviso una sola vez
		Robolectric.buildService(ServiceBroadcasts.class).create().startCommand(0, 1).startCommand(0, 2);
		Simulacion sim = arrancar();

		Dialog ventilacion = null;
		// Waits up to 200 × 50 ms = 10 s for any dialog other than the countdown.
		for (int i = 0; i < 200 && ventilacion == null; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			if (ShadowDialog.getLatestDialog() != cuenta) ventilacion = ShadowDialog.getLatestDialog();
			Thread.sleep(50);
		}
		assertNotNull(ventilacion);
		assertTrue(ventilacion.isShowing());
		assertEquals(1, veces(R.raw.ventila));
		// Durante la ventilacion no se cuentan compresiones
		String antes = texto(sim, R.id.textViewContador);
		// A strong compression during the pause must leave the counter unchanged.
		comprimir(1, 9);
		assertEquals(antes, texto(sim, R.id.textViewContador));

		// El fin de ventilacion (CentroNotificaciones, tras 2 s) cierra el dialogo y se vuelve a contar
		for (int i = 0; i < 100 && ventilacion.isShowing(); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(50);
		}
		assertFalse(ventilacion.isShowing());
		comprimir(2, 9);
		// Counting resumes exactly where it stopped.
		assertEquals(Integer.parseInt(antes) + 2, Integer.parseInt(texto(sim, R.id.textViewContador)));
	}

	@Test
	public void edadCargaElPerfilDeEmergenciaYFinalizarLlevaAlResumen() throws Exception {
		Edad edad = Robolectric.buildActivity(Edad.class).setup().get();
		assertEquals(edad.getString(R.string.edad_textoheader), texto(edad, R.id.TextViewHeader));
		// boton, perfil, profundidad minima y maxima
		int[][] casos = { { R.id.btLactantesSim, Configuracion.LACTANTE, 2, 3 }, { R.id.btNinhoSim, Configuracion.NINHO, 4, 5 },
				{ R.id.btEmbarazadaSim, Configuracion.EMBARAZADA, 5, 6 }, { R.id.btAdultoSim, Configuracion.ADULTO, 5, 6 } };
		for (int[] c : casos) {
			// Frequency and minimum depth are reset before every click, so the values read
			// afterwards can only come from that click.
			Configuracion.setFrec("90");
			Configuracion.setAmpMin("1");
			edad.findViewById(c[0]).performClick();
			// Every profile expects frequency 110 within 100 to 120, its own depth range, its
			// profile id and emergency on, all compared as one joined string.
			assertEquals("110 100 120 " + c[2] + " " + c[3] + " " + c[1] + " true", Configuracion.getFrec() + " " + Configuracion.getFrecMin()
					+ " " + Configuracion.getFrecMax() + " " + Configuracion.getAmpMin() + " " + Configuracion.getAmpMax() + " "
					+ Configuracion.getTipoObj() + " " + Configuracion.getEmergencia());
			assertEquals(Simulacion.class.getName(), shadowOf(edad).getNextStartedActivity().getComponent().getClassName());
		}

		// Adulto en emergencia: cronometro en marcha en lugar de la cuenta atras, boton de finalizar
		Simulacion sim = arrancar();
		assertEquals(View.GONE, sim.findViewById(R.id.textViewCrono).getVisibility());
		assertEquals(View.VISIBLE, sim.findViewById(R.id.cronometro).getVisibility());
		assertEquals(R.drawable.intervencion, shadowOf(((ImageView) sim.findViewById(R.id.imageViewTipoCon)).getDrawable()).getCreatedFromResId());
		// Robolectric deja la ventana invisible (el cronometro no refresca); el gestor de ventanas la mostraria
		sim.getWindow().getDecorView().getViewRootImpl().dispatchAppVisibility(true);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3500));
		assertEquals("00:04", texto(sim, R.id.cronometro));
		Button fin = (Button) sim.findViewById(R.id.buttonFinSimulacion);
		assertEquals(View.VISIBLE, fin.getVisibility());

		fin.performClick();
		Dialog confirmar = ShadowDialog.getLatestDialog();
		assertEquals(sim.getString(R.string.dialogo_finalizarIntervencion), ((TextView) confirmar.findViewById(R.id.TextViewHeader)).getText());
		// Cancelling closes the confirmation and launches nothing.
		confirmar.findViewById(R.id.Dialog_cancelar).performClick();
		assertFalse(confirmar.isShowing());
		assertNull(shadowOf(sim).getNextStartedActivity());
		fin.performClick();
		// Accepting ends the run and opens Resumen. The stored time matches the chronometer
		// reading.
		ShadowDialog.getLatestDialog().findViewById(R.id.Dialog_aceptar).performClick();
		assertEquals(Resumen.class.getName(), shadowOf(sim).getNextStartedActivity().getComponent().getClassName());
		ResumenData.loadPreferences(app);
		assertEquals("00:04", ResumenData.getTiempo());
	}
}

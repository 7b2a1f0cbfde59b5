/*
 * Tests the Resumen screen. It fills ResumenData with a known result, opens the screen and checks
 * the figures shown. It then registers the result against the results server and reads back the
 * uploaded file, and checks the help menu and the back button. The second test stops the server
 * and expects the connection error text.
 */
package com.alsavel.rcpcoachlicencia;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.alsavel.rcpcoachlicencia.configuracion.Configuracion;
import com.alsavel.rcpcoachlicencia.configuracion.ResumenData;

import java.nio.file.Files;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/** Resumen (trabajo 10): muestra ResumenData y lo registra en el servidor de resultados. */
@RunWith(RobolectricTestRunner.class)
public class ResumenTest {

	private Resumen resumen;

	@Before
	public void preparar() {
		Application app = RuntimeEnvironment.getApplication();
		Configuracion.setContext(app);
		// nanoTime makes the name unique, so the check on the uploaded text can only match this
		// run.
		Configuracion.setNombre("prueba-" + System.nanoTime());
		// Lo que Simulacion.FinYResumen deja al terminar
		ResumenData.loadPreferences(app);
		ResumenData.setNumCompr(42);
		ResumenData.setFrecMedia(108.4f);
		ResumenData.setTiempo("00:25");
		ResumenData.setProfMedia(5.26f);
		ResumenData.setNumComprOsc(40);
		ResumenData.setAciertosCompresion(30);
		ResumenData.setErroresCompresionExceso(4);
		ResumenData.setErroresCompresionDefecto(6);
		ResumenData.setNumFrecuencias(20);
		ResumenData.setAciertosFrecuencia(15);
		// The activity is built after the data is set, so it displays these values.
		resumen = Robolectric.buildActivity(Resumen.class).setup().get();
	}

	private String texto(int id) {
		return ((TextView) resumen.findViewById(id)).getText().toString();
	}

	/** Pulsa "registrar" y espera el aviso con la respuesta del servidor de resultados. */
	private String registrar() throws Exception {
		AlertDialog antes = ShadowAlertDialog.getLatestAlertDialog();
		resumen.findViewById(R.id.buttonLoginResumen).performClick();
		LicenceTest.esperar(() -> ShadowAlertDialog.getLatestAlertDialog() != antes);
		assertNotSame(antes, ShadowAlertDialog.getLatestAlertDialog());
		return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
	}

	@Test
	public void muestraLaUltimaPruebaYLaRegistra() throws Exception {
		// The run uses the English resources, hence "Summary".
		assertEquals("Summary", texto(R.id.TextViewHeader));
		assertEquals("42", texto(R.id.TextViewNumCompRes));
		// 108.4 is shown without decimals ("108") and 5.26 with one ("5.3").
		assertEquals("108", texto(R.id.TextViewFrecMedRes));
		assertEquals("00:25", texto(R.id.textView_Resumen_Tiempo_Value));
		assertEquals("5.3", texto(R.id.TextViewProfMedRes));
		assertEquals("4", texto(R.id.TextViewProfErrExcRes));
		ProgressBar aciertos = (ProgressBar) resumen.findViewById(R.id.ProgressBarProfAc);
		// The depth bar's maximum is NumComprOsc (40) and its progress is the correct compressions
		// (30). The frequency bar's maximum is NumFrecuencias (20).
		assertEquals(40, aciertos.getMax());
		assertEquals(30, aciertos.getProgress());
		assertEquals(20, ((ProgressBar) resumen.findViewById(R.id.ProgressBarFrecAc)).getMax());

		Servidores.arrancar();
		assertEquals("Resultados registrados", registrar());
		// The upload file is the one whose path Servidores passes to the server process.
		String subido = new String(Files.readAllBytes(Servidores.RESULTADOS.toPath()), "UTF-8");
		assertTrue(subido.contains(Configuracion.getNombre()));
		assertTrue(subido.contains("Tiempo de prueba: 00:25"));

		shadowOf(resumen).clickMenuItem(R.id.menu_help);
		Intent ayuda = shadowOf(resumen).getNextStartedActivity();
		assertEquals(Ayuda.class.getName(), ayuda.getComponent().getClassName());
		// The help screen receives the layout id specific to Resumen.
		assertEquals(R.layout.activity_help_ventana_resumen, ayuda.getIntExtra("layout", 0));
		resumen.findViewById(R.id.buttonVolverResumen).performClick();
		assertTrue(resumen.isFinishing());
	}

	@Test
	public void sinServidorDeResultadosAvisaDelError() throws Exception {
		// The servers may still be running from an earlier test in this JVM. Stopping them makes
		// the upload fail.
		Servidores.parar();
		assertEquals(resumen.getString(R.string.errorSinConexion), registrar());
	}
}

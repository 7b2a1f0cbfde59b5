/*
 * Tests the Intervencion screen with the licence flag off and on. Without a licence every step
 * button sends the user to Licence with the purchase extra, while the options menu still navigates
 * normally. With a licence, the steps open image dialogs and the location dialog shows network and
 * GPS fixes geocoded by the local servers. The alert button then offers to call the emergency
 * number for the stored country code. Dialog and text helpers come from AprendizajeTest, polling
 * from LicenceTest. llamar wraps the call question and esperar wraps the geocoder wait.
 */
package com.alsavel.rcpcoachlicencia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;

import com.alsavel.rcpcoachlicencia.configuracion.Configuracion;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Trabajo 11: la pantalla de intervencion, sin licencia y con ella (ubicacion, geocodificacion y llamada). */
@RunWith(RobolectricTestRunner.class)
public class IntervencionTest {

	/**
	 * The six step buttons in screen order. Without a licence all of them must redirect.
	 */
	static final int[] BOTONES = { R.id.button_ventana_acceso_asegurar, R.id.button_ventana_acceso_consciencia,
			R.id.button_ventana_acceso_respiracion, R.id.button_ventana_acceso_ubicacion,
			R.id.button_ventana_acceso_alertar, R.id.button_ventana_acceso_actuar };

	static Intervencion abrir(boolean licencia) {
		return controlar(licencia).get();
	}

	/**
	 * The licence flag is written before the activity is built, so the screen is created already
	 * knowing its state. The controller is returned so a test can pause the screen later.
	 */
	static ActivityController<Intervencion> controlar(boolean licencia) {
		Configuracion.setContext(RuntimeEnvironment.getApplication());
		Configuracion.setLicencia(licencia);
		return Robolectric.buildActivity(Intervencion.class).setup();
	}

	/** Sin licencia cada boton abre la licencia para comprarla; el menu sigue llevando a su pantalla. */
	@Test
	public void sinLicenciaCadaBotonLlevaAComprar() {
		Intervencion a = abrir(false);
		for (int b : BOTONES) {
			a.findViewById(b).performClick();
			Intent i = shadowOf(a).getNextStartedActivity();
			assertEquals(Licence.class.getName(), i.getComponent().getClassName());
			// Each redirect carries "si" under comprarLicencia, the same extra LicenceTest.comprar
			// sends.
			assertEquals("si", i.getStringExtra("comprarLicencia"));
		}
		// None of the blocked buttons opened an alert dialog.
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		AprendizajeTest.comprobarMenu(a, new int[] { R.id.menu_inicio, R.id.menu_entrenamiento, R.id.menu_intervencion, R.id.menu_help },
				Inicio.class, Entrenamiento.class, Intervencion.class, Ayuda.class);
	}

	/** Con licencia los pasos abren sus dialogos y actuar abre Edad. */
	@Test
	public void conLicenciaLosPasosAbrenSusDialogos() {
		Intervencion a = abrir(true);
		assertEquals(a.getString(R.string.intervencion_textoheader), AprendizajeTest.texto(a.getWindow().getDecorView(), R.id.TextViewHeader));
		// Each row holds the button, the expected header string and the expected image drawable.
		int[][] pasos = {
			{ R.id.button_ventana_acceso_asegurar, R.string.aprendizaje_textoAsegura, R.drawable.foto15 },
			{ R.id.button_ventana_acceso_consciencia, R.string.aprendizaje_textoConsciencia, R.drawable.foto18 },
			{ R.id.button_ventana_acceso_respiracion, R.string.aprendizaje_textoRespiracion, R.drawable.foto19 } };
		for (int[] p : pasos) {
			AlertDialog d = AprendizajeTest.abrir(a.findViewById(p[0]));
			assertEquals(a.getString(p[1]), AprendizajeTest.texto(d, R.id.TextViewHeader));
			assertEquals(p[2], AprendizajeTest.foto(d, R.id.imageView_dialog));
			// Each dialog is accepted before the next button is pressed.
			d.findViewById(R.id.dialog_imagen_aceptar).performClick();
		}
		a.findViewById(R.id.button_ventana_acceso_actuar).performClick();
		assertEquals(Edad.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
	}

	/**
	 * Con licencia, una posicion de red (llegada antes de abrir el dialogo) y otra de GPS se muestran,
	 * se geocodifican en el servidor de sustitucion (direccion, codigo de pais y mapa) y alertar
	 * ofrece el numero SOS de ese pais.
	 */
	@Test
	public void ubicacionYLlamadaAlNumeroDelPais() throws Exception {
		// The geocoding requests made by the location dialog go to these servers.
		Servidores.arrancar();
		LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
		// Both providers are enabled before the activity starts, so it can request updates from
		// each.
		shadowOf(lm).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
		shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		ActivityController<Intervencion> c = controlar(true);
		Intervencion a = c.get();
		// Fix times count from now. The later GPS fix is 180000 ms (3 minutes) newer.
		long ahora = System.currentTimeMillis();
		// The network fix is delivered and processed before the dialog opens, so the dialog must
		// show a fix that arrived earlier.
		shadowOf(lm).simulateLocation(posicion(LocationManager.NETWORK_PROVIDER, 40.4168, -3.7038, ahora));
		shadowOf(Looper.getMainLooper()).idle();
		AlertDialog d = AprendizajeTest.abrir(a.findViewById(R.id.button_ventana_acceso_ubicacion));
		assertEquals(a.getString(R.string.aprendizaje_textoUbicacion), AprendizajeTest.texto(d, R.id.TextViewHeader));
		esperar(d, "Madrid, España", "ES");
		assertEquals("40.4168", AprendizajeTest.texto(d, R.id.txtLatitudAccesoNetwork));
		assertEquals("-3.7038", AprendizajeTest.texto(d, R.id.txtLongitudAccesoNetwork));
		assertEquals(View.GONE, d.findViewById(R.id.ProgressBarLatitudNetwork).getVisibility());
		// The trailing "&" makes sure the longitude is the whole parameter, not the prefix of a
		// longer number.
		assertTrue(shadowOf((WebView) d.findViewById(R.id.webViewUbicacion)).getLastLoadedUrl().contains("center=40.4168,-3.7038&"));
		// Country code ES leads to 112.
		assertEquals("112", llamar(a, true));

		// Tres minutos despues el GPS da una posicion mejor, en otro pais.
		shadowOf(lm).simulateLocation(posicion(LocationManager.GPS_PROVIDER, 40.71, -74.0, ahora + 180000));
		esperar(d, "New York, Estados Unidos", "US");
		assertEquals("40.71", AprendizajeTest.texto(d, R.id.txtLatitudAccesoGPS));
		// The text view shows "-74" while the map URL below uses "-74.0", so the two format the
		// number differently.
		assertEquals("-74", AprendizajeTest.texto(d, R.id.txtLongitudAccesoGPS));
		assertEquals(View.GONE, d.findViewById(R.id.progressBarLongitudGPS).getVisibility());
		assertTrue(shadowOf((WebView) d.findViewById(R.id.webViewUbicacion)).getLastLoadedUrl().contains("center=40.71,-74.0&"));
		// The US fix changed the stored country code, and the offered number follows it.
		assertEquals("911", llamar(a, true));
		// "No" no llama y avisa de que la llamada se ha cancelado.
		assertNull(llamar(a, false));
		assertEquals(a.getString(R.string.canceladallamada), ShadowToast.getTextOfLatestToast());

		// Un pais que la tabla no tiene usa el 112.
		Configuracion.setCountryCode("XX");
		// An unknown code falls back to the same number as ES.
		assertEquals("112", llamar(a, true));

		// Un proveedor apagado con la pantalla a la vista deja igualmente de avisarla al salir.
		shadowOf(lm).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
		// The paused screen has no location listener left, even for the provider that was switched
		// off while it was showing.
		c.pause();
		assertTrue(shadowOf(lm).getRequestLocationUpdateListeners().isEmpty());
	}

	/**
	 * Accuracy is fixed at 20 and the time is set, so fixes can be compared by age and accuracy.
	 */
	static Location posicion(String proveedor, double latitud, double longitud, long tiempo) {
		Location l = new Location(proveedor);
		l.setLatitude(latitud);
		l.setLongitude(longitud);
		l.setAccuracy(20);
		l.setTime(tiempo);
		return l;
	}

	/** Espera (10 s como mucho) a que la respuesta del geocodificador llegue al dialogo. */
	static void esperar(AlertDialog d, String direccion, String pais) throws Exception {
		// Polls for up to about 10 s, because the geocoder reply arrives asynchronously. The
		// country code is checked afterwards because that reply is what stores it in
		// Configuracion.
		LicenceTest.esperar(() -> direccion.equals(AprendizajeTest.texto(d, R.id.textViewGeoCoder)));
		assertEquals(direccion, AprendizajeTest.texto(d, R.id.textViewGeoCoder));
		assertEquals(pais, Configuracion.getCountryCode());
	}

	/** Pulsa alertar, comprueba la pregunta y contesta; devuelve el numero llamado, null si ninguno. */
	static String llamar(Intervencion a, boolean si) {
		a.findViewById(R.id.button_ventana_acceso_alertar).performClick();
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		// The question is read before answering, because the click dismisses the dialog.
		String pregunta = shadowOf(d).getMessage().toString();
		d.getButton(si ? AlertDialog.BUTTON_POSITIVE : AlertDialog.BUTTON_NEGATIVE).performClick();
		// Idling lets the button's handler start the call or show the toast.
		shadowOf(Looper.getMainLooper()).idle();
		Intent i = shadowOf(a).getNextStartedActivity();
		if (i == null)
			return null;
		assertEquals(Intent.ACTION_CALL, i.getAction());
		// For a URI such as tel:112 the scheme-specific part is "112".
		String numero = i.getData().getSchemeSpecificPart();
		// The question must name exactly the number that was dialled.
		assertEquals(a.getString(R.string.mensajellamada) + " " + numero + "?", pregunta);
		return numero;
	}
}

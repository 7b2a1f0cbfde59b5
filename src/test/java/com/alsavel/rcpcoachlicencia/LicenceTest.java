/*
 * Tests the Licence screen. Cases: startup validation against the local licence server, behaviour
 * without a network, manual licence-number entry, the purchase flow through PagoActivity, and each
 * server answer code. Every test starts the servers first. Tests note Servidores.log() length
 * before an action and inspect only the new tail, because the log file is shared and keeps
 * growing. esperar idles the main looper between checks because validation replies come back
 * asynchronously; other test classes reuse it.
 */
package com.alsavel.rcpcoachlicencia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.TextView;

import com.alsavel.rcpcoachlicencia.configuracion.Configuracion;

import java.lang.reflect.Method;
import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowNetworkInfo;

/** Trabajos 1 a 3: comprobacion de licencia al arrancar, numero de licencia y compra. */
@RunWith(RobolectricTestRunner.class)
public class LicenceTest {

	@Before
	public void setUp() throws Exception {
		// arrancar returns at once if the process is still alive, so calling it before every test
		// costs little.
		Servidores.arrancar();
	}

	/** Espera (como mucho 10 s) a que la condicion se cumpla, dejando correr el hilo principal. */
	static void esperar(Callable<Boolean> condicion) throws Exception {
		// 200 tries with a 50 ms sleep caps the wait at about 10 s. The condition is checked after
		// idling, so a result already posted is seen before the first sleep.
		for (int i = 0; i < 200; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condicion.call()) return;
			Thread.sleep(50);
		}
		throw new AssertionError("tiempo agotado");
	}

	/**
	 * Only VISIBLE counts. INVISIBLE and GONE both give false.
	 */
	static boolean visible(Activity a, int id) {
		return a.findViewById(id).getVisibility() == View.VISIBLE;
	}

	static String info(Activity a) {
		return ((TextView) a.findViewById(R.id.licenceInfo)).getText().toString();
	}

	static ActivityController<Licence> comprar() {
		// The "si" extra opens the screen in its purchase mode, as Intervencion does when
		// unlicensed.
		Intent i = new Intent(RuntimeEnvironment.getApplication(), Licence.class).putExtra("comprarLicencia", "si");
		return Robolectric.buildActivity(Licence.class, i).setup();
	}

	@Test
	public void arranqueSinLicenciaAbreInicio() throws Exception {
		// The log length before the action lets substring(desde) hold only this test's requests.
		int desde = Servidores.log().length();
		// setup() leaves the header animation finished, so validation has already been requested.
		Licence licence = Robolectric.buildActivity(Licence.class).setup().get();
		// la animacion de cabecera ha terminado y validation() ha preguntado al servidor
		assertFalse(visible(licence, R.id.layoutHeaderAnim));
		// peek waits without consuming the intent, so it can still be read below.
		esperar(() -> shadowOf(licence).peekNextStartedActivity() != null);
		assertTrue(Servidores.log().substring(desde).contains("licencia: {\"MANUFACTURER\""));
		assertEquals(licence.getString(R.string.dialogo_validar_licencia_simple_no), info(licence));
		assertFalse(Configuracion.getLicencia());
		assertEquals(Inicio.class.getName(), shadowOf(licence).getNextStartedActivity().getComponent().getClassName());
		assertTrue(licence.isFinishing());
	}

	@Test
	public void sinConexion() throws Exception {
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		// Every network type is reported disconnected.
		for (NetworkInfo red : cm.getAllNetworkInfo()) {
			shadowOf(cm).setNetworkInfo(red.getType(), ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
					red.getType(), 0, true, NetworkInfo.State.DISCONNECTED));
		}
		Licence licence = Robolectric.buildActivity(Licence.class).setup().get();
		assertTrue(visible(licence, R.id.linearLayoutPaypalNoInternet));
		// Offline and unlicensed, the screen shows its notice and launches nothing.
		assertNull(shadowOf(licence).getNextStartedActivity());
		licence.findViewById(R.id.btn_no_internet_aceptar).performClick();
		assertTrue(licence.isFinishing());
		// con una licencia guardada se entra sin conexion
		Configuracion.setLicencia(true);
		licence = Robolectric.buildActivity(Licence.class).setup().get();
		assertEquals(Inicio.class.getName(), shadowOf(licence).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void numeroDeLicencia() throws Exception {
		Licence licence = comprar().get();
		// Waiting for the startup validation first keeps its late reply from overwriting the
		// result checked below.
		esperar(() -> !info(licence).isEmpty());
		assertEquals(licence.getString(R.string.dialogo_validar_licencia_simple_no), info(licence));

		int desde = Servidores.log().length();
		EditText campo = (EditText) licence.findViewById(R.id.editTextLicencia);
		// With the field empty the field is animated and no loading panel appears, so no request
		// is sent.
		licence.findViewById(R.id.btn_validar_licencia_aceptar).performClick();
		assertNotNull(campo.getAnimation());
		assertFalse(visible(licence, R.id.linearLayoutLicenceLoading));

		campo.setText("ABCD-1234");
		licence.findViewById(R.id.btn_validar_licencia_aceptar).performClick();
		assertTrue(visible(licence, R.id.linearLayoutLicenceLoading));
		// Atras mientras se valida vuelve a mostrar el panel de licencia
		licence.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(visible(licence, R.id.linearLayoutPaypalLicencia));
		assertFalse(licence.isFinishing());
		// The request already sent still completes and shows its answer.
		esperar(() -> !info(licence).isEmpty());
		assertEquals(licence.getString(R.string.dialogo_validar_licencia_no), info(licence));
		assertTrue(visible(licence, R.id.linearLayoutPaypalLicencia));
		String log = Servidores.log().substring(desde);
		assertTrue(log.contains("\"LICENCIA\": \"ABCD-1234\""));
		// Splitting on the marker gives one more piece than there are occurrences. For example,
		// one request leaves two pieces, so exactly one validation request was logged.
		assertEquals(1, log.split("licencia: ").length - 1);
	}

	@Test
	public void comprarLicencia() throws Exception {
		TelephonyManager tm = (TelephonyManager) RuntimeEnvironment.getApplication().getSystemService(Context.TELEPHONY_SERVICE);
		// The device identifier is expected both in the payment page and in the purchase request.
		shadowOf(tm).setDeviceId("356938035643809");
		ActivityController<Licence> controlador = comprar();
		Licence licence = controlador.get();
		esperar(() -> visible(licence, R.id.linearLayoutPaypalLicencia));
		licence.findViewById(R.id.btn_validar_licencia_comprar).performClick();
		// Licence starts payment for a result, so the intent sits in the for-result queue.
		Intent aPago = shadowOf(licence).getNextStartedActivityForResult().intent;
		assertEquals(PagoActivity.class.getName(), aPago.getComponent().getClassName());

		// la pagina de sustitucion, con el identificador del dispositivo
		PagoActivity pago = Robolectric.buildActivity(PagoActivity.class, aPago).setup().get();
		WebView wv = (WebView) pago.findViewById(R.id.webViewPagoPaypal);
		String pagina = pago.getString(R.string.assets_html_paypal);
		assertEquals(pagina, shadowOf(wv).getLastLoadedUrl());
		WebViewClient cliente = shadowOf(wv).getWebViewClient();
		// Robolectric loads no real page, so onPageFinished is called by hand. Only after it does
		// PagoActivity load a URL carrying the identifier.
		cliente.onPageFinished(wv, pagina);
		assertTrue(shadowOf(wv).getLastLoadedUrl().contains("356938035643809"));
		// su enlace de cancelar devuelve PAY_NO
		cliente.shouldOverrideUrlLoading(wv, PagoActivity.PAY_CANCEL);
		assertTrue(pago.isFinishing());
		assertEquals(Licence.PAY_NO, shadowOf(pago).getResultCode());

		// PAY_OK solo lo provoca la prueba; la pagina deja el correo por la interfaz Android
		pago = Robolectric.buildActivity(PagoActivity.class, aPago).setup().get();
		wv = (WebView) pago.findViewById(R.id.webViewPagoPaypal);
		// The object registered under "Android" is reached by reflection and called as page script
		// would call it.
		Object android = shadowOf(wv).getJavascriptInterface("Android");
		Method setEmail = android.getClass().getMethod("setEmail", String.class);
		setEmail.invoke(android, "ana@correo.example");
		shadowOf(wv).getWebViewClient().shouldOverrideUrlLoading(wv, PagoActivity.PAY_OK);
		assertEquals(Licence.PAY_OK, shadowOf(pago).getResultCode());

		int desde = Servidores.log().length();
		// Hands PagoActivity's result back to Licence as if it had returned.
		shadowOf(licence).receiveResult(aPago, shadowOf(pago).getResultCode(), shadowOf(pago).getResultIntent());
		// The loading panel stays up while the purchase request runs.
		assertTrue(visible(licence, R.id.linearLayoutLicenceLoading));
		esperar(() -> Servidores.log().substring(desde).contains("\"EMAIL\": \"ana@correo.example\""));
		assertTrue(Servidores.log().substring(desde).contains("\"ID\": \"356938035643809\""));
		// la comprobacion reintenta cada 500 ms hasta que Licence se destruye
		controlador.destroy();
		esperar(() -> !info(licence).isEmpty());
		assertFalse(Configuracion.getLicencia());
	}

	@Test
	public void respuestasDelServidor() throws Exception {
		Licence licence = comprar().get();
		esperar(() -> !info(licence).isEmpty());
		// The contact text is appended, after a space, to every error message checked below.
		String contacto = " " + licence.getString(R.string.dialogo_validar_licencia_contacto);
		// sin servidor: error
		Servidores.parar();
		try {
			((EditText) licence.findViewById(R.id.editTextLicencia)).setText("ABCD-1234");
			licence.findViewById(R.id.btn_validar_licencia_aceptar).performClick();
			esperar(() -> !info(licence).isEmpty());
		} finally {
			Servidores.arrancar();
		}
		assertEquals(licence.getString(R.string.dialogo_validar_licencia_error) + contacto, info(licence));
		// 3 caducada, 4 revocada, 5 llena: cada una quita la licencia guardada
		int[] textos = { R.string.dialogo_validar_licencia_caducada, R.string.dialogo_validar_licencia_revocada,
				R.string.dialogo_validar_licencia_llena };
		for (int i = 0; i < textos.length; i++) {
			// The flag is set again each round so that its clearing is observable.
			Configuracion.setLicencia(true);
			// Messages go straight to handlerValidation. what is 3 + i, so i = 0 gives 3
			// (expired), 1 gives 4 (revoked), 2 gives 5 (full). arg1 marks them as answers to a
			// licence-number check.
			licence.handlerValidation.obtainMessage(3 + i, Licence.LOADING_LICENCIA, 0).sendToTarget();
			shadowOf(Looper.getMainLooper()).idle();
			assertEquals(licence.getString(textos[i]) + contacto, info(licence));
			assertFalse(Configuracion.getLicencia());
			assertTrue(visible(licence, R.id.linearLayoutPaypalLicencia));
		}
	}
}

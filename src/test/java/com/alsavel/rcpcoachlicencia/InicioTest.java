/*
 * Robolectric tests for the Inicio main menu. They cover the first-run legal notice, the CPR-type
 * toggle stored in Configuracion, language switching that relaunches the screen, and navigation
 * from the buttons and the options menu. Every test opens the screen through abrir, which runs the
 * full create-to-resume lifecycle, and reads where it went through siguiente. All tests except
 * avisoLegal clear the first-run flag first, so the notice dialog does not cover the menu.
 */
package com.alsavel.rcpcoachlicencia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.Menu;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.PopupMenu;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.alsavel.rcpcoachlicencia.configuracion.Configuracion;
import com.alsavel.rcpcoachlicencia.configuracion.ConfiguracionObjetivo;
import com.alsavel.rcpcoachlicencia.services.ServiceBroadcasts;

import java.util.Collections;
import java.util.Locale;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/** Trabajo 4: menu principal. */
@RunWith(RobolectricTestRunner.class)
public class InicioTest {

	/**
	 * Configuracion needs a context before any screen reads or writes settings, so it is set again
	 * for every test.
	 */
	@Before
	public void setUp() {
		Configuracion.setContext(RuntimeEnvironment.getApplication());
	}

	@After
	public void tearDown() {
		// Locales.changeLocales cambia el Locale por defecto de la JVM
		Locale.setDefault(Locale.US);
	}

	/**
	 * setup() runs create, start, resume and makes the window visible. With a null intent
	 * Robolectric builds a default launch intent. Passing the intent a previous screen started
	 * reopens Inicio the way that screen asked.
	 */
	static Inicio abrir(Intent intent) {
		return Robolectric.buildActivity(Inicio.class, intent).setup().get();
	}

	/**
	 * Consumes the next started activity from the shadow's queue, so consecutive calls read
	 * consecutive launches. It throws NullPointerException if nothing was started.
	 */
	static String siguiente(Inicio inicio) {
		return shadowOf(inicio).getNextStartedActivity().getComponent().getClassName();
	}

	@Test
	public void avisoLegal() {
		// cancelar antes de haber aceptado cierra la pantalla
		Inicio inicio = abrir(null);
		// The looper is idled so the cancel listener runs and calls finish before the assertion.
		ShadowDialog.getLatestDialog().cancel();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(inicio.isFinishing());

		// Nothing has been accepted yet, so a second opening shows the notice again.
		inicio = abrir(null);
		Dialog aviso = ShadowDialog.getLatestDialog();
		assertTrue(aviso.isShowing());
		assertEquals(inicio.getString(R.string.menu_aviso_legal), ((TextView) aviso.findViewById(R.id.TextViewHeader)).getText());
		// Accepting with the checkbox unticked only raises an alert with the terms message and
		// keeps the notice open.
		aviso.findViewById(R.id.Dialog_primera_vez_aceptar).performClick();
		assertEquals(inicio.getString(R.string.dialogo_alertaTerminosUso), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
		assertTrue(aviso.isShowing());
		((CheckBox) aviso.findViewById(R.id.checkBoxAceptoTerminos)).setChecked(true);
		aviso.findViewById(R.id.Dialog_primera_vez_aceptar).performClick();
		assertFalse(aviso.isShowing());
		// los valores de perfil de la primera vez
		ConfiguracionObjetivo.setContext(inicio, Configuracion.NINHO);
		// The profile must be selected before reading. "4" is the minimum amplitude written for
		// that profile when the terms are first accepted.
		assertEquals("4", ConfiguracionObjetivo.getAmpMin());
		// aceptado, no vuelve a salir
		Dialog ultimo = ShadowDialog.getLatestDialog();
		abrir(null);
		// assertSame proves that the third opening created no dialog at all, because acceptance
		// was stored.
		assertSame(ultimo, ShadowDialog.getLatestDialog());
		// Accepting closed the dialog but did not finish the screen that showed it.
		assertFalse(inicio.isFinishing());
	}

	@Test
	public void tipoRcp() {
		// Skips the legal notice so the menu is usable straight away.
		Configuracion.setPrimeraVez(false);
		Inicio inicio = abrir(null);
		ToggleButton tipo = (ToggleButton) inicio.findViewById(R.id.toggleButtonTipoRcp);
		assertEquals(inicio.getString(R.string.footer_solo_manos), tipo.getText());
		// One click flips the stored type from hands-only to 30:2.
		tipo.performClick();
		assertEquals(Configuracion.RCP_30_2, Configuracion.getRCP());
		// la pantalla siguiente lo muestra en su pie
		inicio.findViewById(R.id.buttonCreditos).performClick();
		// Creditos is built from the intent Inicio started, so it reads the same stored setting
		// for its footer.
		Creditos creditos = Robolectric.buildActivity(Creditos.class, shadowOf(inicio).getNextStartedActivity()).setup().get();
		assertEquals(creditos.getString(R.string.footer_30_2), ((TextView) creditos.findViewById(R.id.TextViewFooterRCP)).getText());
		// A fresh Inicio restores both the checked state and the label from the stored type.
		inicio = abrir(null);
		tipo = (ToggleButton) inicio.findViewById(R.id.toggleButtonTipoRcp);
		assertTrue(tipo.isChecked());
		assertEquals(inicio.getString(R.string.footer_30_2), tipo.getText());
	}

	@Test
	public void idioma() {
		Configuracion.setPrimeraVez(false);
		// Con el servicio en marcha, la pantalla recargada no lo para al destruirse la anterior
		ActivityManager.RunningServiceInfo servicio = new ActivityManager.RunningServiceInfo();
		servicio.service = new ComponentName(RuntimeEnvironment.getApplication(), ServiceBroadcasts.class);
		// Reporting ServiceBroadcasts as running makes Inicio treat the service as already
		// started.
		shadowOf((ActivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.ACTIVITY_SERVICE)).setServices(Collections.singletonList(servicio));
		// The controller is kept so the old instance can be destroyed after its replacement
		// exists, in that order.
		ActivityController<Inicio> anterior = Robolectric.buildActivity(Inicio.class).setup();
		Inicio inicio = anterior.get();
		assertEquals("Learning", ((Button) inicio.findViewById(R.id.btOpcion1)).getText());
		// The locale button stores the other language, starts a new Inicio and finishes the
		// current one.
		inicio.findViewById(R.id.btn_locale).performClick();
		assertTrue(inicio.isFinishing());
		assertEquals("es", Configuracion.getLocale());
		inicio = abrir(shadowOf(inicio).getNextStartedActivity());
		anterior.pause().stop().destroy();
		// A null result means destroying the old screen stopped no service.
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStoppedService());
		assertEquals("Aprendizaje", ((Button) inicio.findViewById(R.id.btOpcion1)).getText());
		// A second press switches back, so the two languages alternate.
		inicio.findViewById(R.id.btn_locale).performClick();
		assertEquals("en", Configuracion.getLocale());
		inicio = abrir(shadowOf(inicio).getNextStartedActivity());
		assertEquals("Learning", ((Button) inicio.findViewById(R.id.btOpcion1)).getText());
	}

	@Test
	public void botonesYMenu() {
		Configuracion.setPrimeraVez(false);
		Inicio inicio = abrir(null);
		assertEquals(ServiceBroadcasts.class.getName(), shadowOf(inicio).getNextStartedService().getComponent().getClassName());
		// Parallel arrays: index i pairs a button with the screen it must open.
		int[] botones = { R.id.btOpcion1, R.id.btOpcion2, R.id.btAcceso, R.id.buttonCreditos };
		Class<?>[] pantallas = { Aprendizaje.class, Entrenamiento.class, Intervencion.class, Creditos.class };
		for (int i = 0; i < botones.length; i++) {
			inicio.findViewById(botones[i]).performClick();
			assertEquals(pantallas[i].getName(), siguiente(inicio));
		}

		// The PopupMenu only supplies an empty Menu for onCreateOptionsMenu to fill.
		Menu menu = new PopupMenu(inicio, inicio.findViewById(R.id.btOpcion1)).getMenu();
		inicio.onCreateOptionsMenu(menu);
		// Five items: the four navigation entries checked below plus the legal notice.
		assertEquals(5, menu.size());
		int[] opciones = { R.id.menu_inicio, R.id.menu_entrenamiento, R.id.menu_intervencion, R.id.menu_help };
		pantallas = new Class<?>[] { Inicio.class, Entrenamiento.class, Intervencion.class, Ayuda.class };
		for (int i = 0; i < opciones.length; i++) {
			inicio.onOptionsItemSelected(menu.findItem(opciones[i]));
			Intent intent = shadowOf(inicio).getNextStartedActivity();
			assertEquals(pantallas[i].getName(), intent.getComponent().getClassName());
		}
		// The legal-notice item shows the dialog again instead of starting an activity.
		inicio.onOptionsItemSelected(menu.findItem(R.id.menu_aviso_legal));
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
	}
}

/*
 * Exercises the settings screen opened from the training setup. preparar points the static
 * Configuracion at the test application's preferences and loads the first-run profile, which gives
 * the defaults the title checks expect. The helpers find preferences by key, change them, and read
 * back the latest alert and the stored value, so an invalid entry is checked both on screen and in
 * SharedPreferences.
 */
package com.alsavel.rcpcoachlicencia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.preference.EditTextPreference;
import android.preference.ListPreference;

import com.alsavel.rcpcoachlicencia.beans.Patron;
import com.alsavel.rcpcoachlicencia.configuracion.Configuracion;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * Trabajo 7: ajustes (VentanaConfiguracionXml) abiertos desde la preparacion del entrenamiento.
 */
@RunWith(RobolectricTestRunner.class)
public class ConfiguracionXmlTest {

	@Before
	public void preparar() {
		Configuracion.setContext(RuntimeEnvironment.getApplication());
		Patron.cargarPerfilPrimeraVez(RuntimeEnvironment.getApplication());
		// Without a licence, configurar leads to the licence screen, as EntrenamientoTest shows,
		// so the licence is set here to reach the settings.
		Configuracion.setLicencia(true);
	}

	@Test
	public void laFrecuenciaDelMetronomoAceptadaSigueAlVolverAEntrarDesdeElEntrenamiento() {
		ActivityController<Entrenamiento> ent = Robolectric.buildActivity(Entrenamiento.class).setup();
		ent.get().findViewById(R.id.btConfigurar).performClick();
		Intent i = shadowOf(ent.get()).getNextStartedActivity();
		// The training screen is paused as the system would do when another activity covers it,
		// and it is resumed after the settings screen is destroyed.
		ent.pause();
		ActivityController<VentanaConfiguracionXml> conf = Robolectric.buildActivity(VentanaConfiguracionXml.class, i).setup();
		// 120 lies between the default minimum of 100 and maximum of 120, so it is accepted
		// without any alert.
		lista(conf.get(), Configuracion.frec).setValue("120");
		assertEquals(0, ShadowAlertDialog.getShownDialogs().size());
		conf.pause().stop().destroy();
		ent.resume();

		// A new settings instance built from the same intent must read 120 back from storage, both
		// through Configuracion and in its title.
		conf = Robolectric.buildActivity(VentanaConfiguracionXml.class, i).setup();
		assertEquals("120", Configuracion.getFrec());
		assertEquals("Metronome rate (120)", lista(conf.get(), Configuracion.frec).getTitle().toString());
	}

	@Test
	public void losTitulosMuestranSusValoresYLoFueraDeOrdenSeRechaza() {
		VentanaConfiguracionXml act = Robolectric.buildActivity(VentanaConfiguracionXml.class).setup().get();
		// The titles are the English labels with the current value in brackets, so these checks
		// depend on the default test locale and on the values preparar loads.
		assertEquals("Test name (Test)", texto(act, Configuracion.nombre).getTitle().toString());
		assertEquals("Time (s) (60)", texto(act, Configuracion.tiempo).getTitle().toString());
		assertEquals("Metronome rate (110)", lista(act, Configuracion.frec).getTitle().toString());
		assertEquals("Minimum rate (100)", lista(act, Configuracion.frecMin).getTitle().toString());
		assertEquals("Maximum rate (120)", lista(act, Configuracion.frecMax).getTitle().toString());
		assertEquals("Minimum depth (cm) (5)", lista(act, Configuracion.ampMin).getTitle().toString());
		assertEquals("Maximum depth (cm) (6)", lista(act, Configuracion.ampMax).getTitle().toString());

		// Each rejected change shows its alert and leaves both the preference and the stored
		// string at the old value: a minimum rate of 130 above the maximum of 120, a maximum of 90
		// below the minimum of 100, and a minimum depth of 7 above the maximum of 6.
		rechazado(act, Configuracion.frecMin, "130", "100", R.string.dialogo_alertaFrecMinimaMayor);
		rechazado(act, Configuracion.frecMax, "90", "120", R.string.dialogo_alertaFrecMaximaMenor);
		rechazado(act, Configuracion.ampMin, "7", "5", R.string.dialogo_alertaAmplitudMin);
		// Un metronomo por debajo de la minima avisa y no se queda
		lista(act, Configuracion.frec).setValue("90");
		assertEquals(act.getString(R.string.dialogo_alertaFrecuenciaMenor), mensaje());
		// Only checks that 90 was not kept, not which value remains.
		assertNotEquals("90", Configuracion.getFrec());

		// Un tiempo vacio vuelve al del objetivo
		texto(act, Configuracion.tiempo).setText("");
		assertEquals("60", Configuracion.getTiempo());
		// Un tiempo de mas de 900 s solo avisa
		texto(act, Configuracion.tiempo).setText("1000");
		assertEquals(act.getString(R.string.dialogo_alertaTiempoMaximo), mensaje());
		assertEquals("1000", Configuracion.getTiempo());
		assertEquals("Time (s) (1000)", texto(act, Configuracion.tiempo).getTitle().toString());
	}

	private static void rechazado(VentanaConfiguracionXml act, String clave, String malo, String antes, int alerta) {
		ListPreference p = lista(act, clave);
		p.setValue(malo);
		assertEquals(act.getString(alerta), mensaje());
		assertEquals(antes, p.getValue());
		// The stored string is read straight from SharedPreferences, so a value changed only on
		// screen would not pass.
		assertEquals(antes, Configuracion.getSharedPreferences().getString(clave, null));
	}

	private static String mensaje() {
		// Relies on the last alert shown being the one triggered by the change just made.
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		return shadowOf(d).getMessage().toString();
	}

	private static ListPreference lista(VentanaConfiguracionXml act, String clave) {
		return (ListPreference) act.getPreferenceScreen().findPreference(clave);
	}

	private static EditTextPreference texto(VentanaConfiguracionXml act, String clave) {
		return (EditTextPreference) act.getPreferenceScreen().findPreference(clave);
	}
}

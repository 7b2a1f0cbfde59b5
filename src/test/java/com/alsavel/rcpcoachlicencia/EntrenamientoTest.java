/*
 * Checks the training setup screen with and without a licence. Without one, the stored time is cut
 * to 20 and the objective and connectivity spinners still save their choice and load the child
 * profile. However, configurar and touching either spinner open the licence screen with a purchase
 * extra, while start still goes to Simulacion. With a licence the time is kept, configurar and the
 * settings menu open the settings screen, and help opens Ayuda on the training page.
 */
package com.alsavel.rcpcoachlicencia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import com.alsavel.rcpcoachlicencia.beans.Patron;
import com.alsavel.rcpcoachlicencia.configuracion.Configuracion;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

/**
 * Trabajo 6: preparacion del entrenamiento (objetivo y conectividad, licencia, empezar).
 */
@RunWith(RobolectricTestRunner.class)
public class EntrenamientoTest {

	@Before
	public void preparar() {
		// Configuracion es estatica: se apunta a las preferencias de esta prueba
		Configuracion.setContext(RuntimeEnvironment.getApplication());
		Patron.cargarPerfilPrimeraVez(RuntimeEnvironment.getApplication());
	}

	@Test
	public void sinLicenciaLosSelectoresGuardanYTodoLlevaALaLicencia() {
		// 300 is stored before the screen opens; without a licence it reads back as 20 afterwards.
		Configuracion.setTiempo("300");
		Entrenamiento act = Robolectric.buildActivity(Entrenamiento.class).setup().get();
		assertEquals("20", Configuracion.getTiempo());

		Spinner obj = (Spinner) act.findViewById(R.id.spinnerTipoObjetivo);
		Spinner con = (Spinner) act.findViewById(R.id.spinnerTipoConectividad);
		assertFila(obj, new String[] {"Infant", "Child", "Pregnant woman", "Adult"},
				new int[] {R.drawable.lactantesmallblue, R.drawable.ninhosblue, R.drawable.embarazadablue, R.drawable.adultosblue});
		assertFila(con, new String[] {"With feedback", "No feedback", "Competition"},
				new int[] {R.drawable.feedback, R.drawable.nofeedback, R.drawable.competicion});
		// Una instalacion nueva muestra y guarda el perfil por defecto
		assertEquals(Configuracion.ADULTO, obj.getSelectedItemPosition());
		assertEquals(Configuracion.ADULTO, Configuracion.getTipoObj());
		// Elegir nino carga su perfil (profundidad 4-5); la conectividad se guarda a la par
		obj.setSelection(Configuracion.NINHO);
		con.setSelection(Configuracion.COMPETICION);
		// Idling the main looper lets the spinners' selection callbacks run before the stored
		// values are read.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(Configuracion.NINHO, Configuracion.getTipoObj());
		assertEquals(Configuracion.COMPETICION, Configuracion.getTipoCon());
		// The child profile sets the maximum depth to 5, against 6 for the default profile whose
		// titles ConfiguracionXmlTest checks.
		assertEquals("5", Configuracion.getAmpMax());
		// Al abrir de nuevo la pantalla la eleccion se muestra y sigue guardada
		Entrenamiento otra = Robolectric.buildActivity(Entrenamiento.class).setup().get();
		assertEquals(Configuracion.NINHO, ((Spinner) otra.findViewById(R.id.spinnerTipoObjetivo)).getSelectedItemPosition());
		assertEquals(Configuracion.COMPETICION, ((Spinner) otra.findViewById(R.id.spinnerTipoConectividad)).getSelectedItemPosition());
		assertEquals(Configuracion.NINHO, Configuracion.getTipoObj());
		assertEquals(Configuracion.COMPETICION, Configuracion.getTipoCon());

		// Each blocked action is checked right after it happens, consuming exactly one started
		// intent.
		ShadowActivity sa = shadowOf(act);
		act.findViewById(R.id.btConfigurar).performClick();
		assertComprar(sa.getNextStartedActivity());
		// Touching a spinner, not selecting through code, is what leads to the licence screen
		// without a licence.
		tocar(obj);
		assertComprar(sa.getNextStartedActivity());
		tocar(con);
		assertComprar(sa.getNextStartedActivity());
		// Nothing else was started, so each blocked action opened the licence screen exactly once.
		assertNull(sa.getNextStartedActivity());

		// Start is not gated: it opens Simulacion even without a licence.
		act.findViewById(R.id.btEmpezar).performClick();
		assertEquals(Simulacion.class.getName(), sa.getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void conLicenciaConfigurarYElMenuAbrenLosAjustes() {
		Configuracion.setLicencia(true);
		Configuracion.setTiempo("300");
		Entrenamiento act = Robolectric.buildActivity(Entrenamiento.class).setup().get();
		// With a licence, the 300 s value survives opening the screen.
		assertEquals("300", Configuracion.getTiempo());

		ShadowActivity sa = shadowOf(act);
		act.findViewById(R.id.btConfigurar).performClick();
		assertEquals(VentanaConfiguracionXml.class.getName(), sa.getNextStartedActivity().getComponent().getClassName());
		// The options menu item and the button both lead to the settings screen.
		sa.clickMenuItem(R.id.menu_configuracion);
		assertEquals(VentanaConfiguracionXml.class.getName(), sa.getNextStartedActivity().getComponent().getClassName());
		sa.clickMenuItem(R.id.menu_help);
		Intent ayuda = sa.getNextStartedActivity();
		assertEquals(Ayuda.class.getName(), ayuda.getComponent().getClassName());
		// The layout extra selects which help page Ayuda shows.
		assertEquals(R.layout.activity_help_ventana_entrenamiento, ayuda.getIntExtra("layout", 0));
	}

	private static void assertFila(Spinner s, String[] textos, int[] iconos) {
		assertEquals(textos.length, s.getAdapter().getCount());
		for (int i = 0; i < textos.length; i++) {
			// getView with a null convertView inflates a fresh row, so each position's text and
			// icon are read from a new view.
			View fila = s.getAdapter().getView(i, null, s);
			assertEquals(textos[i], ((TextView) fila.findViewById(R.id.spinner_fila_texto)).getText().toString());
			ImageView icono = (ImageView) fila.findViewById(R.id.spinner_fila_icono);
			assertEquals(iconos[i], shadowOf(icono.getDrawable()).getCreatedFromResId());
		}
	}

	private static void tocar(View v) {
		// A down and an up at the same point 50 ms apart count as a tap for the spinner.
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 5, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 5, 5, 0));
	}

	private static void assertComprar(Intent i) {
		assertEquals(Licence.class.getName(), i.getComponent().getClassName());
		// Every intent started by a blocked action must carry si in comprarLicencia.
		assertEquals("si", i.getStringExtra("comprarLicencia"));
	}
}

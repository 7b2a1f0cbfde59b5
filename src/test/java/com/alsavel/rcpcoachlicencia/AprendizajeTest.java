/*
 * Drives the learning screen under Robolectric. Each CPR step opens an image dialog from both its
 * button and its row, the age buttons inside a dialog swap its image, and the video button and the
 * options menu start the expected activities. The static helpers read dialog text, the resource id
 * behind an ImageView drawable and the menu targets; texto is also reused by other tests in this
 * package.
 */
package com.alsavel.rcpcoachlicencia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.view.Menu;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** Trabajo 5: la pantalla de aprendizaje, sus seis pasos, las edades, el video y el menu. */
@RunWith(RobolectricTestRunner.class)
public class AprendizajeTest {

	/**
	 * Dialog views live under the window's decor view, so lookups go through it.
	 */
	static String texto(Dialog d, int id) {
		return texto(d.getWindow().getDecorView(), id);
	}

	static String texto(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	static int foto(Dialog d, int id) {
		// The shadow records which drawable resource id created the image, so tests compare ids
		// rather than bitmaps.
		return shadowOf(((ImageView) d.findViewById(id)).getDrawable()).getCreatedFromResId();
	}

	static AlertDialog abrir(View v) {
		v.performClick();
		// Takes the most recent alert dialog, which works only because each click opens a new one;
		// the assertion fails if the click left nothing visible.
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(d.isShowing());
		return d;
	}

	/** Cada paso, por su boton y por su fila, abre su dialogo con su titulo e imagen; aceptar lo cierra. */
	@Test
	public void cadaPasoAbreSuDialogo() {
		Aprendizaje a = Robolectric.buildActivity(Aprendizaje.class).setup().get();
		assertEquals(a.getString(R.string.aprendizaje_textoheader), texto(a.findViewById(R.id.header), R.id.TextViewHeader));
		// Each row holds the button id, the row layout id, the expected title string and the
		// expected default image.
		int[][] pasos = {
			{ R.id.buttonAsegurar, R.id.linearLayoutAsegurar, R.string.aprendizaje_textoAsegura, R.drawable.foto15 },
			{ R.id.buttonConsciencia, R.id.linearLayoutConsciencia, R.string.aprendizaje_textoConsciencia, R.drawable.foto18 },
			{ R.id.buttonRespiracion, R.id.linearLayoutRespiracion, R.string.aprendizaje_textoRespiracion, R.drawable.foto19 },
			{ R.id.buttonUbicacion, R.id.linearLayoutUbicacion, R.string.aprendizaje_textoUbicacion, R.drawable.foto14 },
			{ R.id.buttonAlertar, R.id.linearLayoutAlertar, R.string.aprendizaje_textoAlertar, R.drawable.foto17 },
			{ R.id.buttonIniciaRcp, R.id.linearLayoutIniciaRcp, R.string.aprendizaje_textoIniciaRCP, R.drawable.foto20 } };
		for (int[] p : pasos) {
			// Both the button and the whole row must open the same dialog.
			for (int vista : new int[] { p[0], p[1] }) {
				AlertDialog d = abrir(a.findViewById(vista));
				assertEquals(a.getText(p[2]).toString(), texto(d, R.id.TextViewHeader));
				assertEquals(p[3], foto(d, R.id.imageView_dialog));
				// Accept must dismiss the dialog before the next one is opened.
				d.findViewById(R.id.dialog_imagen_aceptar).performClick();
				assertFalse(d.isShowing());
			}
		}
	}

	/** Los cuatro botones de edad cambian la imagen superior de consciencia, respiracion e inicio de RCP. */
	@Test
	public void lasEdadesCambianLaImagen() {
		Aprendizaje a = Robolectric.buildActivity(Aprendizaje.class).setup().get();
		// The ages are listed in the order whose images fill columns 1 to 4 of each row below.
		int[] edades = { R.id.buttonLactante, R.id.buttonNinho, R.id.buttonEmbarazada, R.id.buttonAdulto };
		int[][] pasos = {
			{ R.id.buttonConsciencia, R.drawable.foto01, R.drawable.foto05, R.drawable.foto09, R.drawable.foto18 },
			{ R.id.buttonRespiracion, R.drawable.foto02, R.drawable.foto06, R.drawable.foto10, R.drawable.foto19 },
			{ R.id.buttonIniciaRcp, R.drawable.foto03, R.drawable.foto08, R.drawable.foto12, R.drawable.foto20 } };
		for (int[] p : pasos) {
			AlertDialog d = abrir(a.findViewById(p[0]));
			// Clicking an age inside an open dialog changes its image in place; the adult column
			// matches the default image checked in cadaPasoAbreSuDialogo.
			for (int k = 0; k < edades.length; k++) {
				d.findViewById(edades[k]).performClick();
				assertEquals(p[k + 1], foto(d, R.id.imageView_dialog));
			}
			// Solo consciencia muestra la segunda imagen y el texto de "no responde".
			boolean consciencia = p[0] == R.id.buttonConsciencia;
			assertEquals(consciencia ? View.VISIBLE : View.GONE, d.findViewById(R.id.imageView_dialog2).getVisibility());
			if (consciencia) {
				assertEquals(R.drawable.foto16, foto(d, R.id.imageView_dialog2));
				assertEquals(a.getString(R.string.aprendizaje_textoNoResponde), texto(d, R.id.textViewExtra));
			}
			// Cancel closes this dialog so the next step's dialog becomes the latest one.
			d.cancel();
		}
	}

	/** El boton de video abre su direccion; el menu lleva a inicio, entrenamiento e intervencion. */
	@Test
	public void videoYMenu() {
		Aprendizaje a = Robolectric.buildActivity(Aprendizaje.class).setup().get();
		// The video button must start an ACTION_VIEW intent carrying the fixed video address.
		a.findViewById(R.id.button_ver_video).performClick();
		Intent i = shadowOf(a).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, i.getAction());
		assertEquals("http://vimeo.com/77538329", i.getDataString());
		comprobarMenu(a, new int[] { R.id.menu_inicio, R.id.menu_entrenamiento, R.id.menu_intervencion },
				Inicio.class, Entrenamiento.class, Intervencion.class);
	}

	/** Infla el menu de la actividad, pulsa cada elemento y comprueba la pantalla que abre. */
	static void comprobarMenu(android.app.Activity a, int[] elementos, Class<?>... destinos) {
		// The PopupMenu anchored on the header only supplies an empty Menu to inflate into, so
		// onCreateOptionsMenu can be called without an action bar.
		Menu m = new PopupMenu(a, a.findViewById(R.id.header)).getMenu();
		assertTrue(a.onCreateOptionsMenu(m));
		assertEquals(elementos.length, m.size());
		for (int k = 0; k < elementos.length; k++) {
			// elementos and destinos are matched by index, so both must list their targets in the
			// same order.
			assertTrue(a.onOptionsItemSelected(m.findItem(elementos[k])));
			assertEquals(destinos[k].getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
		}
	}
}

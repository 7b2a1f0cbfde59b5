/*
 * Opens the credits screen in 30:2 mode and checks its header and footer texts. It then clicks
 * each logo and the footer text and checks that each click starts an ACTION_VIEW intent for its
 * expected address. comprobarWeb consumes the next started activity, so clicks and checks must
 * alternate one to one.
 */
package com.alsavel.rcpcoachlicencia;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.alsavel.rcpcoachlicencia.configuracion.Configuracion;

/**
 * Creditos: titulo y pie de RCP; los logotipos y el pie abren su direccion web.
 */
@RunWith(RobolectricTestRunner.class)
public class CreditosTest {

	@Test
	public void losLogosYElPieAbrenSuDireccion() {
		Application app = RuntimeEnvironment.getApplication();
		Configuracion.setContext(app);
		// Setting 30:2 fixes which footer text the screen must show.
		Configuracion.setRCP(Configuracion.RCP_30_2);
		Creditos creditos = Robolectric.buildActivity(Creditos.class).setup().get();

		assertEquals(app.getString(R.string.creditos_textoheader), AprendizajeTest.texto(creditos.findViewById(R.id.header), R.id.TextViewHeader));
		View footer = creditos.findViewById(R.id.footer);
		assertEquals(app.getString(R.string.footer_30_2), AprendizajeTest.texto(footer, R.id.TextViewFooterRCP));

		int[] vistas = { R.id.imageViewAlsavel, R.id.imageViewGiaas, R.id.imageViewRemoss };
		// Addresses pair with vistas by index; two of the logos share one address.
		String[] direcciones = { "http://www.empresa.example", "http://www.red-colaboradores.example/", "http://www.red-colaboradores.example/" };
		for (int i = 0; i < vistas.length; i++) {
			creditos.findViewById(vistas[i]).performClick();
			comprobarWeb(creditos, direcciones[i]);
		}
		// The footer text inside the footer view also opens a web address, the same one as the
		// first logo.
		footer.findViewById(R.id.TextFooter).performClick();
		comprobarWeb(creditos, "http://www.empresa.example");
	}

	private static void comprobarWeb(Creditos creditos, String url) {
		Intent web = shadowOf(creditos).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, web.getAction());
		assertEquals(url, web.getDataString());
	}
}

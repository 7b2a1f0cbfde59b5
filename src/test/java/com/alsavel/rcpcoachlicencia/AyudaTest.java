/*
 * Opens Ayuda once for each help layout in PAGINAS, passing it through the layout extra as the
 * menus do, and checks the header title, the CPR footer and one page-specific text. The RCP mode
 * alternates between pages so both footer texts are covered. Collecting the titles in a set proves
 * that every page has a different one.
 */
package com.alsavel.rcpcoachlicencia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.HashSet;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.alsavel.rcpcoachlicencia.configuracion.Configuracion;

/**
 * Ayuda: cada pagina de ayuda se abre con el intent que construyen los menus de Inicio,
 * Entrenamiento, Intervencion, Edad y Resumen, con su titulo, sus textos y el pie de RCP.
 */
@RunWith(RobolectricTestRunner.class)
public class AyudaTest {

	// layout, titulo esperado, un texto propio de la pagina
	private static final int[][] PAGINAS = {
		{ R.layout.activity_help_ventana_inicio, R.string.ayuda_textoheaderInicio, R.string.ayuda_inicio_texto_aprendizaje_content },
		{ R.layout.activity_help_ventana_entrenamiento, R.string.ayuda_textoheaderEntrenamiento, R.string.ayuda_entrenamiento_texto_modo_content },
		{ R.layout.activity_help_ventana_intervencion, R.string.ayuda_textoheaderIntervencion, R.string.ayuda_intervencion_texto_alertar_content },
		{ R.layout.activity_help_ventana_edad, R.string.ayuda_textoheaderEdad, R.string.ayuda_edad_texto_edad_content },
		{ R.layout.activity_help_ventana_resumen, R.string.ayuda_textoheaderResumen, R.string.ayuda_resumen_texto_registrar_content },
	};

	@Test
	public void cadaPaginaTieneSuTituloSusTextosYElPieDeRcp() {
		Application app = RuntimeEnvironment.getApplication();
		Configuracion.setContext(app);
		Set<String> titulos = new HashSet<String>();
		for (int i = 0; i < PAGINAS.length; i++) {
			// Alterna el tipo de RCP: 0 es solo manos, 1 es 30:2.
			Configuracion.setRCP(i % 2);
			Intent intent = new Intent(app, Ayuda.class);
			intent.putExtra("layout", PAGINAS[i][0]);
			Ayuda ayuda = Robolectric.buildActivity(Ayuda.class, intent).setup().get();

			String titulo = AprendizajeTest.texto(ayuda.findViewById(R.id.header), R.id.TextViewHeader);
			assertEquals(app.getString(PAGINAS[i][1]), titulo);
			// The set only grows if this title differs from every earlier page's title.
			titulos.add(titulo);
			// Pages 0, 2 and 4 expect the hands-only footer; pages 1 and 3 expect the 30:2 one.
			assertEquals(app.getString(i % 2 == 0 ? R.string.footer_solo_manos : R.string.footer_30_2),
					AprendizajeTest.texto(ayuda.findViewById(R.id.footer), R.id.TextViewFooterRCP));
			// The page text only has to appear somewhere among the window's TextViews, in any
			// position.
			assertTrue(textos(ayuda.getWindow().getDecorView()).contains(app.getString(PAGINAS[i][2])));
		}
		// Five distinct titles are expected, one per page.
		assertEquals(PAGINAS.length, titulos.size());
	}

	/**
	 * Joins the text of every TextView in the tree, one per line; a TextView's children are never
	 * visited, and other leaf views add nothing.
	 */
	private static String textos(View v) {
		if (v instanceof TextView) return ((TextView) v).getText() + "\n";
		StringBuilder sb = new StringBuilder();
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) sb.append(textos(((ViewGroup) v).getChildAt(i)));
		}
		return sb.toString();
	}
}

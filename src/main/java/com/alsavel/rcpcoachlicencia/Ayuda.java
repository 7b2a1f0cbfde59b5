/*
 * Shows one help page, chosen by the launching intent through an int extra "layout" that holds a
 * layout resource id. After the saved locale is applied, it inflates that layout, sets the
 * CPR-mode footer, and picks the header title by matching the id against five help layouts. An id
 * that matches none keeps the generic help title read at the start. Any layout passed in needs the
 * header and footer views with the ids used here.
 */
package com.alsavel.rcpcoachlicencia;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alsavel.rcpcoachlicencia.configuracion.Configuracion;
import com.alsavel.rcpcoachlicencia.util.Locales;

public class Ayuda extends Activity
{
	private String	textoHeader;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		// Guardar el contexto en la clase Configuracion.
		Configuracion.setContext(this);
		// Obtener el locales desde la configuracion.
		String locale = Configuracion.getLocale();
		Log.i("LOCALE-CONF", locale);

		if (!locale.isEmpty())
		{
			Locales.changeLocales(this.getBaseContext(), locale);
		}

		textoHeader = getString(R.string.ayuda_textoheader);

		Intent intent = getIntent();
		Bundle bundle = intent.getExtras();
		// The layout id comes straight from the caller, so what the screen shows depends entirely
		// on the intent.
		int layout = bundle.getInt("layout");

		setContentView(layout);

		ViewGroup group = (ViewGroup) this.findViewById(R.id.footer);

		TextView textoFooterRCP = (TextView) group.findViewById(R.id.TextViewFooterRCP);
		int resId = (Configuracion.getRCP() == Configuracion.RCP_SOLO_MANOS) ? R.string.footer_solo_manos : R.string.footer_30_2;
		textoFooterRCP.setText(resId);

		// The local TextView hides the String field, so the title text is reached as
		// this.textoHeader.
		TextView textoHeader = (TextView) ((ViewGroup) findViewById(R.id.header)).findViewById(R.id.TextViewHeader);
		// With no default branch, an unmatched layout id leaves the generic title from the earlier
		// getString.
		switch (layout)
		{
			case R.layout.activity_help_ventana_edad:
			{
				this.textoHeader = getString(R.string.ayuda_textoheaderEdad);
				break;
			}

			case R.layout.activity_help_ventana_entrenamiento:
			{
				this.textoHeader = getString(R.string.ayuda_textoheaderEntrenamiento);
				break;
			}

			case R.layout.activity_help_ventana_inicio:
			{
				this.textoHeader = getString(R.string.ayuda_textoheaderInicio);
				break;
			}

			case R.layout.activity_help_ventana_intervencion:
			{
				this.textoHeader = getString(R.string.ayuda_textoheaderIntervencion);
				break;
			}

			case R.layout.activity_help_ventana_resumen:
			{
				this.textoHeader = getString(R.string.ayuda_textoheaderResumen);
				break;
			}
		}

		textoHeader.setText(this.textoHeader);
	}
}

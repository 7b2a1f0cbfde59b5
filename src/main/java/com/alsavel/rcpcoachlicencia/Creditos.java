/*
 * Shows the credits screen. It applies the saved locale, inflates the credits layout, sets the
 * header title and a footer line that depends on the CPR mode. It then makes the footer text and
 * three logo images open web pages in an external app through ACTION_VIEW. The options menu is
 * inflated from its own menu resource with no item handling here.
 */
package com.alsavel.rcpcoachlicencia;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.alsavel.rcpcoachlicencia.configuracion.Configuracion;
import com.alsavel.rcpcoachlicencia.util.Locales;

public class Creditos extends Activity
{
	private String textoHeader;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		// Guardar el contexto en la clase Configuracion.
		Configuracion.setContext(this);
		// Obtener el locales desde la configuracion.
		String locale = Configuracion.getLocale();
		Log.i("LOCALE-CONF", locale);

		// An empty locale skips the change and keeps the current one.
		if (!locale.isEmpty())
		{
			Locales.changeLocales(this.getBaseContext(), locale);
		}

		textoHeader = getString(R.string.creditos_textoheader);

		setContentView(R.layout.activity_creditos);

		ViewGroup groupHeader = (ViewGroup) this.findViewById(R.id.header);
		// The local TextView hides the String field of the same name, so the field is read as
		// this.textoHeader.
		TextView textoHeader = (TextView) groupHeader.findViewById(R.id.TextViewHeader);
		textoHeader.setText(this.textoHeader);

		ViewGroup grupoFooter = (ViewGroup) this.findViewById(R.id.footer);

		TextView textoFooterRCP = (TextView) grupoFooter.findViewById(R.id.TextViewFooterRCP);
		// RCP_SOLO_MANOS shows the hands-only footer. Any other value shows the 30:2 one.
		int resId = (Configuracion.getRCP() == Configuracion.RCP_SOLO_MANOS) ? R.string.footer_solo_manos : R.string.footer_30_2;
		textoFooterRCP.setText(resId);

		TextView txtFooter = (TextView) grupoFooter.findViewById(R.id.TextFooter);
		// The footer text and the first logo open the same page.
		txtFooter.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				String url = "http://www.empresa.example";
				Intent i = new Intent(Intent.ACTION_VIEW);
				i.setData(Uri.parse(url));
				startActivity(i);
			}
		});

		ImageView imagen = (ImageView) findViewById(R.id.imageViewAlsavel);
		imagen.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				String url = "http://www.empresa.example";
				Intent i = new Intent(Intent.ACTION_VIEW);
				i.setData(Uri.parse(url));
				startActivity(i);
			}
		});

		// The imagen variable is reused for each logo. Each view still gets its own listener, so
		// reassigning the variable does not affect the earlier one.
		imagen = (ImageView) findViewById(R.id.imageViewGiaas);
		imagen.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				String url = "http://www.red-colaboradores.example/";
				Intent i = new Intent(Intent.ACTION_VIEW);
				i.setData(Uri.parse(url));
				startActivity(i);
			}
		});

		// This logo opens the same page as the previous one.
		imagen = (ImageView) findViewById(R.id.imageViewRemoss);
		imagen.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				String url = "http://www.red-colaboradores.example/";
				Intent i = new Intent(Intent.ACTION_VIEW);
				i.setData(Uri.parse(url));
				startActivity(i);
			}
		});
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		// Returning true makes the menu appear. No onOptionsItemSelected override exists here, so
		// item taps go to the default Activity handling.
		getMenuInflater().inflate(R.menu.activity_creditos, menu);
		return true;
	}
}

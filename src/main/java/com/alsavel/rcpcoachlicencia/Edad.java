/*
 * Shows the screen where the user picks one of four victim profiles before a simulation. Each of
 * the four buttons passes its Configuracion constant (LACTANTE, NINHO, ADULTO or EMBARAZADA) to
 * Patron.cargarPerfil with the flag true, then starts Simulacion. onCreate applies the stored
 * locale, builds the header and footer texts, and attaches the listeners. The options menu moves
 * to the other main screens or opens Ayuda with this screen's help layout.
 */
package com.alsavel.rcpcoachlicencia;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.alsavel.rcpcoachlicencia.beans.Patron;
import com.alsavel.rcpcoachlicencia.configuracion.Configuracion;
import com.alsavel.rcpcoachlicencia.util.Locales;

public class Edad extends Activity {
	String textoHeader;


	/**
	 * The four button listeners differ only in the constant they pass. In each one, cargarPerfil
	 * returns before Simulacion is started, so the profile call has finished when the next screen
	 * is launched.
	 */
	private View.OnClickListener pulsarLactantes=new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			Patron.cargarPerfil(Configuracion.LACTANTE,true);
			Intent i = new Intent();
			i.setClass(Edad.this, Simulacion.class);
			Edad.this.startActivity(i);
		}

	};

	private View.OnClickListener pulsarNinho=new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			Patron.cargarPerfil(Configuracion.NINHO,true);
			Intent i = new Intent();
			i.setClass(Edad.this, Simulacion.class);
			Edad.this.startActivity(i);
		}

	};

	private View.OnClickListener pulsarAdulto=new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			Patron.cargarPerfil(Configuracion.ADULTO,true);
			Intent i = new Intent();
			i.setClass(Edad.this, Simulacion.class);
			Edad.this.startActivity(i);
		}

	};

	private View.OnClickListener pulsarEmbarazada=new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			Patron.cargarPerfil(Configuracion.EMBARAZADA,true);
			Intent i = new Intent();
			i.setClass(Edad.this, Simulacion.class);
			Edad.this.startActivity(i);
		}

	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Configuracion gets this activity as its context before getLocale and getRCP are called
		// below.
		Configuracion.setContext(this);
		String locale= Configuracion.getLocale();
		Log.i("LOCALE-CONF",locale);
		// The locale change comes before setContentView and getString, so anything it changes in
		// the base context's configuration is already in place when the layout and strings are
		// resolved. An empty stored locale keeps the current one.
		if(!locale.isEmpty())Locales.changeLocales(getBaseContext(), locale);
		setContentView(R.layout.activity_edad);
		// The local TextView declared below has the same name as this String field, so the next
		// lines use this.textoHeader to reach the field.
		textoHeader=getString(R.string.edad_textoheader);
		ViewGroup groupHeader=(ViewGroup) findViewById(R.id.header);
		TextView textoHeader=(TextView) groupHeader.findViewById(R.id.TextViewHeader);  
		textoHeader.setText(this.textoHeader);

		Button bLacSim=(Button) findViewById(R.id.btLactantesSim);
		bLacSim.setOnClickListener(pulsarLactantes);
		Button bNinSim=(Button) findViewById(R.id.btNinhoSim);
		bNinSim.setOnClickListener(pulsarNinho);
		Button bAduSim=(Button) findViewById(R.id.btAdultoSim);
		bAduSim.setOnClickListener(pulsarAdulto);
		Button bEmbSim=(Button) findViewById(R.id.btEmbarazadaSim);
		bEmbSim.setOnClickListener(pulsarEmbarazada);

		ViewGroup groupFooter=(ViewGroup) findViewById(R.id.footer);
		TextView textoFooterRCP=(TextView) groupFooter.findViewById(R.id.TextViewFooterRCP);  
		int tipoRcp=Configuracion.getRCP();
		// RCP_SOLO_MANOS selects the hands-only text. Any other value, including the RCP_30_2
		// that Inicio's toggle stores, shows the 30:2 text.
		textoFooterRCP.setText((tipoRcp==Configuracion.RCP_SOLO_MANOS)?R.string.footer_solo_manos:R.string.footer_30_2);

		TextView textoFooter=(TextView) groupFooter.findViewById(R.id.TextFooter);  
		// Tapping the footer text sends an ACTION_VIEW intent with a fixed web address, which
		// opens it in whatever app handles that address.
		textoFooter.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String url = "http://www.footer-site.example";
				Intent i = new Intent(Intent.ACTION_VIEW);
				i.setData(Uri.parse(url));
				startActivity(i);
			}

		});

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.activity_ventana_simulacion, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		Intent intent;
		// Inicio, Entrenamiento and Intervencion are started with FLAG_ACTIVITY_CLEAR_TOP. An
		// instance already in the task is then brought forward and the activities above it are
		// finished. Help opens Ayuda and passes this screen's help layout id in the "layout"
		// extra. Handled items return true; any other item goes to the superclass.
		switch(item.getItemId())
		{
		case R.id.menu_inicio:
			intent = new Intent(this, Inicio.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
			break;

		case R.id.menu_entrenamiento:
			intent = new Intent(this, Entrenamiento.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
			break;

		case R.id.menu_intervencion:
			intent = new Intent(this, Intervencion.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
			break;

		case R.id.menu_help:
			intent = new Intent(this, Ayuda.class);
			intent.putExtra("layout", R.layout.activity_help_ventana_edad);
			startActivity(intent);
			break;

		default:
				return super.onOptionsItemSelected(item);
		}
		return true;
	}


}

/*
 * Builds the results screen for the last test: it applies the configured language, fills the
 * header and the CPR-mode footer, then copies each value read from ResumenData into its TextView
 * or ProgressBar through ponerTexto and ponerBarra. The register button joins the Configuracion
 * and ResumenData text and hands it to an async sender together with handlerEnvio, which later
 * shows the server's answer in an alert. Configuracion is given this activity as its context
 * before any of its getters are read, so that call comes first in onCreate.
 */
package com.alsavel.rcpcoachlicencia;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.alsavel.rcpcoachlicencia.configuracion.Configuracion;
import com.alsavel.rcpcoachlicencia.configuracion.ResumenData;
import com.alsavel.rcpcoachlicencia.util.Locales;
import com.alsavel.rcpcoachlicencia.util.Notificador;

/**
 * Pantalla de resumen de la ultima prueba: muestra los datos que Simulacion guarda en ResumenData
 * y permite registrarlos en el servidor de resultados.
 */
public class Resumen extends Activity
{
	/**
	 * Header text, read after the locale change so it comes out in the chosen language; the local
	 * TextView of the same name in onCreate shadows this field, hence this.textoHeader below.
	 */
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

		// An empty locale keeps the device language; otherwise resources are switched before
		// setContentView, so the layout inflates with the chosen strings.
		if (!locale.isEmpty())
		{
			Locales.changeLocales(this.getBaseContext(), locale);
		}

		textoHeader = getString(R.string.resumen_textoheader);

		setContentView(R.layout.activity_resumen);

		TextView textoHeader = (TextView) ((ViewGroup) findViewById(R.id.header)).findViewById(R.id.TextViewHeader);
		textoHeader.setText(this.textoHeader);

		ViewGroup grupoFooter = (ViewGroup) this.findViewById(R.id.footer);
		TextView textoFooterRCP = (TextView) grupoFooter.findViewById(R.id.TextViewFooterRCP);
		// Only RCP_SOLO_MANOS picks the hands-only footer; any other value shows the 30:2 text.
		int resId = (Configuracion.getRCP() == Configuracion.RCP_SOLO_MANOS) ? R.string.footer_solo_manos : R.string.footer_30_2;
		textoFooterRCP.setText(resId);

		// Datos de la ultima prueba
		ResumenData.loadPreferences(this);
		ponerTexto(R.id.TextViewNumCompRes, "" + ResumenData.getNumCompr());
		// %.0f rounds the mean rate to a whole number, so 109.6 gives 110. String.format follows
		// the default locale, which changeLocales may have just set, so with es the %.1f values
		// below show a decimal comma: 5.26 becomes 5,3.
		ponerTexto(R.id.TextViewFrecMedRes, String.format("%.0f", ResumenData.getFrecMedia()));
		ponerTexto(R.id.textView_Resumen_Tiempo_Value, ResumenData.getTiempo());

		ponerTexto(R.id.TextViewProfMedRes, String.format("%.1f", ResumenData.getProfMedia()));
		ponerTexto(R.id.TextViewProfMedResPicos, String.format("%.1f", ResumenData.getProfMediaM()));
		ponerTexto(R.id.TextViewCompMedRes, String.format("%.1f", ResumenData.getCompMedia()));
		ponerTexto(R.id.TextViewCompMedResPicos, String.format("%.1f", ResumenData.getCompMediaM()));
		ponerTexto(R.id.TextViewRelajMedRes, String.format("%.1f", ResumenData.getRelajMedia()));
		ponerTexto(R.id.TextViewRelajMedResPicos, String.format("%.1f", ResumenData.getRelajMediaM()));

		// Aciertos y errores sobre el total de oscilaciones (profundidad) y de frecuencias
		int totalOsc = ResumenData.getNumComprOsc();
		// The depth bars all use the count of oscillations as their maximum, so 18 hits out of 24
		// fills three quarters of the bar while the text beside it shows the raw 18.
		ponerBarra(R.id.TextViewProfAciRes, R.id.ProgressBarProfAc, ResumenData.getAciertosCompresion(), totalOsc);
		ponerBarra(R.id.TextViewProfErrExcRes, R.id.progressBarErrProfEsc, ResumenData.getErroresCompresionExceso(), totalOsc);
		ponerBarra(R.id.TextViewProfErrDefRes, R.id.ProgressBarErrProfDef, ResumenData.getErroresCompresionDefecto(), totalOsc);

		// The rate bars use the number of measured rates instead, so depth and rate bars are not
		// filled against the same total.
		int totalFrec = ResumenData.getNumFrecuencias();
		ponerBarra(R.id.TextViewFrecAciRes, R.id.ProgressBarFrecAc, ResumenData.getAciertosFrecuencia(), totalFrec);
		ponerBarra(R.id.TextViewFrecErrExcRes, R.id.ProgressBarErrFrecExc, ResumenData.getErroresFrecuenciaExceso(), totalFrec);
		ponerBarra(R.id.TextViewFrecErrDefRes, R.id.ProgressBarErrFrecDef, ResumenData.getErroresFrecuenciaDefecto(), totalFrec);

		findViewById(R.id.buttonLoginResumen).setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// Configuration and results are sent as one string separated by a newline; the
				// task reports its outcome back through handlerEnvio.
				String data = Configuracion.infoToString() + "\n" + ResumenData.infoToString();
				new Notificador.EnviarResultadosServidor(Resumen.this, handlerEnvio, data).execute();
			}
		});

		findViewById(R.id.buttonVolverResumen).setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// Only closes this screen; the stored results are left as they are.
				finish();
			}
		});
	}

	/** Respuesta del servidor de resultados: 1 registrado, 0 rechazado, 2 error de conexion. */
	Handler handlerEnvio = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			String info;
			// Any code other than 1 or 0, including 2, falls to the no-connection text; only that
			// message comes from string resources, while the other two are fixed Spanish text.
			switch (msg.what)
			{
				case 1:
					info = "Resultados registrados";
					break;
				case 0:
					info = "El servidor no ha aceptado los resultados";
					break;
				default:
					info = getString(R.string.errorSinConexion);
					break;
			}
			// The alert is built on this activity, so it appears over the summary screen.
			Notificador.crearDialogoAlerta(Resumen.this, info).show();
		}
	};

	/**
	 * Casts without checking, so each id passed in must name a TextView in activity_resumen.
	 */
	private void ponerTexto(int id, String texto)
	{
		((TextView) findViewById(id)).setText(texto);
	}

	/**
	 * Writes the count as text, then sets the bar's maximum before its progress, so the value is
	 * measured against the new total instead of being clamped to the previous maximum.
	 */
	private void ponerBarra(int idTexto, int idBarra, int valor, int total)
	{
		ponerTexto(idTexto, "" + valor);
		ProgressBar barra = (ProgressBar) findViewById(idBarra);
		barra.setMax(total);
		barra.setProgress(valor);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		getMenuInflater().inflate(R.menu.activity_resumen, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		// Only the help item is handled here; it tells Ayuda which help layout to show through the
		// layout extra.
		if (item.getItemId() == R.id.menu_help)
		{
			Intent intent = new Intent(this, Ayuda.class);
			intent.putExtra("layout", R.layout.activity_help_ventana_resumen);
			startActivity(intent);
			return true;
		}
		return super.onOptionsItemSelected(item);
	}
}

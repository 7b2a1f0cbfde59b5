/*
 * Configures a training session with two spinners, one for the target type (objetivo) and one for
 * the connectivity type. Rows in both spinners are drawn by MyAdapter as an icon plus text. When
 * either selection changes, guardarConfiguracion writes both spinner positions into Configuracion.
 * A change of objetivo first reloads the matching profile through ConfiguracionObjetivo and
 * Patron, and onResume reloads it again for the current position. Empezar starts Simulacion and
 * Configurar opens VentanaConfiguracionXml. Without a licence, the Configurar button and both
 * spinners lead to the Licence screen instead, and the time is set to "20".
 */
package com.alsavel.rcpcoachlicencia;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import com.alsavel.rcpcoachlicencia.beans.Patron;
import com.alsavel.rcpcoachlicencia.configuracion.Configuracion;
import com.alsavel.rcpcoachlicencia.configuracion.ConfiguracionObjetivo;
import com.alsavel.rcpcoachlicencia.util.Locales;

public class Entrenamiento extends Activity {
	private Spinner spinnerTipoObjetivo;
	private Spinner spinnerTipoConectividad;
	private String textoHeader;

	/**
	 * The spinner position is the index into the Tipo_Objetivo array and is also used as the
	 * profile type. The profile is loaded before the positions are saved.
	 */
	private AdapterView.OnItemSelectedListener onItemSelectedObjetivo =new AdapterView.OnItemSelectedListener() {

		@Override
		public void onItemSelected(AdapterView<?> parent, View view, int position,
				long id) {
			cargarPerfil(position);
			guardarConfiguracion();
			Log.i("Configuracion Spinner",Configuracion.infoToString());

		}
		@Override
		public void onNothingSelected(AdapterView<?> parent) {

		}
	};

	/**
	 * A connectivity change only saves the positions. It does not reload the profile.
	 */
	private AdapterView.OnItemSelectedListener onItemSelectedConectividad =new AdapterView.OnItemSelectedListener() {

		@Override
		public void onItemSelected(AdapterView<?> parent, View view, int position,
				long id) {
			guardarConfiguracion();
		}
		@Override
		public void onNothingSelected(AdapterView<?> parent) {

		}
	};

	/**
	 * Used only when there is no licence, replacing pulsarConfiguracion on the Configurar button.
	 * The "comprarLicencia" extra is set to "si".
	 */
	private View.OnClickListener pulsarSinLicencia=new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			Log.i("Iniciar","Ir a ventana licencia");
			Intent i = new Intent();
			i.setClass(Entrenamiento.this, Licence.class);
			i.putExtra("comprarLicencia","si");
			startActivity(i);
			
		}

	};
	
	/**
	 * Starts Licence only on ACTION_UP, so one tap opens the screen once. It returns true for
	 * every event, so the touch is consumed and the spinner never handles it, and its dropdown
	 * does not open.
	 */
	private View.OnTouchListener pulsarSinLicenciaTouch=new View.OnTouchListener() {

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			
			if(event.getAction() == MotionEvent.ACTION_UP){
				Log.i("Iniciar","Ir a ventana licencia");
				Intent i = new Intent();
				i.setClass(Entrenamiento.this, Licence.class);
				i.putExtra("comprarLicencia","si");
				startActivity(i);
			}
			return true;
		}
	};

	private View.OnClickListener pulsarEmpezar=new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			Log.i("Iniciar","Iniciando");
			Intent i = new Intent();
			i.setClass(Entrenamiento.this, Simulacion.class);
			startActivity(i);
			Log.i("Iniciar","Fin");
		}

	};

	private View.OnClickListener pulsarConfiguracion=new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			Intent i = new Intent();
			i.setClass(Entrenamiento.this, VentanaConfiguracionXml.class);
			startActivity(i);
			
			
		}

	};

	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Configuracion.setContext(this);
		String locale= Configuracion.getLocale();
		Log.i("LOCALE-CONF",locale);
		if(!locale.isEmpty())Locales.changeLocales(getBaseContext(), locale);
		
		setContentView(R.layout.activity_entrenamiento);
		// The local TextView below has the same name as this field, so this.textoHeader is used to
		// read the string.
		textoHeader=Entrenamiento.this.getString(R.string.entrenamiento);
		ViewGroup groupHeader=(ViewGroup) findViewById(R.id.header);
		TextView textoHeader=(TextView) groupHeader.findViewById(R.id.TextViewHeader);  
		textoHeader.setText(this.textoHeader);

		Button arranque=(Button) findViewById(R.id.btEmpezar);
		arranque.setOnClickListener(pulsarEmpezar);
		Button conf=(Button) findViewById(R.id.btConfigurar);
		conf.setOnClickListener(pulsarConfiguracion);
		
		ViewGroup groupFooter=(ViewGroup) findViewById(R.id.footer);
		TextView textoFooterRCP=(TextView) groupFooter.findViewById(R.id.TextViewFooterRCP);  
		int tipoRcp=Configuracion.getRCP();
		textoFooterRCP.setText((tipoRcp==Configuracion.RCP_SOLO_MANOS)?R.string.footer_solo_manos:R.string.footer_30_2);

		spinnerTipoObjetivo=(Spinner)findViewById(R.id.spinnerTipoObjetivo);
		spinnerTipoConectividad=(Spinner)findViewById(R.id.spinnerTipoConectividad);

		// Each row i shows arrayTipo[i] with the i-th icon. The icon order is lactante, ninho,
		// embarazada, adulto, so the Tipo_Objetivo array needs the same order and no more than
		// four entries, or getCustomView fails on the icon index.
		String[] arrayTipo = getResources().getStringArray(R.array.Tipo_Objetivo);
		MyAdapter adapterObj = new MyAdapter(Entrenamiento.this, android.R.layout.simple_spinner_item,arrayTipo,
				new int[]{R.drawable.lactantesmallblue,R.drawable.ninhosblue, R.drawable.embarazadablue,R.drawable.adultosblue });

		spinnerTipoObjetivo.setOnItemSelectedListener(onItemSelectedObjetivo);
		spinnerTipoObjetivo.setAdapter(adapterObj);


		// The connectivity rows use three icons, so Tipo_Conectividad is read with the same
		// pairing and has the same size limit.
		String[] arrayCon = getResources().getStringArray(R.array.Tipo_Conectividad);
		MyAdapter adapterCon = new MyAdapter(Entrenamiento.this, android.R.layout.simple_spinner_item,arrayCon,
				new int[]{R.drawable.feedback,R.drawable.nofeedback, R.drawable.competicion });
		spinnerTipoConectividad.setAdapter(adapterCon);
		spinnerTipoConectividad.setOnItemSelectedListener(onItemSelectedConectividad);
		// The saved positions are restored here and must be valid indexes into the two arrays. Any
		// onItemSelected callback this triggers writes the same positions back and, for objetivo,
		// loads the profile.
		spinnerTipoConectividad.setSelection(Configuracion.getTipoCon());
		spinnerTipoObjetivo.setSelection(Configuracion.getTipoObj());

		TextView textoFooter=(TextView) groupFooter.findViewById(R.id.TextFooter);  
		textoFooter.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String url = "http://www.footer-site.example";
				Intent i = new Intent(Intent.ACTION_VIEW);
				i.setData(Uri.parse(url));
				startActivity(i);
			}

		});
		
		//Sin licencia: configuracion bloqueada y tiempo limitado
		if(!Configuracion.getLicencia()){
			// These lines replace the click listener set earlier, so they must run after it. The
			// spinners keep their item listeners, but the touch listener keeps taps from reaching
			// them, so their selection stays at the restored value.
			conf.setOnClickListener(pulsarSinLicencia);
			spinnerTipoConectividad.setOnTouchListener(pulsarSinLicenciaTouch);
			spinnerTipoObjetivo.setOnTouchListener(pulsarSinLicenciaTouch);
			Configuracion.setTiempo("20");
		}
		
	}

	/**
	 * Each time the screen returns, Configuracion gets this activity as context again, and the
	 * profile is reloaded for the objetivo the spinner shows.
	 */
	@Override
	protected void onResume() {
		Configuracion.setContext(this);
		cargarPerfil(spinnerTipoObjetivo.getSelectedItemPosition());
		super.onResume();
	}

	/**
	 * Both positions are written on every change from either spinner, and the emergency flag is
	 * cleared each time.
	 */
	private void guardarConfiguracion(){
		int con=spinnerTipoConectividad.getSelectedItemPosition();
		int obj=spinnerTipoObjetivo.getSelectedItemPosition();
		Configuracion.setEmergencia(false);
		Configuracion.setTipoCon(con);
		Configuracion.setTipoObj(obj);

	}

	/**
	 * ConfiguracionObjetivo gets the context and the type before Patron.cargarPerfil runs. Here
	 * the flag is false, whereas Edad passes true.
	 */
	private void cargarPerfil(int tipo) {
		ConfiguracionObjetivo.setContext(this, tipo);
		Patron.cargarPerfil(tipo,false);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.activity_pre_arranque, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Same navigation as the other screens. Configuracion opens VentanaConfiguracionXml, and
		// help passes this screen's help layout. Unhandled items go to the superclass.
		Intent intent;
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
			intent.putExtra("layout", R.layout.activity_help_ventana_entrenamiento);
			startActivity(intent);
			break;


		case R.id.menu_configuracion:
			intent = new Intent(this, VentanaConfiguracionXml.class);
			startActivity(intent);
			break;
		default:
			return super.onOptionsItemSelected(item);

		}
		return true;


	}
	
	/**
	 * getView and getDropDownView both build their row with getCustomView, so the closed spinner
	 * and the dropdown look the same.
	 */
	public class MyAdapter extends ArrayAdapter<String> {

		/**
		 * The constructor replaces this initial array, so only the images passed in are shown.
		 */
		int[] arr_images = {R.drawable.lactantesmallblue,R.drawable.ninhosblue, R.drawable.embarazadablue,R.drawable.adultosblue };
		private String [] strings;

		public MyAdapter(Context context, int textViewResourceId,String [] objects, int[] images) {
			super(context, textViewResourceId, objects);
			strings=objects;
			arr_images=images;

		}

		@Override
		public View getDropDownView(int position, View convertView, ViewGroup parent) {
			return getCustomView(position, convertView, parent);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			return getCustomView(position, convertView, parent);
		}

		public View getCustomView(int position, View convertView, ViewGroup parent) {
			// getLayoutInflater is the enclosing activity's method, since this is an inner class.
			// A new row is inflated on every call, and convertView is not reused.
			View row = getLayoutInflater().inflate(R.layout.spinner_fila_icono_texto, parent, false);
			TextView label = (TextView) row.findViewById(R.id.spinner_fila_texto);
			label.setText(strings[position]);
			ImageView icon=(ImageView)row.findViewById(R.id.spinner_fila_icono);
			icon.setImageResource(arr_images[position]);
			return row;
		}

	}

}

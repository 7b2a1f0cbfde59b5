/*
 * Start screen of the app. onCreate applies the locale from the "locale" intent extra if present,
 * otherwise the stored one. It then shows the layout, starts ServiceBroadcasts if it is not
 * running and wires the buttons. On first run it also shows the legal-notice dialog and loads the
 * first-time profile. The buttons open Aprendizaje, Entrenamiento, Intervencion and Creditos,
 * switch the language by relaunching this screen, and toggle the RCP type stored in Configuracion.
 * A static count of live instances makes sure the service is stopped only when the last Inicio is
 * destroyed.
 */
package com.alsavel.rcpcoachlicencia;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.alsavel.rcpcoachlicencia.beans.Patron;
import com.alsavel.rcpcoachlicencia.configuracion.Configuracion;
import com.alsavel.rcpcoachlicencia.services.ServiceBroadcasts;
import com.alsavel.rcpcoachlicencia.util.Locales;
import com.alsavel.rcpcoachlicencia.util.Notificador;

/**
 * Pantalla de inicio, aqui se inicializa el servicio ServiceBroadcasts.
 *
 */
public class Inicio extends Activity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {

	private static final String TAG = "INICIO ACTIVITY";
	/**
	 * These two fields are reassigned on every call to crearDialogoPrimeraVez, so the accept
	 * button acts on the most recently built dialog and checkbox.
	 */
	private CheckBox aceptarTerminos;
	private Dialog dialogo_primeravez;
	// Pantallas Inicio creadas y aun no destruidas
	private static int instancias = 0;


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Configuracion.setContext(this);

		//Cargamos el locale
		Bundle bundle = getIntent().getExtras();
		// The extra is set by reloadActivity and takes priority over the stored locale. The stored
		// locale is applied only when it is not empty.
		if(bundle!=null&&bundle.containsKey("locale")){
			String locale = bundle.getString("locale");
			Log.i("LOCALE-BUNDLE",locale);
			Locales.changeLocales(getBaseContext(), locale);
		}else{
			String locale= Configuracion.getLocale();
			Log.i("LOCALE-CONF",locale);
			if(!locale.isEmpty())Locales.changeLocales(getBaseContext(), locale);
		}

		setContentView(R.layout.activity_inicio);
		// Pairs with the decrement in onDestroy. The count is static, so every live Inicio
		// instance shares it.
		instancias++;
		loadServices();
		loadListeners();

		// show() does not wait for the user, so cargarPerfilPrimeraVez runs while the dialog is
		// still open, whether or not the terms get accepted.
		if(Configuracion.getPrimeraVez()){
			// Diálogo de aviso legal
			crearDialogoPrimeraVez().show();
			Patron.cargarPerfilPrimeraVez(this);
		}
		
		
		ViewGroup groupFooter=(ViewGroup) findViewById(R.id.footer);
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

    	
	}

	private void loadListeners(){
		ToggleButton tbTipoRCP=(ToggleButton) findViewById(R.id.toggleButtonTipoRcp);
		// Any RCP type but RCP_SOLO_MANOS shows as checked. The state is set before the listener is
		// attached, so restoring it does not write RCP back.
		Log.i("CHECKED",Configuracion.getRCP()+" ,0");
		tbTipoRCP.setChecked(Configuracion.getRCP()!=Configuracion.RCP_SOLO_MANOS);
		tbTipoRCP.setOnCheckedChangeListener(this);
		//locale
		((Button)findViewById(R.id.btn_locale)).setOnClickListener(this);

		Button bcreditos = (Button)findViewById(R.id.buttonCreditos);
		bcreditos.setOnClickListener(this);
		Animation a =  AnimationUtils.loadAnimation(this, R.anim.animacion_inicio_boton_creditos);
		bcreditos.startAnimation(a);

		Button bOpcion1 = (Button)findViewById(R.id.btOpcion1);
		bOpcion1.setOnClickListener(this);
		bOpcion1.setAnimation(AnimationUtils.loadAnimation(this, R.anim.animacion_inicio_boton1));

		Button bOpcion2 = (Button)findViewById(R.id.btOpcion2);
		bOpcion2.setOnClickListener(this);
		bOpcion2.setAnimation(AnimationUtils.loadAnimation(this, R.anim.animacion_inicio_boton2));

		Button bAcceso = (Button)findViewById(R.id.btAcceso);
		bAcceso.setOnClickListener(this);
		bAcceso.setAnimation(AnimationUtils.loadAnimation(this, R.anim.animacion_inicio_boton3));

	}

	private void loadServices(){
		// Starts the service only if isRunning reports it stopped. This is called from onCreate
		// and after every button click.
		if (!ServiceBroadcasts.isRunning(this)){
			Log.i(TAG, "LoadServices");
			Intent service = new Intent(this, ServiceBroadcasts.class);
			startService(service);
		}
	}
	/**
	 * Called only from onDestroy, once the instance count reaches zero.
	 */
	private void stopServices(){
		if (ServiceBroadcasts.isRunning(this)){
			Log.i(TAG, "StopServices");
			Intent service = new Intent(this, ServiceBroadcasts.class);
			stopService(service);
		}
	}


	/*
	 * Crea el dialogo de aviso legal con la aceptacion de los terminos de uso
	 */
	private Dialog crearDialogoPrimeraVez() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		View view = this.getLayoutInflater().inflate(R.layout.dialog_primera_vez, null);
		Button b = (Button) view.findViewById(R.id.Dialog_primera_vez_aceptar);
		aceptarTerminos = (CheckBox) view.findViewById(R.id.checkBoxAceptoTerminos);
		// The checkbox shows the stored acceptance. Once the terms are accepted, it is disabled,
		// so reopening the dialog from the menu cannot uncheck it.
		aceptarTerminos.setChecked(Configuracion.getAceptarTerminos());
		if(Configuracion.getAceptarTerminos()) aceptarTerminos.setEnabled(false);
		
		ViewGroup groupHeader=(ViewGroup) view.findViewById(R.id.header);
		TextView textoHeader=(TextView) groupHeader.findViewById(R.id.TextViewHeader);  
		textoHeader.setText(getString(R.string.menu_aviso_legal));
		
		b.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				// Only a checked box closes the dialog and stores both flags. Otherwise an alert
				// is shown and the dialog stays open.
				if(aceptarTerminos.isChecked()){
					dialogo_primeravez.dismiss();
					Configuracion.setPrimeraVez(false);
					Configuracion.setAceptarTerminos(true);
				}else {
					Notificador.crearDialogoAlerta(Inicio.this, getString(R.string.dialogo_alertaTerminosUso)).show();
				}
			}

		});

		builder.setView(view);
		dialogo_primeravez = builder.create();
		// Cancelling the dialog without stored acceptance closes this screen. finalize is declared
		// to throw Throwable, which is why the whole block catches Throwable.
		dialogo_primeravez.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				try {
					if(!Configuracion.getAceptarTerminos()){
						Inicio.this.finalize();
						finish();
					}
				} catch (Throwable e) {
					e.printStackTrace();
				}
			}
		});
		return dialogo_primeravez;
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		// Leaving this screen stops the service. A recreated Inicio, as after a language switch or
		// the menu's inicio, is created before this one is destroyed, so the service is kept.
		if(--instancias==0) stopServices();
		super.onDestroy();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.activity_inicio, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		Intent intent;
		// Inicio itself restarts with FLAG_ACTIVITY_CLEAR_TOP. The legal-notice item builds a
		// fresh dialog each time. Help passes this screen's help layout, and unhandled items go to
		// the superclass.
		switch(item.getItemId())
		{
		case R.id.menu_inicio:
			intent = new Intent(this, Inicio.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
			break;

		case R.id.menu_aviso_legal:
			crearDialogoPrimeraVez().show();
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
			intent.putExtra("layout", R.layout.activity_help_ventana_inicio);
			startActivity(intent);
			break;

		default:
			return super.onOptionsItemSelected(item);
		}
    	return true;
	}


	@Override
	public void onClick(View v) {
		// The four navigation buttons start their screen with a fade in and fade out.
		switch (v.getId()){
			case R.id.btOpcion1:
				startActivity(new Intent(this,Aprendizaje.class));
				overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
				break;
			case R.id.btOpcion2:
				startActivity(new Intent(this,Entrenamiento.class));
				overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
				break;
			case R.id.btAcceso:
				startActivity(new Intent(this,Intervencion.class));
				overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
				break;
			case R.id.buttonCreditos:
				startActivity(new Intent(this,Creditos.class));
				overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
				break;
			case R.id.btn_locale:
				// The current language decides the switch. For "es" the screen reloads in "en",
				// and any other value reloads in "es", so a device showing "fr" goes to Spanish.
				String lang= getBaseContext().getResources().getConfiguration().locale.getLanguage();
				if(lang.contentEquals("es")){
					reloadActivity("en");
				}else{
					reloadActivity("es");
				}
				break;
		}
		// Runs after every click, so a stopped service is started again whichever button was
		// pressed.
		loadServices();
	}

	/**
	 * The locale is stored for the other screens and also passed as an extra, so the new Inicio
	 * applies it first in its onCreate. The new instance is started before this one finishes.
	 */
	private void reloadActivity(String locale){
		Configuracion.setLocale(locale);
		Intent intent = new Intent(this, Inicio.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.putExtra("locale", locale);
		startActivity(intent);
		overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
		finish();
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Checked stores RCP_30_2 and unchecked stores RCP_SOLO_MANOS. Edad and Entrenamiento read
		// this value to pick their footer text.
		switch (buttonView.getId()){
			case R.id.toggleButtonTipoRcp:
				if(isChecked)Configuracion.setRCP(Configuracion.RCP_30_2);
				else Configuracion.setRCP(Configuracion.RCP_SOLO_MANOS);
				break;
		}
	}

}

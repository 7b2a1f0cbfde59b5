/*
 * Gates entry to the app behind a licence check. On a normal start it plays a header and footer
 * intro and then validates; when launched with the extra comprarLicencia equal to "si" it
 * validates at once. procedimiento is the single dispatcher: it shows one of three panels through
 * visibilities, starts a background validation from Notificador, or opens Inicio and finishes.
 * Those validations report back through handlerValidation: msg.what 0 stores the licence as valid
 * and launches the app, and any other code stores it as invalid, shows a message and falls back to
 * METER_LICENCIA. The buy button opens PagoActivity for a result, and PAY_OK starts the IMEI/email
 * check. vaux remembers the last touched or focused view so the keyboard can be hidden when no
 * view is at hand.
 */
package com.alsavel.rcpcoachlicencia;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alsavel.rcpcoachlicencia.configuracion.Configuracion;
import com.alsavel.rcpcoachlicencia.libs.Conectividad;
import com.alsavel.rcpcoachlicencia.util.Locales;
import com.alsavel.rcpcoachlicencia.util.Notificador;

public class Licence extends Activity implements View.OnClickListener {

	private static final String TAG = "PAYPAL";
	/**
	 * True on a normal start and false when opened to buy a licence; besides choosing the intro
	 * animation, it makes METER_LICENCIA open Inicio instead of showing the licence-entry panel.
	 */
	private boolean estadoInicio;

	/**
	 * Step codes for procedimiento; LOADING_LICENCIA and LOADING_LICENCIA_SIMPLE are also compared
	 * with msg.arg1 in handlerValidation to pick the failure message.
	 */
	public static final int LANZAR_APLICACION = 0;
	public static final int METER_LICENCIA = 1;
	public static final int NO_INTERNET = 2;
	public static final int ERROR = 3;
	public static final int LOADING_LICENCIA = 4;
	public static final int LOADING_LICENCIA_SIMPLE = 5;
	public static final int LOADING_LICENCIA_CHECK_IMEI_EMAIL = 6;


	/**
	 * Result codes set by PagoActivity; they differ from Activity.RESULT_OK (-1) and
	 * RESULT_CANCELED (0), so onActivityResult can tell them apart.
	 */
	public static final int PAY_OK = 10;
	public static final int PAY_NO = 11;

	/**
	 * Identifies the PagoActivity result in onActivityResult.
	 */
	private static final int REQUEST_CODE = 101;

	private LinearLayout llpaypalNoInternet;
	private LinearLayout llpaypalLicencia;
	private LinearLayout lllicenceLoading;
	private RelativeLayout headerLayout;
	private RelativeLayout footerLayout;

	/**
	 * Fallback target for ocultarTeclado(null), updated by touches, the Enter key and focus
	 * changes on the licence field.
	 */
	private View vaux;

	/**
	 * Hides the keyboard when the background is touched; returning false leaves the touch
	 * unconsumed so normal handling continues.
	 */
	View.OnTouchListener onTouch = new View.OnTouchListener() {
		@Override
		public boolean onTouch(View v, MotionEvent event) {

			ocultarTeclado(v);
			vaux=v;
			return false;
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);


		// Set before reading the locale and the licence flag, which are read through
		// Configuracion.
		Configuracion.setContext(this);

		//Obtencion de Locale almacenado en configuracion
		String locale = Configuracion.getLocale();
		Log.i("LOCALE-CONF", locale);


        // An empty stored locale keeps the system one; the change is made before setContentView so
        // the layout is inflated after it.
        if (!locale.isEmpty()) {
            Locales.changeLocales(getBaseContext(), locale);
        }



        setContentView(R.layout.activity_licence);                    //XML
		llpaypalNoInternet = (LinearLayout)findViewById(R.id.linearLayoutPaypalNoInternet);
		llpaypalLicencia = (LinearLayout)findViewById(R.id.linearLayoutPaypalLicencia);
		lllicenceLoading = (LinearLayout)findViewById(R.id.linearLayoutLicenceLoading);




		estadoInicio = true;
		Intent intentPadre = this.getIntent();
		if(null!=intentPadre){

			// getStringExtra is checked for null before equals, so a missing extra keeps the
			// normal start.
			if(intentPadre.getStringExtra("comprarLicencia")!=null && intentPadre.getStringExtra("comprarLicencia").equals("si")){
				estadoInicio = false;
			}
		}

		Button button = (Button)findViewById(R.id.btn_validar_licencia_aceptar);
		button.setOnClickListener(this);

		button = (Button)findViewById(R.id.btn_validar_licencia_comprar);
		button.setOnClickListener(this);

		button = (Button)findViewById(R.id.btn_no_internet_aceptar);
		button.setOnClickListener(this);

		RelativeLayout parent = (RelativeLayout) findViewById(R.id.parent_layout);
		parent.setOnTouchListener(onTouch);

		findViewById(R.id.container_inside_scroll).setOnTouchListener(onTouch);




		final EditText licenceEditText = (EditText) findViewById(R.id.editTextLicencia);
		licenceEditText.setOnKeyListener(new View.OnKeyListener() {
			public boolean onKey(View v, int keyCode, KeyEvent event)
			{
				// Only ACTION_DOWN is handled, so one Enter press validates once; returning true
				// consumes Enter so no newline reaches the field.
				if(event.getAction() == KeyEvent.ACTION_DOWN)
					switch (keyCode)
					{
						case KeyEvent.KEYCODE_ENTER:
							Configuracion.setNumLicencia(licenceEditText.getText().toString());
							procedimiento(LOADING_LICENCIA);
							ocultarTeclado(v);
                            vaux=v;
							return true;
						default:
							break;
					}
				return false;
			}
		});



		// Only the header animation's end starts validation; the footer listener just hides the
		// footer, so the intro plays fully before any panel changes.
		if(estadoInicio){

			headerLayout = (RelativeLayout) findViewById(R.id.layoutHeaderAnim);

			footerLayout = (RelativeLayout) findViewById(R.id.layoutFooterAnim);

			headerLayout.setVisibility(RelativeLayout.VISIBLE);
			footerLayout.setVisibility(RelativeLayout.VISIBLE);

			Animation myAnimation = AnimationUtils.loadAnimation(this, R.anim.animacion_inicio_layout_cabecera);
			headerLayout.setAnimation(myAnimation);

			Animation footerAnimation = AnimationUtils.loadAnimation(this, R.anim.animacion_inicio_layout_footer);
			footerLayout.setAnimation(footerAnimation);

			myAnimation.setAnimationListener(new Animation.AnimationListener() {
				@Override
				public void onAnimationStart(Animation animation) {
				}

				@Override
				public void onAnimationRepeat(Animation animation) {

				}

				@Override
				public void onAnimationEnd(Animation animation) {
					headerLayout.setVisibility(RelativeLayout.GONE);

					Animation a = new TranslateAnimation(1000,1000,1000,1000);
					a.setDuration(1);
					headerLayout.requestLayout();
					headerLayout.startAnimation(a);

					validation();
				}
			});

			footerAnimation.setAnimationListener(new Animation.AnimationListener() {
				@Override
				public void onAnimationStart(Animation animation) {
				}

				@Override
				public void onAnimationRepeat(Animation animation) {

				}

				@Override
				public void onAnimationEnd(Animation animation) {

					Animation b = new TranslateAnimation(1000, 1000, 1000, 1000);
					b.setDuration(1);
					footerLayout.setVisibility(RelativeLayout.GONE);
					footerLayout.requestLayout();
					footerLayout.startAnimation(b);



				}
			});

		}else{
			validation();
		}

		// 0 is passed where a view id is expected; when no view matches, the exception is
		// swallowed inside visibilities, leaving all three panels hidden.
		visibilities(LANZAR_APLICACION);

	}

	private void procedimiento(int proc){

		// Any step other than NO_INTERNET is redirected to NO_INTERNET when offline with no stored
		// licence; for example, offline with getLicencia() false, LOADING_LICENCIA ends on the
		// no-internet panel. Excluding NO_INTERNET stops the recursion.
		if(proc != NO_INTERNET && !Conectividad.checkConex(getApplicationContext())&& !Configuracion.getLicencia()){
			procedimiento(NO_INTERNET);
		}else{

			switch (proc){
				case LANZAR_APLICACION:
					Log.i(TAG,"Lanzar_aplicacion");
					Intent intent = new Intent(Licence.this, Inicio.class);
					// CLEAR_TOP plus finish() means Licence is no longer on the back stack once
					// Inicio is shown.
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(intent);
					overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
					finish();
					break;
				case METER_LICENCIA:
					// On a normal start, falling back to licence entry still opens Inicio, so a
					// failed validation there ends in the app rather than in the entry panel.
					if(estadoInicio){
						intent = new Intent(Licence.this, Inicio.class);
						intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						startActivity(intent);
						overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
						finish();
					}else{
						Log.i(TAG,"Put licence");
						visibilities(R.id.linearLayoutPaypalLicencia);
                        EditText licenciaET = (EditText) findViewById(R.id.editTextLicencia);
                        // Saves the typed licence when the field loses focus, skipping empty text;
                        // each METER_LICENCIA replaces this listener with a new one.
                        licenciaET.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                            @Override
                            public void onFocusChange(View v, boolean hasFocus) {
                                vaux = v;
                                if (!hasFocus) {
                                    String licencia = ((EditText) v).getText().toString();
                                    if(!licencia.isEmpty()){
                                        Configuracion.setNumLicencia(licencia);
                                    }
                                }
                            }
                        });
					}
					break;
				case NO_INTERNET:
					Log.i(TAG,"No_internet");
					visibilities(R.id.linearLayoutPaypalNoInternet);
					// Passing null makes ocultarTeclado use vaux, because no view is at hand here.
					ocultarTeclado(null);
					clearInfo();
					break;
				case ERROR:
					Log.i(TAG,"Error");
					break;
				case LOADING_LICENCIA:
					EditText editText = (EditText) findViewById(R.id.editTextLicencia);
					String text = editText.getText().toString();
					// Whitespace-only input shakes the field instead of validating; non-empty
					// input is stored untrimmed.
					if (!text.trim().isEmpty()) {
						Configuracion.setNumLicencia(text);
						Log.i(TAG, "Loading licence...");
						visibilities(R.id.linearLayoutLicenceLoading);
						// The outcome arrives asynchronously in handlerValidation.
						new Notificador.ValidacionLicenciaLimpio(this, handlerValidation, Configuracion.getNumLicencia()).execute();
					}else{
						Animation shake = AnimationUtils.loadAnimation(this,R.anim.rock_animation);
						editText.startAnimation(shake);
					}
					break;
				case LOADING_LICENCIA_SIMPLE:
					Log.i(TAG,"Loading simple licence");
					visibilities(R.id.linearLayoutLicenceLoading);
					new Notificador.ValidacionLicenciaSimpleLimpio(this,handlerValidation).execute();
					break;
				case LOADING_LICENCIA_CHECK_IMEI_EMAIL:
					Log.i(TAG, "Loading check imei email");
					visibilities(R.id.linearLayoutLicenceLoading);
					new Notificador.ValidacionLicenciaImeiEmail(Licence.this,handlerValidation).execute();
					break;
			}

		}
	}

	 /**
	  * Created without a Looper, so messages are handled on the thread that builds the activity,
	  * where the views can be touched. Codes 2 to 5 append the contact string to their message; an
	  * unknown code shows "Error" without changing the stored licence flag.
	  */
	 Handler handlerValidation = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			String info = "";


			String correo = getString(R.string.dialogo_validar_licencia_contacto);
			switch(msg.what) {

				case 0:
					// Hides the scroll container before Inicio opens.
					findViewById(R.id.container_inside_scroll).setVisibility(LinearLayout.GONE);
					Configuracion.setLicencia(true);
					procedimiento(LANZAR_APLICACION);

					break;
				case 1:
					switch (msg.arg1){
						case LOADING_LICENCIA:
							Configuracion.setLicencia(false);

							info=getString(R.string.dialogo_validar_licencia_no);
							break;
						case LOADING_LICENCIA_SIMPLE:
							Configuracion.setLicencia(false);
							info=getString(R.string.dialogo_validar_licencia_simple_no);
							break;
						default:
							Configuracion.setLicencia(false);
							info=getString(R.string.dialogo_validar_licencia_no);
					}
					break;
				case 2:
					Configuracion.setLicencia(false);
					info=getString(R.string.dialogo_validar_licencia_error)+" "+correo;
					break;
				case 3:
					Configuracion.setLicencia(false);
					info=getString(R.string.dialogo_validar_licencia_caducada)+" "+correo;
					break;
				case 4:
					Configuracion.setLicencia(false);
					info=getString(R.string.dialogo_validar_licencia_revocada)+" "+correo;
					break;
				case 5:
					Configuracion.setLicencia(false);
					info=getString(R.string.dialogo_validar_licencia_llena)+" "+correo;
					break;
				default:
					info = "Error";
					break;
			}
			// On failure the keyboard is hidden via vaux, the message is shown, and licence entry
			// follows.
			if(msg.what != 0){
				ocultarTeclado(null);
			}

			showInfo(info);
			if(msg.what!=0){
				procedimiento(METER_LICENCIA);
			}
		}
	};

	/**
	 * Online, it always runs the simple check; offline, the stored flag decides, so a previously
	 * validated licence opens the app with no network.
	 */
	private void validation(){

		if(Conectividad.checkConex(getApplicationContext())){
			procedimiento(LOADING_LICENCIA_SIMPLE);
		}else{
			if(!Configuracion.getLicencia()){
				procedimiento(NO_INTERNET);
			} else{
				procedimiento(LANZAR_APLICACION);
			}
		}
	}


	/**
	 * Hides all three panels, then shows the given view; exceptions are swallowed, so an id with
	 * no matching view just leaves everything hidden.
	 */
	private void visibilities(int layout){
		llpaypalNoInternet.setVisibility(LinearLayout.GONE);
		llpaypalLicencia.setVisibility(LinearLayout.GONE);
		lllicenceLoading.setVisibility(LinearLayout.GONE);

		try{
			findViewById(layout).setVisibility(LinearLayout.VISIBLE);
		}catch (Exception e){

		}
	}

	private void showInfo(String info){
		// Reuses visibilities to hide the panels and show the message view at the same time.
		visibilities(R.id.licenceInfo);
		View v = findViewById(R.id.imageAlerta);
		if(v!=null){
			v.setVisibility(LinearLayout.VISIBLE);
		}
		TextView textViewinfo = (TextView)findViewById(R.id.licenceInfo);
		textViewinfo.setText(info);
	}

	/**
	 * The alert image may be absent from the layout, hence the null check.
	 */
	private void clearInfo(){
		View v = findViewById(R.id.imageAlerta);
		if(v != null){
			v.setVisibility(View.GONE);
		}
		((TextView)findViewById(R.id.licenceInfo)).setText("");
	}

	@Override
	public void onClick(View v) {
		// Runs before any action so a previous message never stays next to a new step.
		clearInfo();
		int id = v.getId();
		Log.i(TAG,"Id button click:"+ id);
		
		switch(id){
			case R.id.btn_no_internet_aceptar:
					// The no-internet panel has no retry; accepting closes the activity.
					finish();
				break;
			case R.id.btn_validar_licencia_aceptar:
				procedimiento(LOADING_LICENCIA);
				break;
			case R.id.btn_validar_licencia_comprar:

				Intent intent = new Intent(Licence.this, PagoActivity.class);
				// The outcome comes back through onActivityResult with REQUEST_CODE.
				startActivityForResult(intent, REQUEST_CODE);
				break;

		}

		ocultarTeclado(v);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == REQUEST_CODE) {
			// Only PAY_OK starts a check; PAY_NO, RESULT_CANCELED (back pressed in PagoActivity)
			// and RESULT_OK leave the screen as it is.
			switch (resultCode){
				case Licence.PAY_OK:
					Log.i(TAG, "PAY_OK");
					procedimiento(LOADING_LICENCIA_CHECK_IMEI_EMAIL);
					break;
				case Activity.RESULT_CANCELED:
					Log.i(TAG, "CANCELLED");
					break;
				case Activity.RESULT_OK:
					Log.i(TAG, "OK");
					break;
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}


	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean salir=true;


		if (keyCode == KeyEvent.KEYCODE_BACK ) {

			// On the no-internet panel, Back keeps its default behaviour and closes the activity.
			if(llpaypalNoInternet.getVisibility() == LinearLayout.VISIBLE){

				return super.onKeyDown(keyCode, event);
			}else{

				// When the entry panel is hidden (loading or a message showing), Back returns to
				// licence entry and is consumed because salir stays true.
				if(llpaypalLicencia.getVisibility() == LinearLayout.GONE){

					clearInfo();
					procedimiento(METER_LICENCIA);
				}else{
                    salir=super.onKeyDown(keyCode, event);
                }
				
			}
		}else{
            salir= super.onKeyDown(keyCode, event);
        }

        return salir;
	}



	/**
	 * Uses v if given, otherwise vaux; when both are null nothing happens.
	 */
	private void ocultarTeclado(View v){
		InputMethodManager teclado;

		if(v==null && vaux != null){
			teclado = (InputMethodManager)getSystemService(this.INPUT_METHOD_SERVICE);
			teclado.hideSoftInputFromWindow(vaux.getWindowToken(), 0);
		}else if(v!=null){
			teclado = (InputMethodManager)getSystemService(this.INPUT_METHOD_SERVICE);
			teclado.hideSoftInputFromWindow(v.getWindowToken(), 0);
		}



	}

	@Override
	protected void onDestroy() {
		// Only the IMEI/email validation is stopped when the activity is destroyed.
		Notificador.ValidacionLicenciaImeiEmail.stop();
		super.onDestroy();
	}
}

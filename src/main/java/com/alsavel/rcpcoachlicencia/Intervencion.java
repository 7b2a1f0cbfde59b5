/*
 * Runs the emergency-intervention screen. Buttons play a sound clip and open dialogs with step
 * images, start the age screen, or offer a call to the emergency number. Network and GPS listeners
 * store each fix and send the better ones to Tasks for reverse geocoding. The reply comes back
 * through handlerGeocode, which stores the address and country code and then reloads the map in
 * the location dialog. Location updates are registered in onResume and removed in onPause. The
 * dialog's views are fields that stay null until crearDialogoUbicacion builds them, so every
 * update method checks them for null first.
 */
package com.alsavel.rcpcoachlicencia;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.content.Intent;
import android.content.res.XmlResourceParser;
import android.graphics.Color;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.alsavel.rcpcoachlicencia.configuracion.Configuracion;
import com.alsavel.rcpcoachlicencia.util.Locales;
import com.alsavel.rcpcoachlicencia.util.SoundManager;
import com.alsavel.rcpcoachlicencia.util.Tasks;
import com.alsavel.rcpcoachlicencia.util.location.LocationUtils;

import java.text.DecimalFormat;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;

public class Intervencion extends Activity {
	
	/**
	 * Shared by all the dialogs: each plays its clip when it opens and calls release on accept or
	 * cancel, and onDestroy releases it again.
	 */
	SoundManager soundManager;
	String textoHeader;
	LocationManager mLocationManager;
	/**
	 * The fix most recently sent for geocoding. Both listeners compare new fixes against it, and
	 * actualizarWebView centres the map on it.
	 */
	Location location;
	/**
	 * Latest fix from the network provider, kept even when it is not geocoded, so the dialog can
	 * show it when it is built later.
	 */
	Location locationNet;
	/**
	 * Latest fix from the GPS provider, kept in the same way as locationNet.
	 */
	Location locationGps;
	/**
	 * The pattern has no minimum integer digits and at most nine fraction digits. For example,
	 * 40.41677512345 formats as "40.416775123" and 0.5 formats as ".5".
	 */
	DecimalFormat myFormat = new DecimalFormat("###.#########");
	/**
	 * Taken from the location dialog each time that dialog is built, and null before then, which
	 * actualizarWebView checks.
	 */
	@SuppressLint("SetJavaScriptEnabled")
	WebView myWebView;
	LocationListener mLocationListenerRed;
	LocationListener mLocationListenerGPS;
	/**
	 * These views and the ones below come from the location dialog's layout and are rebound each
	 * time crearDialogoUbicacion runs.
	 */
	TextView tLatitudNetwork, tLongitudNetwork, tvGeocoder;
	ProgressBar pLatitudNetwork, pLongitudNetwork;
	TextView tLatitudGPS, tLongitudGPS;
	ProgressBar pLatitudGPS, pLongitudGPS;
	LinearLayout llnet, llgps;
	ToggleButton tbNetwork, tbGPS;
	protected Dialog dialogUbicacion;
	/**
	 * Formatted address from the last geocode reply. actualizarTextos writes it into tvGeocoder.
	 */
	String data;
	
	/** Handle the case of Geocode request **/
	private Handler handlerGeocode =new Handler(){

    	@Override
		 public void handleMessage(Message msg)
		    {
    		JSONObject obj = (JSONObject) msg.obj;
    		JSONObject jso;
			try 
			{
				JSONObject resultadoPrimero;
				JSONArray jsa, resultadoSegundo;
				/* Extraer información del objeto JSON */
				resultadoPrimero = obj.getJSONArray("results").getJSONObject(0);
				// Stored before actualizarTextos runs so the new address reaches the dialog if it
				// is open.
				data = resultadoPrimero.getString("formatted_address");
				actualizarTextos();
				jsa = resultadoPrimero.getJSONArray("address_components");
				for (int i = 0; i < jsa.length(); i++) {
					jso = jsa.getJSONObject(i);
					resultadoSegundo = jso.getJSONArray("types");
					// Only the first type is tested. For example, ["country","political"] matches,
					// while ["political","country"] does not.
					String buscar = resultadoSegundo.getString(0);
					if (buscar.contains("country")) {
						Log.i("JSON", jso.getString("short_name"));
						String shortname = jso.getString("short_name");
						// pulsarAlertar later passes this stored code to xmlGetSosNumber to choose
						// the number to call.
						Configuracion.setCountryCode(shortname);
						
					}
				}
			}
			catch (JSONException e) 
			{
				Log.w("JSON", e.toString());
				e.printStackTrace();
				
			}
			// Sits outside the try, so a failed parse still refreshes the map, provided location
			// and the WebView are set.
			actualizarWebView();
		 }
	};
	
	Location currentLocation = null;

    /** Called when the activity is first created. */
    @SuppressLint("SetJavaScriptEnabled")
	@Override
    public void onCreate(Bundle savedInstanceState) 
    {
        super.onCreate(savedInstanceState);
        // The context is set before any setting is read from Configuracion.
        Configuracion.setContext(this);
		String locale = Configuracion.getLocale();
		Log.i("LOCALE-CONF", locale);
		// The locale is applied before setContentView so the layout and string lookups use it. An
		// empty locale leaves the device locale in place.
		if (!locale.isEmpty()) {
			Locales.changeLocales(getBaseContext(), locale);
		}
        setContentView(R.layout.activity_intervencion);
        textoHeader=getString(R.string.intervencion_textoheader);
        soundManager = new SoundManager(this);
        /* Elementos de la vista cargada */
        ViewGroup groupHeader = (ViewGroup) findViewById(R.id.header);
		// This local TextView shadows the String field of the same name, so the next line reaches
		// the header text through this.textoHeader.
		TextView textoHeader = (TextView) groupHeader.findViewById(R.id.TextViewHeader);
		textoHeader.setText(this.textoHeader);

        /* Obtener el LocationManager */
    	mLocationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
    	
    	/* Listener para el proveedor de red */
        mLocationListenerRed = new LocationListener() {
          public void onLocationChanged(Location loc) {
        	locationNet=loc;
          	Log.i("LOCATION NET","Changed");
          	/* Codificar en caso de que la localización sea mejor */
          	if(LocationUtils.isBetterLocation(loc, location))
          		geoCoder(loc);
          	actualizarTextoNetwork();
          }
          public void onProviderDisabled(String provider) {
        	  Log.i("LOCATION NET","Provider "+provider+" disabled");
          }
          public void onProviderEnabled(String provider) {
        	  Log.i("LOCATION NET","Provider "+provider+" enabled");
          }
          public void onStatusChanged(String provider, int status, Bundle extras) {
        	  Log.i("LOCATION NET","Provider "+provider+" status:"+status);
          }
        };
        
        /* Listener para el proveedor GPS */
        mLocationListenerGPS = new LocationListener() {
            public void onLocationChanged(Location loc) {
              locationGps=loc;
              Log.i("LOCATION GPS","Changed");
              /* Codificar en caso de que la localización sea mejor */
              if(LocationUtils.isBetterLocation(loc, location))
            	  geoCoder(loc);
              actualizarTextoGPS();
              
            }
            public void onProviderDisabled(String provider) {
            	Log.i("LOCATION GPS","Provider "+provider+" disabled");
            }
            public void onProviderEnabled(String provider) {
            	Log.i("LOCATION GPS","Provider "+provider+" enabled");
            }
            public void onStatusChanged(String provider, int status, Bundle extras) {
            	Log.i("LOCATION GPS","Provider "+provider+" status:"+status);
            }
          };
          
          /* BUSCAR LOS BOTONES , E INCORPORAR ELLISTENER PARA PONER LA IMAGEN Y LOS SONIDOS EN CADA CASO*/
  		Button bAsegurar=(Button)findViewById(R.id.button_ventana_acceso_asegurar);
  		Button bAlertar=(Button)findViewById(R.id.button_ventana_acceso_alertar);
  		Button bRespiracion=(Button)findViewById(R.id.button_ventana_acceso_respiracion);
  		Button bUbicacion=(Button)findViewById(R.id.button_ventana_acceso_ubicacion);
  		Button bConsciencia=(Button)findViewById(R.id.button_ventana_acceso_consciencia);
  		Button bSimulacion=(Button)findViewById(R.id.button_ventana_acceso_actuar);
  		
  		/* Asociar los listeners */
  		bAsegurar.setOnClickListener(pulsarAsegurar);
  		bAlertar.setOnClickListener(pulsarAlertar);
  		bRespiracion.setOnClickListener(pulsarRespiracion);
  		bUbicacion.setOnClickListener(pulsarUbicacion);
  		bConsciencia.setOnClickListener(pulsarConsciencia);
  		bSimulacion.setOnClickListener(pulsarActuar);
  		
  		
        ViewGroup groupFooter = (ViewGroup) findViewById(R.id.footer);
        TextView textoFooterRCP = (TextView) groupFooter.findViewById(R.id.TextViewFooterRCP);
        // RCP_SOLO_MANOS selects the hands-only footer; any other value shows 30:2.
        textoFooterRCP.setText(Configuracion.getRCP()==Configuracion.RCP_SOLO_MANOS ? R.string.footer_solo_manos : R.string.footer_30_2);
        TextView textoFooter = (TextView) groupFooter.findViewById(R.id.TextFooter);
        // Tapping the footer text opens the page in an external viewer through ACTION_VIEW.
        textoFooter.setOnClickListener(new View.OnClickListener() {
			 
			@Override
			public void onClick(View v) {
				String url = "http://www.vendor.example";
		        Intent i = new Intent(Intent.ACTION_VIEW);
		        i.setData(Uri.parse(url));
		        startActivity(i);
			}
		});
        
        /* Si no existe licencia, asociar todos los botones a la ventana de actuavilida de la licencia */
        if (!Configuracion.getLicencia()) {
        	bAlertar.setOnClickListener(pulsarSinLicencia);
        	bAsegurar.setOnClickListener(pulsarSinLicencia);
        	bConsciencia.setOnClickListener(pulsarSinLicencia);
        	bRespiracion.setOnClickListener(pulsarSinLicencia);
        	bSimulacion.setOnClickListener(pulsarSinLicencia);
        	bUbicacion.setOnClickListener(pulsarSinLicencia);
		}
    }
    
    /**
     * The dialog views stay null until crearDialogoUbicacion inflates them; fixes that arrive
     * earlier are stored and shown by actualizarTextos when the dialog is built.
     */
    private void actualizarTextoNetwork(){
    	// Without a network fix the progress bars stay visible and the texts are left as they are.
    	if(locationNet!=null)
    		{
    			if(tLatitudNetwork!=null)
    				tLatitudNetwork.setText(""+myFormat.format(locationNet.getLatitude()));
    			if(tLongitudNetwork!=null)
    				tLongitudNetwork.setText(""+myFormat.format(locationNet.getLongitude()));
    			if(pLatitudNetwork!=null)
    				pLatitudNetwork.setVisibility(View.GONE);
    			if(pLongitudNetwork!=null)
    				pLongitudNetwork.setVisibility(View.GONE);
    		}
    }
    
    /**
     * Same as actualizarTextoNetwork, but uses the GPS fix and the GPS views.
     */
    private void actualizarTextoGPS(){
    	if(locationGps!=null)
    		{
    			if(tLatitudGPS!=null)
    				tLatitudGPS.setText(""+myFormat.format(locationGps.getLatitude()));
    			if(tLongitudGPS!=null)
    				tLongitudGPS.setText(""+myFormat.format(locationGps.getLongitude()));
    			if(pLatitudGPS!=null)
    				pLatitudGPS.setVisibility(View.GONE);
    			if(pLongitudGPS!=null)
    				pLongitudGPS.setVisibility(View.GONE);
    		}
    }

    
	/**
	 * location is set before the request so that the reply handled in handlerGeocode, and the map
	 * it reloads, use this fix. The result arrives later through handlerGeocode.
	 */
	private void geoCoder(Location loca){
		location = loca;
		/**Codificar mediante Google, una llamada lanza un evento en el handlerGeocode*/
		Tasks.getJsonResponseLocation(handlerGeocode,loca.getLatitude(),loca.getLongitude());
	}
	/**
	 * Builds a static map image URL centred on location at zoom 14 and size 300x250, with a blue
	 * marker at the same point. For example, latitude 40.4168 and longitude -3.7038 give
	 * center=40.4168,-3.7038 and markers=color:blue|40.4168,-3.7038. The coordinates use plain
	 * double text, not myFormat.
	 */
	protected void actualizarWebView(){
		if(location!=null && myWebView!=null)
		{
			String url="http://maps.googleapis.com/maps/api/staticmap?center="+location.getLatitude()+","+location.getLongitude()+"&zoom=14&size=300x250&maptype=roadmap&sensor=false&markers=color:blue|"+location.getLatitude()+","+location.getLongitude();
			myWebView.setBackgroundColor(Color.parseColor("#00000000"));
			// The row is looked up in the activity's content view. Only when it is not GONE is it
			// toggled GONE then VISIBLE and the WebView made visible. A GONE row stays hidden
			// while the URL still loads.
			if(((TableRow)findViewById(R.id.tableRowMapWiev)).getVisibility()!=View.GONE){
				((TableRow)findViewById(R.id.tableRowMapWiev)).setVisibility(View.GONE);
				((TableRow)findViewById(R.id.tableRowMapWiev)).setVisibility(View.VISIBLE);
				myWebView.setVisibility(View.VISIBLE);
			}
			
			myWebView.getSettings().setJavaScriptEnabled(true);
			myWebView.loadUrl(url);
		}
	}
    @Override
    protected void onResume()
    {
    	// Registers the listeners on every resume, so providers switched on in the settings screen
    	// take effect on return, and the toggles are synced if the dialog exists.
    	actualizarListenersLocationProvider();
    	super.onResume();
    }
	
	
	/**OnclickListeners de los botones de la ventana **/
	private OnClickListener checkedChangue = new OnClickListener(){
		
		@Override
		public void onClick(View v) {
			showGpsOptions();
		}
		
	};
	
	
	
	/**
	 * Plays the clip and then opens the Edad screen.
	 */
	private OnClickListener pulsarActuar = new OnClickListener(){
		
		
		@Override
		public void onClick(View v) {
			soundManager.play(R.raw.rcp);
			Intent i = new Intent();
		  	i.setClass(Intervencion.this, Edad.class);
		  	startActivity(i);
		}
		
	};
    
	/***************VENTANA RESPIRACION*******************/
	private OnClickListener pulsarRespiracion = new OnClickListener(){
		private AlertDialog dialogoRespiracion;
		private ImageView imageTop;
		
		@Override
		public void onClick(View v) {
			
			AlertDialog.Builder builder = new AlertDialog.Builder(Intervencion.this);
			// Obtenemos el inflater
			LayoutInflater inflater = getLayoutInflater();
			// Infla y establece la vista para el dialogo
			View view = inflater.inflate(R.layout.dialog_4botones_5imagenes, null);
			
			
			Button b = (Button) view.findViewById(R.id.dialog_imagen_aceptar);
			imageTop = (ImageView) view.findViewById(R.id.imageView_dialog);
			imageTop.setImageResource(R.drawable.foto19);
			ImageView imageBottom = (ImageView) view.findViewById(R.id.imageView_dialog2);
			imageBottom.setVisibility(View.GONE);

			Button bl = (Button) view.findViewById(R.id.buttonLactante);
			bl.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					imageTop.setImageResource(R.drawable.foto02);
				}
			});
			
			Button bn = (Button) view.findViewById(R.id.buttonNinho);
			bn.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					imageTop.setImageResource(R.drawable.foto06);
				}
			});
			
			Button be = (Button) view.findViewById(R.id.buttonEmbarazada);
			be.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					imageTop.setImageResource(R.drawable.foto10);
				}
			});
			
			Button ba = (Button) view.findViewById(R.id.buttonAdulto);
			ba.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					imageTop.setImageResource(R.drawable.foto19);
				}
			});
				
			
			soundManager.play(R.raw.respira);
			
			ViewGroup groupHeader = (ViewGroup) view.findViewById(R.id.header);
			TextView textoHeader = (TextView) groupHeader.findViewById(R.id.TextViewHeader);
			textoHeader.setText(getString(R.string.aprendizaje_textoRespiracion));
			
		    b.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// dialogoRespiracion is assigned below before the dialog is shown, so it is
					// set by the time this button can be pressed.
					dialogoRespiracion.dismiss();
					soundManager.release();
				}
		    });
			
			builder.setView(view);
			dialogoRespiracion=builder.create();
			// Back or an outside tap cancels without going through the accept button, so the sound
			// is released here as well.
			dialogoRespiracion.setOnCancelListener(new OnCancelListener() {
				
				@Override
				public void onCancel(DialogInterface dialog) {
					try{
						soundManager.release();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});
		    dialogoRespiracion.show();

			
		}
	};

	/***************VENTANA CONSCIENCIA*******************/
	private OnClickListener pulsarConsciencia = new OnClickListener(){
		private AlertDialog dialogoConsciencia;
		private ImageView imageTop;
		@Override
		public void onClick(View v) {
			
			AlertDialog.Builder builder = new AlertDialog.Builder(Intervencion.this);
			// Obtenemos el inflater
			LayoutInflater inflater = getLayoutInflater();
			// Infla y establece la vista para el dialogo
			View view = inflater.inflate(R.layout.dialog_4botones_5imagenes, null);

			
			Button b = (Button) view.findViewById(R.id.dialog_imagen_aceptar);
			imageTop = (ImageView) view.findViewById(R.id.imageView_dialog);
			imageTop.setImageResource(R.drawable.foto18);
			TextView textoExtra = (TextView) view.findViewById(R.id.textViewExtra);
			textoExtra.setText(getString(R.string.aprendizaje_textoNoResponde));
			
			ImageView imageBottom = (ImageView) view.findViewById(R.id.imageView_dialog2);
			imageBottom.setImageResource(R.drawable.foto16);
			
			Button bl = (Button) view.findViewById(R.id.buttonLactante);
			bl.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					imageTop.setImageResource(R.drawable.foto01);
				}
			});
			
			Button bn = (Button) view.findViewById(R.id.buttonNinho);
			bn.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					imageTop.setImageResource(R.drawable.foto05);
				}
			});
			
			Button be = (Button) view.findViewById(R.id.buttonEmbarazada);
			be.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					imageTop.setImageResource(R.drawable.foto09);
				}
			});

			Button ba = (Button) view.findViewById(R.id.buttonAdulto);
			ba.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					imageTop.setImageResource(R.drawable.foto18);
				}
			});

			
			soundManager.play(R.raw.consciente);
			ViewGroup groupHeader = (ViewGroup) view.findViewById(R.id.header);
			TextView textoHeader = (TextView) groupHeader.findViewById(R.id.TextViewHeader);
			textoHeader.setText(getString(R.string.aprendizaje_textoConsciencia));
			
		    b.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					dialogoConsciencia.dismiss();
					soundManager.release();
				}
		    });
			
			builder.setView(view);
			dialogoConsciencia=builder.create();
			dialogoConsciencia.setOnCancelListener(new OnCancelListener() {
				
				@Override
				public void onCancel(DialogInterface dialog) {
					try{
						soundManager.release();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});
		    dialogoConsciencia.show();
			
			
		}
			
	};
	
	/***************VENTANA UBICACION*****************/
	private OnClickListener pulsarUbicacion = new OnClickListener(){
		
		
		@Override
		public void onClick(View v) {
			dialogUbicacion = crearDialogoUbicacion();
			dialogUbicacion.show();
			
		}
		
	};
    
	/*************VENTANA ASEGURAR****************/
	private OnClickListener pulsarAsegurar = new OnClickListener(){
		private AlertDialog dialogoAsegurar;
		
		@Override
		public void onClick(View v) {
			
			
			AlertDialog.Builder builder = new AlertDialog.Builder(Intervencion.this);
			// Obtenemos el inflater
			LayoutInflater inflater = getLayoutInflater();
			// Infla y establece la vista para el dialogo
			View view = inflater.inflate(R.layout.dialog_imagen, null);

			
			Button b = (Button) view.findViewById(R.id.dialog_imagen_aceptar);
			ImageView image = (ImageView) view.findViewById(R.id.imageView_dialog);
			image.setImageResource(R.drawable.foto15);
				
			soundManager.play(R.raw.asegurar);
			
			ViewGroup groupHeader = (ViewGroup) view.findViewById(R.id.header);
			TextView textoHeader = (TextView) groupHeader.findViewById(R.id.TextViewHeader);
			textoHeader.setText(getString(R.string.aprendizaje_textoAsegura));
			
		    b.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					dialogoAsegurar.dismiss();
					soundManager.release();
				}
		    });
			
			builder.setView(view);
			dialogoAsegurar=builder.create();
			dialogoAsegurar.setOnCancelListener(new OnCancelListener() {
				
				@Override
				public void onCancel(DialogInterface dialog) {
					try{
						soundManager.release();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});
		    dialogoAsegurar.show();
			
		}
		
	};
	
	
	/***************VENTANA ALERTAR*******************/
	private OnClickListener pulsarAlertar = new OnClickListener(){
		
		@Override
		public void onClick(View v) {
			
			soundManager.play(R.raw.llama112);
			/* SI HAY UN NUMERO SOS PARA UN PAIS, LLAMAR */
			String numeroTlf=xmlGetSosNumber(Configuracion.getCountryCode());
			if(!"".equals(numeroTlf))
				llamar(numeroTlf);
			else
				Toast.makeText(getBaseContext(), "No hay número de contacto", Toast.LENGTH_SHORT).show();
			
			
		}

	};
	
	/**
	 * Walks the isocodes XML resource and, for each tag named isocode in any letter case that has
	 * attributes and a code equal to the argument, takes its sos value, so a later match replaces
	 * an earlier one. An unknown code returns "112". An exception stops the walk and returns
	 * whatever value was found so far. A null code makes contentEquals throw, which yields "112".
	 */
	private String xmlGetSosNumber(String code)
	{
		String pais="";
		String sos="112"; 
		int evento;
		XmlResourceParser xrp = getResources().getXml(R.xml.isocodes);
		try
        {
            evento = xrp.getEventType();
            while (evento != XmlPullParser.END_DOCUMENT)
            {
                switch (evento)
                {
                	case XmlPullParser.START_TAG:
                	{
                		if (xrp.getName().toUpperCase().contentEquals("ISOCODE"))
                		{
                			if(xrp.getAttributeCount()>0)
                			{
                				if (xrp.getAttributeValue(null, "code").contentEquals(code))
                                {
                                	pais=xrp.getAttributeValue(null, "country");
                                	// pais is built only for the log line. The returned value is
                                	// sos.
                                	pais+=", "+xrp.getAttributeValue(null, "code");
                                	pais+=", "+xrp.getAttributeValue(null, "sos");
                                    Log.i("XML",pais);
                                    sos=xrp.getAttributeValue(null, "sos");
                                }
                            }
                		}
                		break;
                	}
                }
                // The parser is advanced in every case, including non-tag events, so the loop
                // reaches END_DOCUMENT.
                evento = xrp.next();
            }
        }
    	catch (Exception ex)
        {
           	ex.printStackTrace();
        }
		// Closed after the try, so the parser is also closed when parsing failed.
		xrp.close();
		return sos;
		
	}

	/**
	 * Opens the licence screen with the comprarLicencia extra set to "si".
	 */
	private OnClickListener pulsarSinLicencia = new OnClickListener(){
		
		
		@Override
		public void onClick(View v) {
			Log.i("Iniciar","Ir a ventana licencia");
			Intent i1 = new Intent();
			i1.setClass(Intervencion.this, Licence.class);
			/* Marcar para comprar la licencia */
			i1.putExtra("comprarLicencia", "si");
			startActivity(i1);
		}
	};
	
	
	
	/**
	 * Asks for confirmation before calling. setCancelable(false) keeps back and outside taps from
	 * dismissing it, so the user must choose yes or no.
	 */
	private void llamar(String numero){
		AlertDialog.Builder alertDialog=new AlertDialog.Builder(this);
		String message= getString(R.string.mensajellamada) + " "+ numero +"?";
		String title= getString(R.string.titulollamada) + " "+ numero +"...";
		
		alertDialog.setMessage(message);
		alertDialog.setTitle(title);
		
		alertDialog.setCancelable(false);
		
		/* Botón para realizar la llamada **/
		alertDialog.setPositiveButton(R.string.sillamada, new DialogInterface.OnClickListener() {
			        public void onClick(DialogInterface dialog, int which) {
			            try {
			                // The URI is the R.string.telllamada text followed by the trimmed
			                // number. ACTION_CALL then dials it directly rather than opening the
			                // dialer.
			                String number = getText(R.string.telllamada) +numero.trim(); 
			                Toast.makeText(getApplicationContext(), getText(R.string.llamandoal) + numero.trim(), Toast.LENGTH_LONG).show();
			                						
			                Intent callIntent = new Intent(Intent.ACTION_CALL, Uri.parse(number));
			                Log.i("LLAMANDO",""+number);
			                startActivity(callIntent);
			            }
			            catch (Exception e){
			                e.printStackTrace();
			                Toast.makeText(getApplicationContext(), R.string.nosehapodidollamada + " | " + e.getMessage().toString(), Toast.LENGTH_LONG).show();
			            }
			        }
				});
		/* Botón cancelar */
		alertDialog.setNegativeButton(R.string.nollamada, new DialogInterface.OnClickListener() {
			        public void onClick(DialogInterface dialog, int which) {
			                Toast.makeText(getApplicationContext(), R.string.canceladallamada, Toast.LENGTH_LONG).show();
			        }
			});
		
		alertDialog.setOnCancelListener(new OnCancelListener() {
			
			@Override
			public void onCancel(DialogInterface dialog) {
				try{
					soundManager.release();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		
		alertDialog.show();
		

	}
	
	
	/**
	 * Opens the system location-source settings. onResume re-registers the listeners when the user
	 * returns.
	 */
	private void showGpsOptions() {
		Intent gpsOptionsIntent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
		startActivity(gpsOptionsIntent);
		
	}
	/**
	 * Updates are removed for both providers, also one switched off since onResume registered it.
	 */
	@Override
	protected void onPause() {
		
		//Detener el manager
		Log.i("LOCATION","Remove Net Update");
		// Both listeners are removed before super.onPause, whether or not each was registered.
		mLocationManager.removeUpdates(mLocationListenerRed);
		Log.i("LOCATION","Remove GPS Updates");
		mLocationManager.removeUpdates(mLocationListenerGPS);
		super.onPause();
	}

	/**
	 * A dialog that goes away with the screen, as on a rotation, passes neither accept nor cancel,
	 * so the sound is released here too.
	 */
	@Override
	protected void onDestroy() {
		soundManager.release();
		super.onDestroy();
	}
	
	/*************************MENU*********************/
	@Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.activity_acceso, menu);

        return true;
    }
		
	/**
	 * Each of the four items returns true after starting its screen, and the first three use
	 * FLAG_ACTIVITY_CLEAR_TOP. For example, menu_intervencion targets this same class, so
	 * activities stacked above an existing instance are cleared.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean res=false;
		switch (item.getItemId()) {
	        case R.id.menu_entrenamiento:
	    		Intent entrenamiento = new Intent(this, Entrenamiento.class);
	    		entrenamiento.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
	    		startActivity(entrenamiento);
	    		res=true;
	    		break;
	        case R.id.menu_intervencion:
	    		Intent intervencion = new Intent(this, Intervencion.class);
	    		intervencion.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
	    		startActivity(intervencion);
	    		res=true;
	    		break;
	        case R.id.menu_inicio:
	    		Intent inicio = new Intent(this, Inicio.class);
	    		inicio.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
	    		startActivity(inicio);
	    		res=true;
	    		break;
	        case R.id.menu_help:
				Intent ayuda = new Intent(this, Ayuda.class);
				/* Ir a la ventana concreta donde se requiere más ayuda */
				ayuda.putExtra("layout", R.layout.activity_help_ventana_intervencion);
				startActivity(ayuda);
				res=true;
				break;
		    default:
		    	// Unknown items go to the superclass, whose result is returned.
		    	res = super.onOptionsItemSelected(item);
		    	
	        }
	    	
	    	return res;
	        
	     }

	
	/** Se crea el dialogo de la ventana ubicación **/
	private Dialog crearDialogoUbicacion(){
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		// Obtenemos el inflater
		LayoutInflater inflater = getLayoutInflater();
		// Infla y establece la vista para el dialogo
		View view = inflater.inflate(R.layout.dialog_ubicacion, null);
		// Rebinds every dialog field to the new views, so the update methods now reach this dialog
		// instead of any earlier one.
		llnet = (LinearLayout)view.findViewById(R.id.LLLocationNetwork);
		llgps = (LinearLayout)view.findViewById(R.id.LLLocationGPS);
		tLatitudNetwork =(TextView)view.findViewById(R.id.txtLatitudAccesoNetwork);
		tLongitudNetwork = (TextView)view.findViewById(R.id.txtLongitudAccesoNetwork);
		tvGeocoder = (TextView)view.findViewById(R.id.textViewGeoCoder);
		pLatitudNetwork = (ProgressBar) view.findViewById(R.id.ProgressBarLatitudNetwork);
		pLongitudNetwork = (ProgressBar) view.findViewById(R.id.ProgressBarLongitudNetwork);
		tLatitudGPS =(TextView)view.findViewById(R.id.txtLatitudAccesoGPS);
		tLongitudGPS = (TextView)view.findViewById(R.id.txtLongitudAccesoGPS);
		pLatitudGPS = (ProgressBar) view.findViewById(R.id.progressBarLatitudGPS);
		pLongitudGPS = (ProgressBar) view.findViewById(R.id.progressBarLongitudGPS);
		tbNetwork = (ToggleButton)view.findViewById(R.id.toggleButton1);
		tbGPS = (ToggleButton)view.findViewById(R.id.toggleButton2);
		tbNetwork.setOnClickListener(checkedChangue);
		tbGPS.setOnClickListener(checkedChangue);
		ViewGroup groupHeader = (ViewGroup) view.findViewById(R.id.header);
		TextView textoHeader = (TextView) groupHeader.findViewById(R.id.TextViewHeader);
		textoHeader.setText(getString(R.string.aprendizaje_textoUbicacion));
		

		Button b = (Button) view.findViewById(R.id.dialog_imagen_aceptar);
		
		// The sound starts when the dialog is built, before pulsarUbicacion calls show.
		soundManager.play(R.raw.ubicacion);
		
	    myWebView = (WebView) view.findViewById(R.id.webViewUbicacion);
		// This order first syncs the toggles, then shows fixes and the address stored before the
		// dialog existed, then loads the map from the last geocoded fix.
		actualizarCheckedChanged();
		actualizarTextos();
		actualizarWebView();
	    b.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				soundManager.release();
				// The sound is released before dismissing, because dismiss alone does not trigger
				// the cancel listener.
				dialogUbicacion.dismiss();
			}
	    });
		
		builder.setView(view);
		
		// Assigning the field here lets the accept button's listener dismiss this dialog. The
		// caller assigns the same object again.
		dialogUbicacion=builder.create();
		
		dialogUbicacion.setOnCancelListener(new OnCancelListener() {
			
			@Override
			public void onCancel(DialogInterface dialog) {
				soundManager.release();
			}
		});
		
		return dialogUbicacion;
	}
	
	/**
	 * Pushes both stored fixes and the stored address into whatever dialog views exist. Before the
	 * dialog is built every check fails and nothing is shown.
	 */
	private void actualizarTextos(){
		actualizarTextoGPS();
		actualizarTextoNetwork();
		if(tvGeocoder!=null)
    		tvGeocoder.setText(data);
	}
	
	
	/**
	 * For each enabled provider, it checks the toggle, shows its section, and requests updates
	 * with 0 ms and 0 m, so every change is delivered. A disabled provider is only unchecked and
	 * hidden, with no request made.
	 */
	private void actualizarListenersLocationProvider(){
		if (mLocationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)){
    		if(tbNetwork!=null)
    			tbNetwork.setChecked(true);
    		if(llnet!=null)
    			llnet.setVisibility(View.VISIBLE);
    		Log.i("LOCATION MANAGER", "requesting Location Updates NET");
        	mLocationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 0, 0, mLocationListenerRed);
    	}else{
    		if(tbNetwork!=null)
    			tbNetwork.setChecked(false);
    		if(llnet!=null)
    			llnet.setVisibility(View.GONE);
    	}
		if (mLocationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)){
    		if(tbGPS!=null)
    			tbGPS.setChecked(true);
    		if(llgps!=null)
        		llgps.setVisibility(View.VISIBLE);
    		
    		Log.i("LOCATION MANAGER", "requesting Location Updates GPS");
	       mLocationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 0, mLocationListenerGPS);
    	}else{
    		if(tbGPS!=null)
    			tbGPS.setChecked(false);
    		if(llgps!=null)
    			llgps.setVisibility(View.GONE);
    	}

	}
	
	/**
	 * Same view sync as actualizarListenersLocationProvider but without requesting updates. It is
	 * used when the dialog is built, because onResume may have run before these views existed.
	 */
	private void actualizarCheckedChanged(){
	
		if (mLocationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)){
    		if(tbNetwork!=null)
    			tbNetwork.setChecked(true);
    		if(llnet!=null)
    			llnet.setVisibility(View.VISIBLE);
    	}else{
    		if(tbNetwork!=null)
    			tbNetwork.setChecked(false);
    		if(llnet!=null)
    			llnet.setVisibility(View.GONE);
    	}
		if (mLocationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)){
    		if(tbGPS!=null)
    			tbGPS.setChecked(true);
    		if(llgps!=null)
        		llgps.setVisibility(View.VISIBLE);
    		
    	}else{
    		if(tbGPS!=null)
    			tbGPS.setChecked(false);
    		if(llgps!=null)
    			llgps.setVisibility(View.GONE);
    	}
	}
}

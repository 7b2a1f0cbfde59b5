/*
 * Runs an emergency-response screen where six buttons each open one guided step. Three open
 * image-and-sound dialogs for securing the scene, checking consciousness and checking breathing;
 * the others open a location dialog, offer a call to the country's emergency number, or open the
 * Edad activity. Location fixes from the network and GPS listeners pass through geoCoder into the
 * shared location field and then to handlerGeocode, which stores the address and country code and
 * refreshes the coordinate texts and the map. Listeners are registered in onResume for each
 * enabled provider and removed in onPause. The location dialog's views live in fields, so the
 * update methods skip them until that dialog has been built.
 */
package com.alsavel.rcpcoachlicencia;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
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
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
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

import java.text.DecimalFormat;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;

public class CopyOfIntervencion extends Activity {
	
	protected Dialog dialogUbicacion;
	WebView myWebView;
	SoundManager soundManager;
	String textoHeader;
	/**
	 * Holds the last fix from either provider, written by geoCoder. Both coordinate panes and the
	 * map read this one field, so the GPS pane can show a network fix and the network pane can
	 * show a GPS fix.
	 */
	Location location;
	Location currentLocation = null;
	LocationManager mLocationManager;
	LocationListener mLocationListenerRed;
	LocationListener mLocationListenerGPS;
	
	TextView tLatitudNetwork;
	TextView tLongitudNetwork;
	ToggleButton tbNetwork;
	LinearLayout llnet;
	
	ToggleButton tbGPS;
	TextView tLatitudGPS;
	TextView tLongitudGPS;
	LinearLayout llgps;
	ProgressBar pLatitudNetwork;
	ProgressBar pLongitudNetwork;
	ProgressBar pLatitudGPS;
	ProgressBar pLongitudGPS;
	TextView tvGeocoder;
	/**
	 * Formatted address from the last geocoding reply. It stays null until a reply is parsed, and
	 * actualizarTextos copies it into tvGeocoder.
	 */
	String data;
	
	/**
	 * Prints up to nine fractional digits and drops trailing zeros, so 40.416800 becomes
	 * "40.4168". The decimal separator follows the default locale.
	 */
	DecimalFormat myFormat = new DecimalFormat("###.#########");
	
	/**
	 * Receives the geocoding JSON in msg.obj. It takes the address from the first result, records
	 * the country code, and then refreshes the texts and the map.
	 */
	private Handler handlerGeocode = new Handler() {
		
		 @Override 
		 public void handleMessage(Message msg) {
		    JSONObject obj = (JSONObject) msg.obj;
		    JSONObject jso;
			try {
				// Only the first result is used. An empty or missing results array throws
				// JSONException, which is caught below and leaves data and the country code
				// unchanged.
				jso = obj.getJSONArray("results")
				    .getJSONObject(0);
				
				data = jso.getString("formatted_address");
				actualizarTextos();
				
				JSONArray jsa = jso.getJSONArray("address_components");
				
				for (int i = 0; i < jsa.length(); i++){
			    	jso = jsa.getJSONObject(i);
			    	// Only the first entry of each component's types array is tested. Every
			    	// matching component overwrites the country code, so the last match wins.
			    	if (jso.getJSONArray("types").getString(0).contains("country")){
					    Log.i("JSON", jso.getString("short_name"));
					    String shortname = jso.getString("short_name");
					    Configuracion.setCountryCode(shortname);
			    	}
			    }
					
			} catch (JSONException e) {
				Log.w("JSON",e.toString());
			    e.printStackTrace();
			}
		    
		    // Sits after the try/catch, so the map is refreshed with the stored fix even when
		    // parsing failed.
		    actualizarWebView();
		 }
	};
	/**
	 * Both provider toggles open the system location settings instead of switching a provider
	 * here. Their checked state is reset from the real provider state in onResume and when the
	 * dialog is built.
	 */
	private View.OnClickListener checkedChangue = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			showGpsOptions();
		}
	};
	
	/**
	 * Plays the sound and starts Edad; the current screen stays underneath.
	 */
	private View.OnClickListener pulsarActuar=new Button.OnClickListener() {

		  
		public void onClick(View v) {
			soundManager.play(R.raw.rcp);
			Intent i = new Intent();
			i.setClass(CopyOfIntervencion.this, Edad.class);
			startActivity(i);
		}
	 };
	
	/**
	 * The dialog and image fields belong to this listener instance. Each click rebuilds the dialog
	 * and overwrites them, so the inner buttons always act on the most recent dialog.
	 */
	private View.OnClickListener pulsarRespiracion=new Button.OnClickListener() {
		private AlertDialog dialogoRespiracion;
		private ImageView imageTop;
		  
		public void onClick(View v) {
			AlertDialog.Builder builder = new AlertDialog.Builder(CopyOfIntervencion.this);
			View view = getLayoutInflater().inflate(R.layout.dialog_4botones_5imagenes, null);
			Button b = (Button) view.findViewById(R.id.dialog_imagen_aceptar);
			imageTop = (ImageView) view.findViewById(R.id.imageView_dialog);
			imageTop.setImageResource(R.drawable.foto19);
			ImageView imageBottom = (ImageView) view.findViewById(R.id.imageView_dialog2);
			// The breathing dialog uses only the top image, so the second image is hidden.
			imageBottom.setVisibility(View.GONE);
			
			// Each of the four group buttons swaps the top image for its patient group. Adulto
			// restores the image the dialog opened with.
			Button bl = (Button) view.findViewById(R.id.buttonLactante);
			bl.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					imageTop.setImageResource(R.drawable.foto02);
				}
			});
			
			Button bn = (Button) view.findViewById(R.id.buttonNinho);
			bn.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					imageTop.setImageResource(R.drawable.foto06);
				}
			});
			
			Button be = (Button) view.findViewById(R.id.buttonEmbarazada);
			be.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					imageTop.setImageResource(R.drawable.foto10);
				}
			});
			
			Button ba = (Button) view.findViewById(R.id.buttonAdulto);
			ba.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					imageTop.setImageResource(R.drawable.foto19);
				}
			});
			
			soundManager.play(R.raw.respira);
			ViewGroup groupHeader = (ViewGroup) view.findViewById(R.id.header);
			TextView textoHeader = (TextView) groupHeader.findViewById(R.id.TextViewHeader);
			
			textoHeader.setText(getString(R.string.aprendizaje_textoRespiracion));
			// Accept both dismisses the dialog and releases the sound. Cancelling with back runs
			// onCancel instead, which releases the sound inside a try so any exception is only
			// printed.
			b.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					dialogoRespiracion.dismiss();
					soundManager.release();
				}
			});
			builder.setView(view);
			dialogoRespiracion=builder.create();
			dialogoRespiracion.setOnCancelListener(new DialogInterface.OnCancelListener() {
				
				@Override
				public void onCancel(DialogInterface dialog) {
					try{
						soundManager.release();
					}catch(Exception e){
						e.printStackTrace();
					}
				}
			});
			dialogoRespiracion.show();
		}
	};
	
	/**
	 * Built like the breathing dialog, but it also sets the extra text and the second image.
	 */
	private View.OnClickListener pulsarConsciencia=new Button.OnClickListener() {
		private AlertDialog dialogoConsciencia;
		private ImageView imageTop;
		  
		public void onClick(View v) {
			AlertDialog.Builder builder = new AlertDialog.Builder(CopyOfIntervencion.this);
			View view = getLayoutInflater().inflate(R.layout.dialog_4botones_5imagenes, null);
			Button b = (Button) view.findViewById(R.id.dialog_imagen_aceptar);
			imageTop = (ImageView) view.findViewById(R.id.imageView_dialog);
			
			imageTop.setImageResource(R.drawable.foto18);
			
			TextView textoExtra = (TextView) view.findViewById(R.id.textViewExtra);
			textoExtra.setText(getString(R.string.aprendizaje_textoNoResponde));
			
			ImageView imageBottom = (ImageView) view.findViewById(R.id.imageView_dialog2);
			imageBottom.setImageResource(R.drawable.foto16);
			
			Button bl = (Button) view.findViewById(R.id.buttonLactante);
			bl.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					imageTop.setImageResource(R.drawable.foto01);
				}
			});
			
			Button bn = (Button) view.findViewById(R.id.buttonNinho);
			bn.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					imageTop.setImageResource(R.drawable.foto05);
				}
			});
			
			Button be = (Button) view.findViewById(R.id.buttonEmbarazada);
			be.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					imageTop.setImageResource(R.drawable.foto09);
				}
			});
			
			Button ba = (Button) view.findViewById(R.id.buttonAdulto);
			ba.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					imageTop.setImageResource(R.drawable.foto18);
				}
			});
			
			soundManager.play(R.raw.consciente);
			ViewGroup groupHeader = (ViewGroup) view.findViewById(R.id.header);
			TextView textoHeader = (TextView) groupHeader.findViewById(R.id.TextViewHeader);
			
			textoHeader.setText(getString(R.string.aprendizaje_textoConsciencia));
			b.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					dialogoConsciencia.dismiss();
					soundManager.release();
				}
			});
			builder.setView(view);
			dialogoConsciencia=builder.create();
			dialogoConsciencia.setOnCancelListener(new DialogInterface.OnCancelListener() {
				
				@Override
				public void onCancel(DialogInterface dialog) {
					try{
						soundManager.release();
					}catch(Exception e){
						e.printStackTrace();
					}
				}
			});
			dialogoConsciencia.show();
		}
	};
	private View.OnClickListener pulsarUbicacion=new Button.OnClickListener() {
		  
		public void onClick(View v) {
			crearDialogoUbicacion().show();
		}
	 };
	/**
	 * Uses the single-image layout, so there are no patient-group buttons.
	 */
	private View.OnClickListener pulsarAsegurar=new Button.OnClickListener() {
		private AlertDialog dialogoAsegurar;
		  
		public void onClick(View v) {
			AlertDialog.Builder builder = new AlertDialog.Builder(CopyOfIntervencion.this);
			View view = getLayoutInflater().inflate(R.layout.dialog_imagen, null);
			Button b = (Button) view.findViewById(R.id.dialog_imagen_aceptar);
			ImageView imageTop = (ImageView) view.findViewById(R.id.imageView_dialog);
			imageTop.setImageResource(R.drawable.foto15);

			soundManager.play(R.raw.asegurar);
			ViewGroup groupHeader = (ViewGroup) view.findViewById(R.id.header);
			TextView textoHeader = (TextView) groupHeader.findViewById(R.id.TextViewHeader);
			
			textoHeader.setText(getString(R.string.aprendizaje_textoAsegura));
			b.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					dialogoAsegurar.dismiss();
					soundManager.release();
				}
			});
			builder.setView(view);
			dialogoAsegurar=builder.create();
			dialogoAsegurar.setOnCancelListener(new DialogInterface.OnCancelListener() {
				
				@Override
				public void onCancel(DialogInterface dialog) {
					try{
						soundManager.release();
					}catch(Exception e){
						e.printStackTrace();
					}
				}
			});
			dialogoAsegurar.show();
		}
	 };
	
	private View.OnClickListener pulsarAlertar=new Button.OnClickListener() {
		  
		public void onClick(View v) {
			soundManager.play(R.raw.llama112);
			// The country code comes from Configuracion, which handlerGeocode updates whenever a
			// reply has a country component.
			String numeroTlf = xmlGetSosNumber(Configuracion.getCountryCode());
			// An empty number only happens when the matching entry's sos attribute is empty; in
			// that case a toast is shown instead of the call dialog.
			if(!"".equals(numeroTlf)){
				llamar(numeroTlf);
			}else{
				Toast.makeText(getBaseContext(),"No hay número de contacto", Toast.LENGTH_SHORT).show();
			}
		}
		
	 };
	
	 @Override
	    public void onCreate(Bundle savedInstanceState) {
	        super.onCreate(savedInstanceState);
	        // Gives Configuracion this context before any of its getters are read.
	        Configuracion.setContext(this);
	        String locale = Configuracion.getLocale();
	        Log.i("LOCALE-CONF", locale);
			// An empty locale string leaves the device locale as it is. The change runs before
			// setContentView and getString, so the layout and header are loaded after it.
			if(!locale.isEmpty()){
				Locales.changeLocales(getBaseContext(),locale);
			}
			setContentView(R.layout.activity_intervencion);
	        this.textoHeader = getString(R.string.intervencion_textoheader);
	        soundManager = new SoundManager(this);
	        
	        ViewGroup myGroup=(ViewGroup) findViewById(R.id.header);
	        TextView myTextView = (TextView) myGroup.findViewById(R.id.TextViewHeader);
	        myTextView.setText(this.textoHeader);
	        
	        
	        // The listeners below are only created here. They are registered in onResume, which
	        // runs after onCreate.
	        mLocationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);

	        
	        // Define a listener that responds to location updates
				mLocationListenerRed = new LocationListener() {
				    public void onLocationChanged(Location location) {
				    	Log.i("LOCATION NET","Changed");
				    	// geoCoder stores the fix in location first, so actualizarTextoNetwork
				    	// formats the new values.
				    	geoCoder(location);
				    	actualizarTextoNetwork();
				    }

				    public void onStatusChanged(String provider, int status, Bundle extras) {
						Log.i("LOCATION NET","Provider " + provider + " status:" + status);
				    }
					
				    public void onProviderEnabled(String provider) {
				    	Log.i("LOCATION NET","Provider " + provider + " enabled");
				    }
				    
				    public void onProviderDisabled(String provider) {
				    	Log.i("LOCATION NET","Provider " + provider + " disabled");
				    }
				};
				mLocationListenerGPS = new LocationListener() {
				    public void onLocationChanged(Location location) {
				    	Log.i("LOCATION GPS","Changed");
				    	// Same order as the network listener: store the fix, then show it in the
				    	// GPS pane.
				    	geoCoder(location);
				    	actualizarTextoGPS();
				    }

				    public void onStatusChanged(String provider, int status, Bundle extras) {
						Log.i("LOCATION GPS","Provider " + provider + " status:" + status);
				    }
					
				    public void onProviderEnabled(String provider) {
				    	Log.i("LOCATION GPS","Provider " + provider + " enabled");
				    }
				    
				    public void onProviderDisabled(String provider) {
				    	Log.i("LOCATION GPS","Provider " + provider + " disabled");
				    }
				};
				
				// Wires each access button to its step listener.
				Button bAsegurar=(Button)findViewById(R.id.button_ventana_acceso_asegurar);
		      	Button bAlertar=(Button)findViewById(R.id.button_ventana_acceso_alertar);
		      	Button bRespiracion=(Button)findViewById(R.id.button_ventana_acceso_respiracion);
		      	Button bUbicacion=(Button)findViewById(R.id.button_ventana_acceso_ubicacion);
		      	Button bConsciencia=(Button)findViewById(R.id.button_ventana_acceso_consciencia);
		      	Button bSimulacion=(Button)findViewById(R.id.button_ventana_acceso_actuar);
		      	
		      	bAsegurar.setOnClickListener(pulsarAsegurar);
		      	bAlertar.setOnClickListener(pulsarAlertar);
		      	bRespiracion.setOnClickListener(pulsarRespiracion);
		      	bUbicacion.setOnClickListener(pulsarUbicacion);
		      	bConsciencia.setOnClickListener(pulsarConsciencia);
		      	bSimulacion.setOnClickListener(pulsarActuar);
		      	
		      	ViewGroup myGroup2=(ViewGroup) findViewById(R.id.footer);
		        TextView myTextViewRCP = (TextView) myGroup2.findViewById(R.id.TextViewFooterRCP);
		        // RCP_SOLO_MANOS shows the hands-only footer, and any other value shows the
		        // 30:2 footer.
		        myTextViewRCP.setText(Configuracion.getRCP()==Configuracion.RCP_SOLO_MANOS ? R.string.footer_solo_manos : R.string.footer_30_2);
		        
		        TextView myTextViewRCP2 = (TextView) myGroup2.findViewById(R.id.TextFooter);
		        // Tapping the footer text opens a web page through ACTION_VIEW.
		        myTextViewRCP2.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						String url = "http://www.company.example";
						Intent i = new Intent(Intent.ACTION_VIEW);
						i.setData(Uri.parse(url));
						startActivity(i);
					}
				});
	    }
	
	/**
	 * Does nothing until a fix exists. Each view is null-checked because the fields stay null
	 * until crearDialogoUbicacion runs. The progress bars are hidden once coordinates are shown.
	 */
	private void actualizarTextoNetwork() {
		if(location!=null){
					
			if(tLatitudNetwork!=null)tLatitudNetwork.setText(""+myFormat.format(location.getLatitude()));
			if(tLongitudNetwork!=null)tLongitudNetwork.setText(""+myFormat.format(location.getLongitude()));
			
			if(pLatitudNetwork!=null)pLatitudNetwork.setVisibility(ProgressBar.GONE);
			if(pLongitudNetwork!=null)pLongitudNetwork.setVisibility(ProgressBar.GONE);
			
		}
	}
			
	/**
	 * Same as actualizarTextoNetwork, but for the GPS pane, and it still reads the shared location
	 * field.
	 */
	private void actualizarTextoGPS(){
		if(location!=null){
									
			if(tLatitudGPS!=null)tLatitudGPS.setText(""+myFormat.format(location.getLatitude()));
			if(tLongitudGPS!=null)tLongitudGPS.setText(""+myFormat.format(location.getLongitude()));
			
			if(pLatitudGPS!=null)pLatitudGPS.setVisibility(ProgressBar.GONE);
			if(pLongitudGPS!=null)pLongitudGPS.setVisibility(ProgressBar.GONE);
		}
	}
	
	/**
	 * Stores the fix before the request, so later refreshes use it even if no reply is ever
	 * handled.
	 */
	private void geoCoder(Location loca) {
		location = loca;
	    Tasks.getJsonResponseLocation(handlerGeocode, loca.getLatitude(),loca.getLongitude());
	}

	 /**
	  * Needs both a fix and a built dialog. The URL centres a roadmap image at zoom 14, 300x250
	  * pixels, with a blue marker on the fix; for example, latitude 40.4 and longitude -3.7 give
	  * center=40.4,-3.7 and a marker at the same point.
	  */
	 protected void actualizarWebView() {
			if(location!=null && myWebView!=null){
				String url = "http://maps.googleapis.com/maps/api/staticmap?" +
		    			"center="+location.getLatitude()+","+location.getLongitude()+
		    			"&zoom=14&size=300x250" +
		    			"&maptype=roadmap&sensor=false" +
		    			"&markers=color:blue|"+location.getLatitude()+","+location.getLongitude();
		    	myWebView.setBackgroundColor(Color.parseColor("#00000000"));
		    	// The WebView is made visible only when its table row is not GONE.
		    	if(((TableRow)findViewById(R.id.tableRowMapWiev)).getVisibility()!=View.GONE){
		    		((TableRow)findViewById(R.id.tableRowMapWiev)).setVisibility(View.GONE);
		    		((TableRow)findViewById(R.id.tableRowMapWiev)).setVisibility(View.VISIBLE);
		    		myWebView.setVisibility(View.VISIBLE);
		    	}
		    	WebSettings mySettings = myWebView.getSettings();
		    	mySettings.setJavaScriptEnabled(true);
		    	myWebView.loadUrl(url);
			}
		}
	 
	 @Override
	    protected void onResume() {
			// Registers listeners before super.onResume. This also covers returning from the
			// settings screen the toggles open, so newly enabled providers start reporting and the
			// toggles are resynced.
			actualizarListenersLocationProvider();
	        super.onResume();
	    }
	 
	/*
	 * Busca en el xml de codigos iso el numero de emergencia del pais indicado.
	 * Si no lo encuentra devuelve "112".
	 */
	private String xmlGetSosNumber(String code){
		// Walks the isocodes XML resource with a pull parser. The parser is closed after the loop
		// even when parsing throws, because the catch does not rethrow.
		XmlResourceParser xrp = getResources().getXml(R.xml.isocodes);

		// Fallback returned when no entry matches or parsing fails before a match.
		String sos = "112";
		try {
			int evento = xrp.getEventType();
			while (evento != XmlPullParser.END_DOCUMENT) {
				switch (evento) {
				case XmlPullParser.START_TAG:
					// The tag name is compared ignoring case, but the code must match exactly.
					// Scanning goes on after a match, so a later duplicate code overrides the
					// earlier one. A missing code attribute or a null code throws here, and the
					// value held so far is returned.
					if (xrp.getName().toUpperCase().contentEquals("ISOCODE")&&xrp.getAttributeCount()>0) {
						if(xrp.getAttributeValue(null, "code").contentEquals(code)){
							String pais = xrp.getAttributeValue(null, "country");
							pais +=", "+xrp.getAttributeValue(null, "code");
							pais +=", "+xrp.getAttributeValue(null, "sos");
							Log.i("XML",pais);
							sos = xrp.getAttributeValue(null, "sos");
						}
					}
					break;
				}
				evento = xrp.next();
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		xrp.close();
		return sos;
	}
	
	
	/**
	 * Asks for confirmation before calling the given number.
	 */
	private void llamar(final String numero) {
		// CONSTRUYO EL DIALOGO//
		android.app.AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);

		// PREPARO EL TEXTO//
		String message = getString(R.string.mensajellamada)+" "+numero + "?";
		String title = getString(R.string.titulollamada) + " " + numero+"...";

		// SETTINGS//
		alertDialog.setMessage(message);
		alertDialog.setTitle(title);
		// Not cancelable, so the user must choose yes or no.
		alertDialog.setCancelable(false);
		alertDialog.setPositiveButton(R.string.sillamada,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						try {
							// The call URI is the telllamada string followed by the trimmed
							// number. ACTION_CALL dials without a further prompt, and any
							// exception from startActivity is shown in a toast.
							String number = getText(R.string.telllamada)+numero.trim();
							Toast.makeText(getApplicationContext(),getText(R.string.llamandoal) + numero.trim(),Toast.LENGTH_LONG).show();
							Intent callIntent = new Intent(Intent.ACTION_CALL,Uri.parse(number));
							Log.i("LLAMANDO",number+"");
							startActivity(callIntent);
						} catch (Exception e) {
							e.printStackTrace();
							Toast.makeText(getApplicationContext(),R.string.nosehapodidollamada + " | "
											+ e.getMessage().toString(),Toast.LENGTH_LONG).show();
						}
					}

				});

		// Choosing no only shows a toast and places no call.
		alertDialog.setNegativeButton(R.string.nollamada,new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				Toast.makeText(getApplicationContext(),R.string.canceladallamada,Toast.LENGTH_LONG).show();
			}
		});
		
		alertDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			
			public void onCancel(DialogInterface dialog) {
				try{
					soundManager.release();
				}catch(Exception e){
					e.printStackTrace();
				}
			}
		});
		alertDialog.show();
	}
	
	/**
	 * Opens the system location-source settings. The return trip goes through onResume, which
	 * resyncs the toggles and listeners.
	 */
	private void showGpsOptions(){
		Intent gpsOptionsIntent = new Intent(
				android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS);
		startActivity(gpsOptionsIntent);
	}
	
	/**
	 * Removes the listeners of both providers, also one switched off since the registration on
	 * resume.
	 */
	@Override
	protected void onPause() {
		
		Log.i("LOCATION", "Remove Net Update");
		// Removes both listeners every time, whether or not each one was registered.
		mLocationManager.removeUpdates(mLocationListenerRed);
		Log.i("LOCATION", "Remove GPS Updates");
		mLocationManager.removeUpdates(mLocationListenerGPS);
		super.onPause();
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.activity_acceso, menu);
		return true;
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		
		boolean itemReconocido = true;
		Intent i = null;
		// The three navigation entries use FLAG_ACTIVITY_CLEAR_TOP, so an existing instance of the
		// target comes to the front and the activities above it are cleared. Help passes this
		// screen's help layout id as an extra. Unknown items are left to super.
		switch(item.getItemId()){
			case R.id.menu_entrenamiento:
				 i = new Intent(this, Entrenamiento.class);
				 i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				 startActivity(i);
			break;
			case R.id.menu_inicio:
				 i = new Intent(this, Inicio.class);
				 i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				 startActivity(i);
			break;
			case R.id.menu_intervencion:
				 i = new Intent(this, CopyOfIntervencion.class);
				 i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				 startActivity(i);
			break;
			case R.id.menu_help:
				 i = new Intent(this, Ayuda.class);	
				 i.putExtra("layout", R.layout.activity_help_ventana_intervencion);
				 startActivity(i);
				 break;
			default:
				itemReconocido=super.onOptionsItemSelected(item);
		}
		
		return itemReconocido;
	}
	
	/**
	 * Rebinds every location view field on each call, so later updates always write to the newest
	 * dialog's views.
	 */
	private Dialog crearDialogoUbicacion() {
		//...construyo el dialogo de ubicacion...
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		View view = getLayoutInflater().inflate(R.layout.dialog_ubicacion, null);
		
		
		llnet = (LinearLayout) view.findViewById(R.id.LLLocationNetwork);
		
		llgps = (LinearLayout) view.findViewById(R.id.LLLocationGPS);
		
		tLatitudNetwork = (TextView) view.findViewById(R.id.txtLatitudAccesoNetwork);
		tLongitudNetwork = (TextView) view.findViewById(R.id.txtLongitudAccesoNetwork);
		
		tvGeocoder = (TextView) view.findViewById(R.id.textViewGeoCoder);
		
		pLatitudNetwork = (ProgressBar) view.findViewById(R.id.ProgressBarLatitudNetwork);
		pLongitudNetwork = (ProgressBar) view.findViewById(R.id.ProgressBarLongitudNetwork);
		
		tLatitudGPS = (TextView) view.findViewById(R.id.txtLatitudAccesoGPS);
		tLongitudGPS = (TextView) view.findViewById(R.id.txtLongitudAccesoGPS);
		
		pLatitudGPS = (ProgressBar) view.findViewById(R.id.progressBarLatitudGPS);
		pLongitudGPS = (ProgressBar) view.findViewById(R.id.progressBarLongitudGPS);
		
		tbNetwork = (ToggleButton) view.findViewById(R.id.toggleButton1);
		
		tbGPS = (ToggleButton) view.findViewById(R.id.toggleButton2);
		
		// Both toggles share one listener, which opens the settings screen.
		tbNetwork.setOnClickListener(checkedChangue);
		tbGPS.setOnClickListener(checkedChangue);
		
		
		Button b = (Button) view.findViewById(R.id.dialog_imagen_aceptar);
		

		ViewGroup groupHeader = (ViewGroup) view.findViewById(R.id.header);
		TextView textoHeader = (TextView) groupHeader.findViewById(R.id.TextViewHeader);
		TextView textoHeader2 = (TextView) view.findViewById(R.id.TextViewHeader);
		textoHeader.setText(getString(R.string.aprendizaje_textoUbicacion));
		// Plays the location sound; the accept button and cancel path both release it.
		soundManager.play(R.raw.ubicacion);

		myWebView = (WebView) view.findViewById(R.id.webViewUbicacion);
		  
		// Syncs the toggles first, then shows any stored fix and address, then the map. This way a
		// reopened dialog shows the last known data without waiting for a new fix.
		actualizarCheckedChanged();
		actualizarTextos();
		actualizarWebView();
		b.setOnClickListener(new View.OnClickListener() {  
	          public void onClick(View v) {
	        	  soundManager.release(); 
	        	  dialogUbicacion.dismiss();
	          }
	      });
		builder.setView(view);
		// Kept in a field so the accept button's listener can dismiss it.
		dialogUbicacion=builder.create();
		dialogUbicacion.setOnCancelListener(new DialogInterface.OnCancelListener() {
			
			@Override
			public void onCancel(DialogInterface dialog) {
					soundManager.release();
			}
		});
		return dialogUbicacion;
	}
	
	/**
	 * Refreshes both coordinate panes and then the address. tvGeocoder is set to data even while
	 * data is still null.
	 */
	private void actualizarTextos(){
		actualizarTextoGPS();
		actualizarTextoNetwork();
		if(tvGeocoder!=null){
			tvGeocoder.setText(data);
		}
	}
	
	/**
	 * Each provider is checked on its own. An enabled provider gets a listener with a 20000 ms
	 * minimum interval and a 20 m minimum distance, and its pane is shown. A disabled provider's
	 * pane is hidden and its toggle unchecked.
	 */
	private void actualizarListenersLocationProvider(){
		if (mLocationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
			if(tbNetwork!=null)tbNetwork.setChecked(true);
			if(llnet!=null)llnet.setVisibility(View.VISIBLE);
			Log.i("LOCATION MANAGER", "requesting Location Updates NET");
			mLocationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 20000L, 20.0F, mLocationListenerRed);
		}else{
			if(tbNetwork!=null)tbNetwork.setChecked(false);
			if(llnet!=null)llnet.setVisibility(View.GONE);
		}
		
		if (mLocationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
			if(tbGPS!=null)tbGPS.setChecked(true);
			if(llgps!=null)llgps.setVisibility(View.VISIBLE);
			Log.i("LOCATION MANAGER", "requesting Location Updates GPS");
			mLocationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 20000L, 20.0F, mLocationListenerGPS);
		}else{
			if(tbGPS!=null)tbGPS.setChecked(false);
			if(llgps!=null)llgps.setVisibility(View.GONE);
		}
	}
	
	
	/**
	 * Same toggle and pane sync as actualizarListenersLocationProvider but without registering
	 * listeners; it is used when the dialog is built.
	 */
	private void actualizarCheckedChanged(){
		if (mLocationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
			if(tbNetwork!=null)tbNetwork.setChecked(true);
			if(llnet!=null)llnet.setVisibility(View.VISIBLE);
		}else{
			if(tbNetwork!=null)tbNetwork.setChecked(false);
			if(llnet!=null)llnet.setVisibility(View.GONE);
		}
		
		if (mLocationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
			if(tbGPS!=null)tbGPS.setChecked(true);
			if(llgps!=null)llgps.setVisibility(View.VISIBLE);
		}else{
			if(tbGPS!=null)tbGPS.setChecked(false);
			if(llgps!=null)llgps.setVisibility(View.GONE);
		}
	}
	
	
}

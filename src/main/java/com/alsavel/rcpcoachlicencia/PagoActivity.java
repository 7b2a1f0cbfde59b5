/*
 * Hosts the payment page in a WebView and reports its outcome to Licence as the activity result.
 * Reaching the PAY_OK address sets Licence.PAY_OK, the PAY_CANCEL address sets Licence.PAY_NO, and
 * both finish the activity. After each page load, injected scripts write the device IMEI into page
 * elements and poll an 'email' field every second, passing its value through the Android
 * JavaScript bridge into Configuracion. The IMEI is read once in onCreate into a static field
 * shared by the scripts, the bridge and the menu handler.
 */
package com.alsavel.rcpcoachlicencia;

import android.app.Activity;
import android.content.Context;
import android.net.http.SslError;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.alsavel.rcpcoachlicencia.configuracion.Configuracion;
import com.alsavel.rcpcoachlicencia.util.Locales;

public class PagoActivity extends Activity {
	/**
	 * Matched with contentEquals, so only the exact text counts; added query strings or a trailing
	 * slash do not match.
	 */
	static final String PAY_CANCEL = "http://pago.example/cancel";
	static final String PAY_OK = "http://pago.example/ok";

	WebView wv;
	static String imei;





	@Override
	protected void onCreate(Bundle savedStateInstance) {
		super.onCreate(savedStateInstance);

		Configuracion.setContext(this);

		//Obtencion de Locale almacenado en configuracion
		String locale = Configuracion.getLocale();
		Log.i("LOCALE-CONF", locale);
		if (!locale.isEmpty()) {
			Locales.changeLocales(getBaseContext(), locale);
		}

		setContentView(R.layout.activity_pago);

		TelephonyManager tMgr =(TelephonyManager)getSystemService(Context.TELEPHONY_SERVICE);
		// Spliced into the injected scripts as text, so a null result appears in them as null.
		imei = tMgr.getDeviceId();

		wv = (WebView) findViewById(R.id.webViewPagoPaypal);


		WebSettings settings = wv.getSettings();
		settings.setJavaScriptEnabled(true);

		settings.setAllowFileAccess(true);
		settings.setBlockNetworkImage(false);
		settings.setBlockNetworkLoads(false);

		settings.setBuiltInZoomControls(true);
		settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);

		// Exposes AndroidInterfaz to page scripts as window.Android; the polling script calls
		// setEmail on it.
		wv.addJavascriptInterface(new AndroidInterfaz(), "Android");

		wv.setWebViewClient(new WebViewClient() {
			@Override
			public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
				// Cancelling makes pages with certificate errors stop loading instead of being
				// shown.
				handler.cancel() ;
				super.onReceivedSslError(view, handler, error);
			}

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				Log.i("URL", url);
				if (url.contentEquals(PAY_OK)) {
					PagoActivity.this.setResult(Licence.PAY_OK);
					PagoActivity.this.finish();
				} else {
					if (url.contentEquals(PAY_CANCEL)) {
						PagoActivity.this.setResult(Licence.PAY_NO);
						PagoActivity.this.finish();
					} else {
						if(!url.contains("mailto:")) {
							view.loadUrl(url);
						}
					}
				}
				return true;
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				String load = "javascript:(function() { if (document.getElementById('imei')!=null){document.getElementById('imei').innerHTML =" + imei + "; }})()";
				String load2 = "javascript:(function() { if (document.getElementById('message')!=null){ document.getElementById('message').innerHTML =" + imei + "; document.getElementById('message').setAttribute('readonly','readonly');}})()";

				String load3 = "javascript:(function() {var theForm = document.forms['accountForm'];var input = document.createElement('input');input.type = 'text'; input.id = 'message'; input.name = 'noteToSeller';input.value = "+imei+";theForm.appendChild(input);})()";
				String loadEmail = "javascript:var refreshIntervalId = setInterval(function(){var theEmail = document.getElementById('email'); if (theEmail!=null) { Android.setEmail(theEmail.value)}},1000);";
				// Polling is started first, then the IMEI is written into the 'imei' and 'message'
				// elements if present.
				view.loadUrl(loadEmail);
				view.loadUrl(load);
				view.loadUrl(load2);
				super.onPageFinished(view, url);


			}
		});
		wv.loadUrl(getString(R.string.assets_html_paypal));

	}




	@Override
	public boolean onCreateOptionsMenu(Menu menu) {

		// Returning true lets the menu open even though no items are added here.
		return true;
	}

	@Override
	public boolean onMenuItemSelected(int featureId, MenuItem item) {

		// Writes the IMEI into 'message', then asks the page to send its HTML to logHtml, which
		// logs only a separator line.
		String load = "javascript:(function() { document.getElementById('message').innerHTML =" + imei + "; })()";
		wv.loadUrl(load);
		wv.loadUrl("javascript:window.Android.logHtml('<head>'+document.getElementsByTagName('html')[0].innerHTML+'</head>');");


		return super.onMenuItemSelected(featureId, item);
	}


	public class AndroidInterfaz {

		public String getImei() {
			Log.i("Android Interface", "IMEI:" + imei);
			return imei;
		}

		/**
		 * Called every second by the polling script, so Configuracion keeps the field's latest
		 * value.
		 */
		public void setEmail(String email){
			Log.i("Seting email to:", email);
			Configuracion.setEmail(email);
		}

		public void logHtml(String html) {
			Log.i("HTML", " -------------------------------------- ");
		}
	}
}

/*
 * Shows user-facing alerts and runs the app's background server calls. An instance builds an alert
 * dialog and a MediaPlayer for the raw resource campana from the shared static contexto, which
 * must be set before any instance is created. The static cronoArranque shows a three-second
 * countdown dialog and then posts an empty message to the handler it was given. The four nested
 * AsyncTasks each make an HTTP POST off the UI thread, then post a Message on the UI thread whose
 * what is the outcome (2 on any exception) and whose arg1 tags the task: 4 for the check that
 * sends a licence key and 5 for the others. infoBuildLog only writes device fields to the log.
 */
package com.alsavel.rcpcoachlicencia.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.alsavel.rcpcoachlicencia.R;
import com.alsavel.rcpcoachlicencia.configuracion.Configuracion;
import com.alsavel.rcpcoachlicencia.util.json.JSONParser;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.LinkedList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.json.JSONObject;

public class Notificador {
	/** The Constant TAG. */
	private final static String TAG = "NOTIFICADOR";

	/** The dialogo. */
	private Dialog dialogo;

	/** The contexto. */
	public static Context contexto;

	/** The mp. */
	private MediaPlayer mp;

	/** The handler arranque. */
	private static Handler handlerArranque;

	/**
	 * Instantiates a new notificador.
	 */
	public Notificador() {
		super();

		// Built once with a fixed message and reused by every show() and dismiss() on this
		// instance.
		dialogo = crearDialogoAlerta(contexto, "Esto es un mensaje de alerta");
		// Created once here and reused by every hacerDin() call; no player is created per call.
		mp = MediaPlayer.create(contexto, R.raw.campana);
	}

	/**
	 * Crear dialogo alerta.
	 * 
	 * @param contexto
	 *            the contexto
	 * @param alerta
	 *            the alerta
	 * @return the dialog
	 */
	public static Dialog crearDialogoAlerta(Context contexto, String alerta) {
		// /LAYOUTS
		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(
				contexto);

		// Static so a one-off alert can be built for any context and text without an instance;
		// only the message varies, the title always comes from the string resource.
		alertDialogBuilder.setTitle(contexto
				.getString(R.string.dialogo_notificador_title));

		alertDialogBuilder
				.setMessage(alerta)
				.setPositiveButton("OK",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								// cancel() closes the dialog like the back key, so a cancel
								// listener set on the returned dialog also runs.
								dialog.cancel();
							}
						});

		return alertDialogBuilder.create();
	}

	/**
	 * Show.
	 */
	public void show() {
		dialogo.show();
	}

	/**
	 * Dismiss.
	 */
	public void dismiss() {
		dialogo.dismiss();
	}

	/**
	 * Hacer din.
	 */
	public void hacerDin() {
		// Starts the player created in the constructor; nothing here rewinds or releases it.
		mp.start();
	}

	/**
	 * Cronometro arranque.
	 * 
	 * @param h
	 *            the h
	 */
	public static void cronoArranque(Handler h) {
		// Kept in a static field because the task class is static and needs the handler only when
		// the countdown ends.
		handlerArranque = h;
		// Each call starts a new task with its own dialog and its own counter starting at 3.
		new CronometroArranque().execute();
	}

	/**
	 * The Class CronometroArranque.
	 */
	private static class CronometroArranque extends AsyncTask<Void, Void, Void> {

		/** The pd. */
		private Dialog pd;

		/** The texto. */
		private TextView texto;

		/** The cuenta atras. */
		private int cuentaAtras = 3;

		/*
		 * (non-Javadoc)
		 * 
		 * @see android.os.AsyncTask#onPreExecute()
		 */
		@Override
		protected void onPreExecute() {
			Log.i(TAG + "-CHRONO", "PRE");

			AlertDialog.Builder alertDialogBuilder;
			// Built from the shared static contexto, so that field must hold a live Activity
			// before cronoArranque runs.
			alertDialogBuilder = new AlertDialog.Builder(contexto);
			LayoutInflater inflater = ((Activity) (contexto))
					.getLayoutInflater();
			View view;
			view = inflater.inflate(R.layout.dialog_progress_orientation, null);
			alertDialogBuilder.setView(view);

			pd = alertDialogBuilder.create();
			// Cancelable, so the user can close the dialog early; the task keeps running and the
			// handler is still notified when the count reaches 0.
			pd.setCancelable(true);
			pd.show();

			// Looked up in the inflated view; onProgressUpdate writes the remaining seconds into
			// it.
			texto = (TextView) view.findViewById(R.id.textTittle);

			super.onPreExecute();
		}

		/*
		 * (non-Javadoc)
		 * 
		 * @see android.os.AsyncTask#doInBackground(Params[])
		 */
		@Override
		protected Void doInBackground(Void... arg0) {
			Log.i(TAG + "-CHRONO", "DO IN BACKGROUND");

			// The counter is lowered only in onProgressUpdate on the UI thread. With 3, the first
			// tick shows 3, the second 2 and the third 1, leaving 0, which ends this loop. Updates
			// are posted rather than run inline, so a check can still see the old value and sleep
			// one more second before exiting.
			while (cuentaAtras > 0) {
				try {
					Thread.sleep(1000);
					publishProgress();
				} catch (InterruptedException e) {
					// An interrupted sleep skips publishProgress and the loop continues, so the
					// countdown is not cut short.
					Log.e(TAG, e.toString());
				}
			}

			return null;
		}

		/*
		 * (non-Javadoc)
		 * 
		 * @see android.os.AsyncTask#onProgressUpdate(Progress[])
		 */
		@Override
		protected void onProgressUpdate(Void... progress) {
			Log.i(TAG + "-CHRONO", "UPDATE");

			if (texto != null) {
				// Post-decrement shows the current value, then lowers it, giving the sequence 3,
				// 2, 1.
				texto.setText(Integer.toString(cuentaAtras--));
			}
			super.onProgressUpdate(progress);
		}

		/*
		 * (non-Javadoc)
		 * 
		 * @see android.os.AsyncTask#onPostExecute(java.lang.Object)
		 */
		@Override
		protected void onPostExecute(Void result) {
			Log.i(TAG + "-CHRONO", "POST");

			// Dismisses the dialog before notifying the handler; if dismissing throws, the
			// exception is swallowed and the handler gets no message.
			try {
				pd.dismiss();
				handlerArranque.sendMessage(handlerArranque.obtainMessage());
				super.onPostExecute(result);
			} catch (Exception e) {
			}
		}
	}

	/**
	 * Info build log.
	 * 
	 * @param contexto
	 *            the contexto
	 */
	public static void infoBuildLog(Context contexto) {
		// Only writes fields to the log and returns nothing. Build fields are read directly. Each
		// TelephonyManager call has its own try so that one that throws, for example a
		// SecurityException when the phone-state permission is missing, does not stop the calls
		// after it.
		TelephonyManager tMgr = (TelephonyManager) contexto
				.getSystemService(Context.TELEPHONY_SERVICE);
		// PACKAGE:android.os
		Log.i("INFO", "BOARD:" + Build.BOARD);
		Log.i("INFO", "BOOTLOADER:" + Build.BOOTLOADER);
		Log.i("INFO", "BRAND:" + Build.BRAND);
		Log.i("INFO", "CPU_ABI:" + Build.CPU_ABI);
		Log.i("INFO", "CPU_ABI2:" + Build.CPU_ABI2);
		Log.i("INFO", "DEVICE:" + Build.DEVICE);
		Log.i("INFO", "DISPLAY:" + Build.DISPLAY);
		Log.i("INFO", "FINGERPRINT:" + Build.FINGERPRINT);
		Log.i("INFO", "HARDWARE:" + Build.HARDWARE);
		Log.i("INFO", "HOST:" + Build.HOST);
		Log.i("INFO", "ID:" + Build.ID);
		Log.i("INFO", "MANUFACTURER:" + Build.MANUFACTURER);
		Log.i("INFO", "MODEL:" + Build.MODEL);
		Log.i("INFO", "PRODUCT:" + Build.PRODUCT);
		Log.i("INFO", "RADIO:" + Build.RADIO);
		Log.i("INFO", "SERIAL:" + Build.SERIAL);
		Log.i("INFO", "TAGS:" + Build.TAGS);
		Log.i("INFO", "TYPE:" + Build.TYPE);
		Log.i("INFO", "USER:" + Build.USER);

		Log.i("INFO", "VERSION.SDK:" + Build.VERSION.SDK);
		Log.i("INFO", "VERSION.CODENAME:" + Build.VERSION.CODENAME);
		Log.i("INFO", "VERSION.INCREMENTAL:" + Build.VERSION.INCREMENTAL);
		Log.i("INFO", "VERSION.RELEASE:" + Build.VERSION.RELEASE);
		Log.i("INFO", "VERSION.SDK_INT:" + Build.VERSION.SDK_INT);

		try {
			Log.i("INFO", "getDeviceId:" + tMgr.getDeviceId());
		} catch (Exception e) {
		}

		try {
			Log.i("INFO",
					"getDeviceSoftwareVersion:"
							+ tMgr.getDeviceSoftwareVersion());
		} catch (Exception e) {

		}
		try {
			Log.i("INFO", "getLine1Number:" + tMgr.getLine1Number());
		} catch (Exception e) {

		}
		try {
			Log.i("INFO", "getNetworkCountryIso:" + tMgr.getNetworkCountryIso());
		} catch (Exception e) {

		}
		try {
			Log.i("INFO", "getNetworkOperator:" + tMgr.getNetworkOperator());
		} catch (Exception e) {

		}
		try {
			Log.i("INFO",
					"getNetworkOperatorName:" + tMgr.getNetworkOperatorName());
		} catch (Exception e) {

		}
		try {
			Log.i("INFO", "getSimCountryIso:" + tMgr.getSimCountryIso());
		} catch (Exception e) {

		}
		try {
			Log.i("INFO", "getSimOperatorName:" + tMgr.getSimOperatorName());
		} catch (Exception e) {

		}
		try {
			Log.i("INFO", "getSimSerialNumber:" + tMgr.getSimSerialNumber());
		} catch (Exception e) {

		}
		try {
			Log.i("INFO", "getSubscriberId:" + tMgr.getSubscriberId());
		} catch (Exception e) {

		}
		try {
			Log.i("INFO", "getVoiceMailAlphaTag:" + tMgr.getVoiceMailAlphaTag());
		} catch (Exception e) {

		}
		try {
			Log.i("INFO", "getVoiceMailNumber:" + tMgr.getVoiceMailNumber());
		} catch (Exception e) {

		}
		try {
			Log.i("INFO", "toString:" + tMgr.toString());
		} catch (Exception e) {

		}

	}

	/**
	 * The Class ValidacionLicenciaLimpio.
	 */
	public static class ValidacionLicenciaLimpio extends
			AsyncTask<Void, Void, Integer> {

		/** The json para hacer el POST. */
		private JSONParser jSP = new JSONParser();

		/** The handler. */
		private Handler handler;

		/** The contexto. */
		private Context contexto;

		/** The licencia. */
		private String licencia;

		/** The id. */
		private String id;

		/**
		 * Instantiates a new validacion licencia limpio.
		 * 
		 * @param contexto
		 *            the contexto
		 * @param handler
		 *            the handler
		 * @param licencia
		 *            the licencia
		 */
		public ValidacionLicenciaLimpio(Context contexto, Handler handler,
				String licencia) {
			// Only stores the arguments; the device id is read later on the background thread.
			this.handler = handler;
			this.contexto = contexto;
			this.licencia = licencia;
		}

		/*
		 * (non-Javadoc)
		 * 
		 * @see android.os.AsyncTask#onPreExecute()
		 */
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		/*
		 * (non-Javadoc)
		 * 
		 * @see android.os.AsyncTask#doInBackground(Params[])
		 */
		@Override
		protected Integer doInBackground(Void... params) {
			try {
				// The request carries four form fields: LICENCIA, MANUFACTURER, ANDROID and ID.
				String url = "http://licencia.servicio.example/submit.php";
				List<NameValuePair> params1 = new LinkedList<NameValuePair>();
				TelephonyManager tMgr = (TelephonyManager) contexto
						.getSystemService(Context.TELEPHONY_SERVICE);
				// If reading the device id throws, for example without the phone-state permission,
				// the catch below returns 2.
				id = tMgr.getDeviceId();
				Log.i("VALIDACION", licencia + "," + id);
				params1.add(new BasicNameValuePair("LICENCIA", licencia));
				// Make and model joined by a space, e.g. "Maker M1"; the next field joins SDK and
				// release with ';', e.g. "19;4.4.2".
				params1.add(new BasicNameValuePair("MANUFACTURER", Build.MANUFACTURER + " " + Build.MODEL));
				params1.add(new BasicNameValuePair("ANDROID", Build.VERSION.SDK + ";" + Build.VERSION.RELEASE));
				params1.add(new BasicNameValuePair("ID", id));
				JSONObject jSO = jSP.makeHttpRequest(url, "POST", params1);
				// The reply must hold an integer "status". A missing or non-numeric field, a null
				// reply from makeHttpRequest or any network error throws, and the task returns 2.
				int toRet = jSO.getInt("status");
				System.out.println(jSO.toString());
				return toRet;

			} catch (Exception e) {
				Log.e("ASYNCTASK VALIDACION", e.toString());
				e.printStackTrace();
				// The same 2 covers every local failure, so to the handler a server status of 2
				// and an error look alike.
				return 2;
			}
		}

		/*
		 * (non-Javadoc)
		 * 
		 * @see android.os.AsyncTask#onProgressUpdate(Progress[])
		 */
		@Override
		protected void onProgressUpdate(Void... progress) {

			super.onProgressUpdate(progress);
		}

		/*
		 * (non-Javadoc)
		 * 
		 * @see android.os.AsyncTask#onPostExecute(java.lang.Object)
		 */
		@Override
		protected void onPostExecute(Integer result) {
			try {
				// obtainMessage targets this handler. what carries the status or 2, and arg1 = 4
				// separates this task's result from the tasks that use 5. If the handler is null,
				// the exception is swallowed and the result is dropped.
				Message m = handler.obtainMessage();
				m.what = result;
				m.arg1 = 4;
				handler.sendMessage(m);

				super.onPostExecute(result);
			} catch (Exception e) {
			}
		}

	}
	
	/**
	 * The Class EnviarResultadosServidor.
	 */
	public static class EnviarResultadosServidor extends
			AsyncTask<Void, Void, Integer> {

		/** The json para hacer el POST. */
		private JSONParser jSP = new JSONParser();

		/** The handler. */
		private Handler handler;

		/** The contexto. */
		private Context contexto;

		/** The id. */
		private String id;
		
		/** The data. */
		private String data;

		/**
		 * Instantiates a new enviar resultados servidor.
		 *
		 * @param contexto the contexto
		 * @param handler the handler
		 * @param data the data
		 */
		public EnviarResultadosServidor(Context contexto, Handler handler,
				String data) {
			// data is sent as the raw request body, not as form fields.
			this.handler = handler;
			this.contexto = contexto;
			this.data = data;
		}

		/* (non-Javadoc)
		 * @see android.os.AsyncTask#onPreExecute()
		 */
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		/* (non-Javadoc)
		 * @see android.os.AsyncTask#doInBackground(Params[])
		 */
		@Override
		protected Integer doInBackground(Void... params) {
			try {
				
				String url = "http://servicio.example/resultados/resultados.php?action=upload";
				
				HttpParams httpParameters = new BasicHttpParams();
				// Only the connection timeout is set, 4000 ms; no read timeout is set here.
				int timeoutConnection = 4000;
				HttpConnectionParams.setConnectionTimeout(httpParameters,
						timeoutConnection);
				DefaultHttpClient httpClient = new DefaultHttpClient(httpParameters);
				HttpPost httpPost = new HttpPost(url);
					
				// getBytes() encodes with the platform default charset.
				ByteArrayEntity contenido = new ByteArrayEntity(data.getBytes());
				httpPost.setEntity(contenido);

				HttpResponse httpResponse = httpClient.execute(httpPost);

				HttpEntity httpEntity = httpResponse.getEntity();

				InputStream is = httpEntity.getContent();
				// Lines are read to the end of the stream and joined again with a '\n' after each.
				BufferedReader reader = new BufferedReader(
						new InputStreamReader(is), 8);
				StringBuilder sb = new StringBuilder();
				String line = null;
				while ((line = reader.readLine()) != null) {
					sb.append(line + "\n");
				}
				is.close();
				String json = sb.toString();

				Log.i("envioData", data);
				// Returns 1 only when the trimmed body is exactly ok or OK, so "ok\n" gives 1 but
				// "Ok" gives 0. Any other body gives 0, and an exception gives 2.
				Log.i("envioRespuesta", json);
				
				// Each line read gets a trailing "\n", so compare the trimmed response
				return  (json.trim().equals("ok") || json.trim().equals("OK"))  ? 1 : 0;

			} catch (Exception e) {
				Log.e("ASYNCTASK VALIDACION", e.toString());
				e.printStackTrace();
				return 2;
			}
		}

		/*
		 * (non-Javadoc)
		 * 
		 * @see android.os.AsyncTask#onProgressUpdate(Progress[])
		 */
		@Override
		protected void onProgressUpdate(Void... progress) {

			super.onProgressUpdate(progress);
		}

		/*
		 * (non-Javadoc)
		 * 
		 * @see android.os.AsyncTask#onPostExecute(java.lang.Object)
		 */
		@Override
		protected void onPostExecute(Integer result) {
			try {
				// Posts what = 1, 0 or 2 with arg1 = 5, the same tag the two validation tasks
				// without a key use, so the handler must know which task it started to read what.
				Message m = handler.obtainMessage();
				m.what = result;
				m.arg1 = 5;
				handler.sendMessage(m);

				super.onPostExecute(result);
			} catch (Exception e) {
			}
		}

	}

	/**
	 * The Class ValidacionLicenciaImeiEmail.
	 */
	public static class ValidacionLicenciaImeiEmail extends
			AsyncTask<Void, Void, Integer> {

		/** The json para hacer el POST. */
		private JSONParser jSP = new JSONParser();

		/** The handler. */
		private Handler handler;

		/** The contexto. */
		private Context contexto;

		/** The id. */
		private String id;

		/** The run. */
		private static boolean run = true;

		/**
		 * Instantiates a new validacion licencia imei email.
		 * 
		 * @param contexto
		 *            the contexto
		 * @param handler
		 *            the handler
		 */
		public ValidacionLicenciaImeiEmail(Context contexto, Handler handler) {
			this.handler = handler;
			this.contexto = contexto;
			// run is static, so creating any new instance re-enables the loop for every running
			// instance, and stop() ends them all at once.
			run = true;

		}

		/**
		 * Stop.
		 */
		public static void stop() {
			// Checked only at the end of a pass, so the current sleep and one or two requests
			// still finish; the task then returns the last status it received.
			run = false;
		}

		/*
		 * (non-Javadoc)
		 * 
		 * @see android.os.AsyncTask#onPreExecute()
		 */
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		/*
		 * (non-Javadoc)
		 * 
		 * @see android.os.AsyncTask#doInBackground(Params[])
		 */
		@Override
		protected Integer doInBackground(Void... params) {
			try {
				int toRet;
				// Retry every 500 ms while the status is not 0 and stop() was not called
				do {
					// The sleep comes before the request, so even the first attempt waits 500 ms.
					Thread.sleep(500);
					String url = "http://licencia.servicio.example/submit.php";
					List<NameValuePair> params1 = new LinkedList<NameValuePair>();
					TelephonyManager tMgr = (TelephonyManager) contexto
							.getSystemService(Context.TELEPHONY_SERVICE);
					id = tMgr.getDeviceId();

					Log.i("VALIDACION-SIMPLE",
							id + " ," + Configuracion.getEmail() + " ,"
									+ Build.VERSION.SDK + ";"
									+ Build.VERSION.RELEASE + " ,"
									+ Build.MANUFACTURER + " " + Build.MODEL);

					params1.add(new BasicNameValuePair("MANUFACTURER",
							Build.MANUFACTURER + " " + Build.MODEL));
					params1.add(new BasicNameValuePair("ANDROID", Build.VERSION.SDK
							+ ";" + Build.VERSION.RELEASE));
					params1.add(new BasicNameValuePair("ID", id));
					// The e-mail comes from Configuracion and is read again on every pass, on this
					// background thread.
					params1.add(new BasicNameValuePair("EMAIL", Configuracion
							.getEmail()));
					JSONObject jSO = jSP.makeHttpRequest(url, "POST", params1);
					toRet = jSO.getInt("status");
					// Trace: the request with the e-mail returns status 1 and the retry returns 0,
					// so the loop exits and returns 0. If both return 1, the loop sleeps and tries
					// both again.
					if (toRet != 0) {
						// Second attempt without the e-mail
						params1.clear();
						params1.add(new BasicNameValuePair("MANUFACTURER",
								Build.MANUFACTURER + " " + Build.MODEL));
						params1.add(new BasicNameValuePair("ANDROID",
								Build.VERSION.SDK + ";" + Build.VERSION.RELEASE));
						params1.add(new BasicNameValuePair("ID", id));
						jSO = jSP.makeHttpRequest(url, "POST", params1);
						toRet = jSO.getInt("status");
					}
					// Prints the last reply, the retry's when there was one.
					System.out.println(jSO.toString());
				} while (run && toRet != 0);

				return toRet;

			} catch (Exception e) {
				Log.e("ASYNCTASK VALIDACION", e.toString());
				e.printStackTrace();
				// An exception in any pass ends the whole loop with 2, even while run is still
				// true.
				return 2;
			}
		}

		/*
		 * (non-Javadoc)
		 * 
		 * @see android.os.AsyncTask#onProgressUpdate(Progress[])
		 */
		@Override
		protected void onProgressUpdate(Void... progress) {

			super.onProgressUpdate(progress);
		}

		/*
		 * (non-Javadoc)
		 * 
		 * @see android.os.AsyncTask#onPostExecute(java.lang.Object)
		 */
		@Override
		protected void onPostExecute(Integer result) {
			try {
				Message m = handler.obtainMessage();
				m.what = result;
				// Same arg1 = 5 tag as EnviarResultadosServidor and
				// ValidacionLicenciaSimpleLimpio.
				m.arg1 = 5;
				handler.sendMessage(m);

				super.onPostExecute(result);
			} catch (Exception e) {
			}
		}

	}

	/**
	 * The Class ValidacionLicenciaSimpleLimpio.
	 */
	public static class ValidacionLicenciaSimpleLimpio extends
			AsyncTask<Void, Void, Integer> {

		/** The json para hacer el POST. */
		private JSONParser jSP = new JSONParser();

		/** The handler. */
		private Handler handler;

		/** The contexto. */
		private Context contexto;

		/** The id. */
		private String id;

		/**
		 * Instantiates a new validacion licencia simple limpio.
		 * 
		 * @param contexto
		 *            the contexto
		 * @param handler
		 *            the handler
		 */
		public ValidacionLicenciaSimpleLimpio(Context contexto, Handler handler) {
			this.handler = handler;
			this.contexto = contexto;
		}

		/*
		 * (non-Javadoc)
		 * 
		 * @see android.os.AsyncTask#onPreExecute()
		 */
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		/*
		 * (non-Javadoc)
		 * 
		 * @see android.os.AsyncTask#doInBackground(Params[])
		 */
		@Override
		protected Integer doInBackground(Void... params) {
			try {
				// Same request as ValidacionLicenciaLimpio but without LICENCIA, and a single
				// attempt with no retry.
				String url = "http://licencia.servicio.example/submit.php";
				List<NameValuePair> params1 = new LinkedList<NameValuePair>();
				TelephonyManager tMgr = (TelephonyManager) contexto
						.getSystemService(Context.TELEPHONY_SERVICE);
				id = tMgr.getDeviceId();

				Log.i("VALIDACION-SIMPLE",
						id + " ," + Build.VERSION.SDK + ";"
								+ Build.VERSION.RELEASE + " ,"
								+ Build.MANUFACTURER + " " + Build.MODEL);

				params1.add(new BasicNameValuePair("MANUFACTURER",
						Build.MANUFACTURER + " " + Build.MODEL));
				params1.add(new BasicNameValuePair("ANDROID", Build.VERSION.SDK
						+ ";" + Build.VERSION.RELEASE));
				params1.add(new BasicNameValuePair("ID", id));
				JSONObject jSO = jSP.makeHttpRequest(url, "POST", params1);
				// As in the other checks, a missing "status" or a failed request ends in the catch
				// and returns 2.
				int toRet = jSO.getInt("status");
				System.out.println(jSO.toString());
				return toRet;

			} catch (Exception e) {
				Log.e("ASYNCTASK VALIDACION", e.toString());
				e.printStackTrace();
				return 2;
			}
		}

		/*
		 * (non-Javadoc)
		 * 
		 * @see android.os.AsyncTask#onProgressUpdate(Progress[])
		 */
		@Override
		protected void onProgressUpdate(Void... progress) {

			super.onProgressUpdate(progress);
		}

		/*
		 * (non-Javadoc)
		 * 
		 * @see android.os.AsyncTask#onPostExecute(java.lang.Object)
		 */
		@Override
		protected void onPostExecute(Integer result) {
			try {
				Message m = handler.obtainMessage();
				m.what = result;
				// what is the server status or 2, with arg1 = 5.
				m.arg1 = 5;
				handler.sendMessage(m);

				super.onPostExecute(result);
			} catch (Exception e) {
			}
		}

	}

}

/*
 * Runs a reverse-geocoding GET for a latitude and longitude off the UI thread and hands the parsed
 * JSON reply to the caller's handler as the Message's obj. getJsonResponseLocation is the entry
 * point, and each call starts a new task.
 */
package com.alsavel.rcpcoachlicencia.util;

import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.alsavel.rcpcoachlicencia.util.json.JSONParser;

import java.util.LinkedList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class Tasks {


	public static void getJsonResponseLocation(Handler h,  double latitud, double longitud){
		Log.i("JSON RESPONSE","Invoke getting location async");
		new getJsonResponseLocationAsync(h,latitud, longitud).execute();
	}

	
	
	/**
	 * The Class getJsonResponseLocationAsync.
	 */
	private static class getJsonResponseLocationAsync extends AsyncTask<Void, Void, JSONObject> {

		/** The json para hacer la peticion. */
		private JSONParser jSP = new JSONParser();

		/** The handler. */
		private Handler handler;

		private double latitud;
		private double longitud;

		/**
		 * Instantiates a new get json response location async.
		 * 
		 * @param h
		 *            the handler
		 * @param lat
		 *            the latitud
		 * @param lon
		 *            the longitud
		 */
		public getJsonResponseLocationAsync(Handler h, double lat, double lon){
			latitud = lat;
			longitud = lon;
			handler = h;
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
		protected JSONObject doInBackground(Void... params) {
			try {
				
				String url = "http://maps.googleapis.com/maps/api/geocode/json";
				List<NameValuePair> params1 = new LinkedList<NameValuePair>();
	
				// The doubles are joined in their default string form, so 40.4 and -3.7 give
				// "40.4,-3.7".
				params1.add(new BasicNameValuePair("latlng", latitud + "," + longitud));
				params1.add(new BasicNameValuePair("sensor", "false"));
				// Asks for results in Spanish.
				params1.add(new BasicNameValuePair("language", "es"));

				// Whatever JSONParser returns, including null, goes to onPostExecute.
				return jSP.makeHttpRequest(url, "GET", params1);

			} catch (Exception e) {
				Log.e("ASYNCTASK VALIDACION", e.toString());
				// Returns null on any exception, and onPostExecute then posts nothing, so the
				// handler gets no callback on failure.
				return null;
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
		protected void onPostExecute(JSONObject result) {
			try {
				if (null != result) {
					// A new Message with only obj set, so what and arg1 stay 0; sendMessage
					// targets it at this handler.
					Message m = new Message();
					m.obj =  result;
					handler.sendMessage(m);
				}
				super.onPostExecute(result);
			} catch (Exception e) {
				Log.e("ASYNCTASK", e.toString());
			}
		}

	}

}

/*
 * Performs one HTTP request with a fresh client and a 4 s connection timeout. It sends the params
 * as a UTF-8 form body for POST, or as a query string for any other method, then reads the whole
 * response body and parses it as a JSON object. Connection and read failures propagate as
 * exceptions, while a body that is not valid JSON yields null, so callers have to handle both
 * outcomes.
 */
package com.alsavel.rcpcoachlicencia.util.json;

import android.util.Log;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.json.JSONObject;

public class JSONParser {
	/** The Constant TAG. */
	private final static String TAG = "JSONPARSER";

	/**
	 * Hace la peticion HTTP y devuelve la respuesta como JSON.
	 * 
	 * @param url
	 *            the url
	 * @param method
	 *            "POST" (parametros en el cuerpo) o "GET" (en la query)
	 * @param params
	 *            the params
	 * @return the JSON object, null si la respuesta no es JSON
	 * @throws Exception
	 *             si falla la conexion
	 */
	public JSONObject makeHttpRequest(String url, String method,
			List<NameValuePair> params) throws Exception {
		HttpParams httpParameters = new BasicHttpParams();
		int timeoutConnection = 4000;
		HttpConnectionParams.setConnectionTimeout(httpParameters,
				timeoutConnection);
		DefaultHttpClient httpClient = new DefaultHttpClient(httpParameters);
		HttpUriRequest peticion;

		// Any method other than exactly POST is sent as GET.
		if (method.equals("POST")) {
			HttpPost httpPost = new HttpPost(url);
			httpPost.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));
			peticion = httpPost;
		} else {
			String query = URLEncodedUtils.format(params, "UTF-8");
			// Params are joined with & when the url already has a query, so a url ending in ?a=1
			// with param b=2 ends in ?a=1&b=2.
			peticion = new HttpGet(url + (url.contains("?") ? "&" : "?") + query);
		}

		HttpResponse httpResponse = httpClient.execute(peticion);
		InputStream is = httpResponse.getEntity().getContent();
		BufferedReader reader = new BufferedReader(new InputStreamReader(is,
				"UTF-8"), 8);
		StringBuilder sb = new StringBuilder();
		String line = null;
		while ((line = reader.readLine()) != null) {
			// Each line gets its newline back; JSONObject ignores the trailing whitespace.
			sb.append(line + "\n");
		}
		is.close();
		String json = sb.toString();

		try {
			return new JSONObject(json);
		} catch (Exception e) {
			Log.e(TAG, "Error parsing data " + e.toString());
			return null;
		}
	}
}

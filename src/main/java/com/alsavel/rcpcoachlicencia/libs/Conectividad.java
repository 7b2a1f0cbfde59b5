package com.alsavel.rcpcoachlicencia.libs;

import android.content.Context;
import android.content.Intent;
import android.location.Criteria;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;

import java.io.File;
import java.util.ArrayList;

public class Conectividad {

	public Conectividad(){
		
	}
	
	/**
	 * With enabledOnly false, disabled providers count as well. This reports that a fine-accuracy
	 * provider exists, not that it is switched on.
	 */
	public static boolean existeGPS(Context context){
		//Emergencia: Indica a la aplicación de reanimación que el dispositivo tiene GPS.
		boolean existeGPS = false;
		LocationManager lm = (LocationManager)context.getSystemService(Context.LOCATION_SERVICE); 
	    Criteria criteria = new Criteria();
	    criteria.setAccuracy(Criteria.ACCURACY_FINE);

	    String bestProvider = lm.getBestProvider(criteria, false);

	    if (bestProvider == null) {//No hay ningún proveedor de ubicación en el telefono
	        
	    }else{
	    	existeGPS = true;
	    }
		return existeGPS;
	}
	public static boolean conectadoGPS(Context context){
		boolean conectadoGPS = false;
		LocationManager lm = (LocationManager)context.getSystemService(Context.LOCATION_SERVICE); 
	    Criteria criteria = new Criteria();
	    criteria.setAccuracy(Criteria.ACCURACY_FINE);
	    
	    // With enabledOnly true, only providers that are currently enabled count.
	    String bestProvider = lm.getBestProvider(criteria, true);

	    if (bestProvider == null) {//No hay ningún proveedor de ubicación activo en el telefono
	        
	    }else{
	    	conectadoGPS = true;
	    }
		return conectadoGPS;
	}
	
	/**
	 * @param ctx
	 * @return true se tiene conexion, false no se tiene conexion
	 */
	public static boolean checkConex(Context ctx)
    {
        boolean bTieneConexion=false;
       
       
            // Only the first two entries are checked. Either one being CONNECTED is enough, and an
            // empty list gives false.
            ConnectivityManager connec = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
            // No sólo wifi, también GPRS
            NetworkInfo[] redes = connec.getAllNetworkInfo();
            // solo se revisan las dos primeras redes que existan
            for (int i = 0; i < 2 && i < redes.length; i++) {
                // ¿Tenemos conexión? ponemos a true
                if (redes[i].getState() == NetworkInfo.State.CONNECTED) {
                    bTieneConexion=true;
                }
            }
                
        return bTieneConexion;
    }
	
	/**
	 * Null or missing files are left out, so the attachment list may be empty.
	 * ACTION_SEND_MULTIPLE is used because EXTRA_STREAM carries a list.
	 */
	public static void sendMail(Context context, String mail, String subject, String text, File attach1, File attach2){
		Intent itSend = new Intent(android.content.Intent.ACTION_SEND_MULTIPLE);
		itSend.setType("plain/text");
		itSend.putExtra(android.content.Intent.EXTRA_EMAIL, new String[]{mail});
		itSend.putExtra(android.content.Intent.EXTRA_SUBJECT, subject);
		itSend.putExtra(android.content.Intent.EXTRA_TEXT, text);
		//creamos el array de archivos adjuntos
		ArrayList <Uri> adjuntos = new ArrayList<Uri>();
		if(attach1!=null && attach1.exists()){
			Uri adjunto = Uri.parse("file://" + attach1.getAbsolutePath());
			adjuntos.add(adjunto);
		}
		if(attach2!=null && attach2.exists()){
			Uri adjunto = Uri.parse("file://" + attach2.getAbsolutePath());
			adjuntos.add(adjunto);
		}
		itSend.putParcelableArrayListExtra(Intent.EXTRA_STREAM, adjuntos);
		
		context.startActivity(itSend);

	}

}
